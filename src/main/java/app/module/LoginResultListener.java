package app.module;

/**
 * Marks an activity that only collects a login result; it does not count as a shown screen.
 */
public interface LoginResultListener {
}
