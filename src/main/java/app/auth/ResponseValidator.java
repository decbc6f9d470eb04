package app.auth;

import app.http.HttpResponse;

public final class ResponseValidator {
    private ResponseValidator() {
    }

    /** A response that came back without success; no response at all is not judged here. */
    public static boolean isBadResponse(HttpResponse response) {
        return response != null && !response.isSuccessful();
    }
}
