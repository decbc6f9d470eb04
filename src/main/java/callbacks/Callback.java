package callbacks;

import app.functions.ThunkFunction;

/**
 * Supplies a URL setting (app URL, base URL, application id) when asked.
 */
public interface Callback<R> extends ThunkFunction<R> {
}
