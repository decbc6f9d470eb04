package a4;

public final class ResourceAttrs {
    /** The attributes of a TextAppearance style, in the library's styleable order. */
    public static final int[] TEXT_APPEARANCE = com.google.android.material.R.styleable.TextAppearance;

    private ResourceAttrs() {
    }
}
