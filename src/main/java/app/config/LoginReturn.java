/*
 * Holds the login return URL, which uses the package name as its scheme and is fixed at class
 * load.
 */
package app.config;

public final class LoginReturn {
    public static final String loginReturnUrl = AppConfig.getAppPackage() + "://kgologin_return";
}
