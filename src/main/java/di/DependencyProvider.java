package di;

import app.dependencies.EntryPointDependencies;
import welbemex.kurogo.application.KurogoApplication;

/** Gives the app's dependency graph, made once per application. */
public interface DependencyProvider {
    EntryPointDependencies getOrCreateCache(KurogoApplication application);
}
