/*
 * Wraps a runnable and its host binding so that the runnable can be withdrawn later through the
 * Cancelable interface.
 */
package app.ui.callback;

import app.util.Cancelable;

public final class RemoveCallbackAction implements Cancelable {
    public final FullScreenPluginBinding host;
    public final Runnable callback;

    public RemoveCallbackAction(FullScreenPluginBinding fullScreenPluginBinding, Runnable runnable) {
        this.host = fullScreenPluginBinding;
        this.callback = runnable;
    }

    @Override
    public final void cancel() {
        FullScreenPluginBinding host = this.host;
        Runnable callback = this.callback;
        // Handler.removeCallbacks drops pending posts of this exact runnable. It has no effect if
        // the runnable has already run or was never posted.
        host.handler.removeCallbacks(callback);
    }
}
