package app.camera;

import android.hardware.Camera;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public final class CameraParamsHelper {

    public static final int FLAG_NONE = 0;

    private static final String TORCH = "torch";

    private static final String ON = "on";

    private static final String OFF = "off";

    private static final String SEPARATOR = ";";

    static {
        Pattern.compile(SEPARATOR);
    }

    /**
     * @param collection some supported (reported) values from {@link Camera.Parameters}
     * @param values     values in descending-importance
     * @return first of values present in collection
     */
    public static String findSupportedValue(Collection collection,
            String... values) {
        Arrays.toString(values);
        Objects.toString(collection);
        // A null collection, such as a camera reporting no flash modes, yields null.
        if (collection != null) {
            // Values are checked in the order given, and the first supported one wins.
            for (String val : values) {
                if (collection.contains(val)) {
                    return val;
                }
            }
        }
        return null;
    }

    /**
     * Sets the {@link Camera.Parameters} to enable or disable a torch (flash always on).
     *
     * @param parameters on which to set flash
     * @param on         true if the flash should be turned on or off
     */
    public static void setTorch(Camera.Parameters parameters, boolean on) {
        List modes = parameters.getSupportedFlashModes();
        String flashMode;
        if (on) {
            // Torch is preferred, with on as the fallback.
            flashMode = findSupportedValue(modes, TORCH, ON);
        } else {
            flashMode = findSupportedValue(modes, OFF);
        }
        // If no requested mode is supported, the parameters are left untouched.
        if (flashMode != null) {
            // setFlashMode is only called when the mode differs from the current one.
            if (!flashMode.equals(parameters.getFlashMode())) {
                parameters.setFlashMode(flashMode);
            }
        }
    }
}
