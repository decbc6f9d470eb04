/*
 * A ThunkFunction whose type, fixed at construction, selects the action run by invoke. Type 0
 * obtains a session from SessionStore for the application and its installation info. Type 1 sends
 * a "register" RegistrationRequest and returns Unit. Any other type dismisses the dialog of a
 * DialogActivity. The wrapper must be the subclass that type expects, or the cast throws
 * ClassCastException.
 */
package app.config;

import android.content.ContextWrapper;

import app.auth.RegistrationRequest;

import app.functions.ThunkFunction;

import welbemex.kurogo.activity.DialogActivity;
import welbemex.kurogo.application.KurogoApplication;

import session.SessionStore;

import kotlin.Unit;

public final class ConfigAction implements ThunkFunction {
    public final ContextWrapper wrapper;

    @Override
    public final Object invoke() {
        switch (type) {
            case 0: {
                KurogoApplication app = (KurogoApplication) wrapper;
                return SessionStore.instance.obtain(app, app.installationInfo);
            }
            case 1: {
                KurogoApplication app = (KurogoApplication) wrapper;
                String kurogoUrl = KurogoApplication.kurogoUrl;

                new RegistrationRequest(app, "register")
                        .sendRequest();

                return Unit.INSTANCE;
            }
            default:
                ((DialogActivity) wrapper).dialog.dismiss();
                return Unit.INSTANCE;
        }
    }

    public ConfigAction(ContextWrapper wrapper, int type) {
        super();

        this.type = type;
        this.wrapper = wrapper;
    }

    public final int type;
}
