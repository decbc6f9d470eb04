package detection;

/** Thrown when a grid cannot be found in an image. */
public final class DetectionException extends Exception {
    public DetectionException(String message) {
        super(message);
    }
}
