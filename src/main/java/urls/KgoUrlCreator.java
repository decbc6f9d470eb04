package urls;

import android.app.Application;

import app.dependencies.EntryPointDependencies;
import app.renvitro.RenviTro;
import app.urls.AppLinks;
import welbemex.kurogo.application.KurogoApplication;

/**
 * Creates RenviTros from URLs with the app URL, base URL and application id that the application
 * sets on AppLinks; the fields and parseUrl/resolveIntent are AppLinks' own.
 */
public class KgoUrlCreator extends AppLinks {

    /** Null for a null URL; throws when the URL sources are not set. */
    public static RenviTro create(String url) {
        return parseUrl(url);
    }

    /** For Kotlin callers, which reach the shared cache without INSTANCE. */
    public static EntryPointDependencies getOrCreateCache(Application application) {
        return INSTANCE.getOrCreateCache((KurogoApplication) application);
    }
}
