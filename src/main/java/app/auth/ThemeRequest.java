package app.auth;

/**
 * Legacy-navigation refresh of the site theme, which comes with the site configuration.
 */
public final class ThemeRequest extends SiteConfigRequest {
}
