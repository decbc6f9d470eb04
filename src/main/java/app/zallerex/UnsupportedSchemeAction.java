/*
 * Fallback for openUrl when no activity handles a URL's scheme: shows the unsupported-scheme error
 * toast and returns Unit.
 */
package app.zallerex;

import android.content.Context;

import app.functions.ThunkFunction;
import kotlin.Unit;
import edu.kean.keanmobile.R;

public final class UnsupportedSchemeAction implements ThunkFunction {
    public final Context context;

    public UnsupportedSchemeAction(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        DialogUtils.showToast(this.context.getString(R.string.unsupported_scheme_error_description));

        return Unit.INSTANCE;
    }
}
