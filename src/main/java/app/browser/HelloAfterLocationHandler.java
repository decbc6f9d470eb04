/*
 * Callback that HelloLocationLauncher attaches to a LocateSiteTask. When the task reports, it
 * removes itself from the task's listeners and starts a HelloTask for the fragment, unless a hello
 * request is already running. The reported result itself is not read.
 */
package app.browser;

import app.auth.HelloRequest;
import app.auth.HelloTask;
import app.auth.LocateSiteTask;
import app.functions.Lambda1;
import kotlin.Unit;

public final class HelloAfterLocationHandler implements Lambda1 {
    public final SplashFragment2 fragment;

    public final LocateSiteTask task;

    // Runs once: unregisters itself from the task, then starts the hello request
    @Override
    public final Object invoke(Object result) {
        HelloAfterLocationHandler th = this;
        th.task.callbacks.removeListener(th);

        SplashFragment2 fragment = th.fragment;

        boolean helloRunning = HelloRequest.helloRunning;

        // The static helloRunning flag keeps this path from adding a second request when another
        // path such as runHello has already started one.
        if (!helloRunning)
        {
            HelloTask helloTask = new HelloTask(fragment);
            helloTask.execute(new Void[0]);
        }
        return Unit.INSTANCE;
    }

    public HelloAfterLocationHandler(SplashFragment2 fragment2, LocateSiteTask locateSiteTask) {
        this.fragment = fragment2;
        this.task = locateSiteTask;
    }
}
