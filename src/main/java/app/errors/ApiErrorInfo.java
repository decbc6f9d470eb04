package app.errors;

/** An error the site API reported in its reply: code, title and message. */
public final class ApiErrorInfo extends ApiError {
    public ApiErrorInfo(int code, String title, String message) {
        super(code, title, message);
    }
}
