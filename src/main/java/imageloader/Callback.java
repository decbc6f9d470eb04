package imageloader;

/**
 * Told when an image has been loaded into its view.
 */
public interface Callback {
    void onSuccess();
}
