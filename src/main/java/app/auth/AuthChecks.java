package app.auth;

import app.http.HttpResponse;
import logging.Logger;

/**
 * Checks made on every reply before it is read: a missing reply or a 504 from the offline cache
 * is skipped (and the 504 closed).
 */
final class AuthChecks {
    static final int HTTP_GATEWAY_TIMEOUT = 504;

    static boolean isHandled(okhttp3.Response response) {
        return PageInterceptor.shouldSkipResponse(response);
    }

    static boolean shouldSkipResponse(HttpResponse response) {
        if (response == null) {
            Logger.debug("skip null response");
            return true;
        }
        if (response.code == HTTP_GATEWAY_TIMEOUT) {
            Logger.debug("skip empty response");
            response.close();
            return true;
        }
        return false;
    }
}
