package app.credentials;

/**
 * A user name and password for HTTP authentication.
 */
public final class Credentials {
    public String user;
    public String password;

    public Credentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUsername() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
