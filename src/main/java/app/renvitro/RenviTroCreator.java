package app.renvitro;

import app.functions.ThunkFunction;
import app.urls.AppLinks;

/**
 * Creates RenviTros from the app URL, base URL and application id suppliers that
 * KurogoApplication installs on AppLinks.
 */
public final class RenviTroCreator {
    public static final ThunkFunction<String> getAppUrl = () -> (String) AppLinks.appUrl.invoke();

    public static final ThunkFunction<String> getBaseUrl = () -> (String) AppLinks.baseUrl.invoke();

    public static final ThunkFunction<String> getApplicationId = () -> (String) AppLinks.applicationId.invoke();

    private RenviTroCreator() {
    }

    /** Null for a null url; throws when the suppliers are not installed yet. */
    public static RenviTroImpl create(String url) {
        return (RenviTroImpl) AppLinks.parseUrl(url);
    }
}
