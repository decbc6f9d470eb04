package app.errors;

/** An error the site API reported in its reply: code, title and message; it travels in a bundle like any ErrorInfoHolder. */
public final class ApiErrorInfo extends ErrorInfoHolder {
    public ApiErrorInfo(int code, String title, String message) {
        super(code, title, message);
    }
}
