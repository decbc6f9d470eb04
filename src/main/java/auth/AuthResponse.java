package auth;

/**
 * A fetched page whose content is shown without loading its URL again; content is null when
 * there is nothing to show.
 */
public final class AuthResponse {
    public final AuthContent content;

    public AuthResponse(AuthContent content) {
        this.content = content;
    }
}
