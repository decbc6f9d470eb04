package s4;

import app.typography.TypefaceCallback;

/** Sends a loaded typeface into its font target. */
public final class TypefaceTargetHolder implements TypefaceCallback.TypefaceTarget {
    public final FontTarget fontTarget;

    public TypefaceTargetHolder(FontTarget fontTarget) {
        this.fontTarget = fontTarget;
    }
}
