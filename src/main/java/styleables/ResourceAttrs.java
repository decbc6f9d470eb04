/*
 * Static attribute arrays for obtainStyledAttributes; the private constructor blocks instances.
 */
package styleables;

public final class ResourceAttrs {
    /** Index 0: android:inputType. */
    public static final int[] autoCompleteTextView = {android.R.attr.inputType};

    private ResourceAttrs() {
    }
}
