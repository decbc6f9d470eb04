package requests;

public final class SiteState {
    /** Set by the navigator when the url being opened switches to another site. */
    public static volatile boolean siteSwitch;

    private SiteState() {
    }
}
