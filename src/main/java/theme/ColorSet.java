/*
 * Four immutable colour ints set once by the constructor; ItemStyle passes background, text,
 * highlight and divider in that order.
 */
package theme;

/**
 * The colours a list is drawn with.
 */
public final class ColorSet {
    public final int primary;
    public final int secondary;
    public final int accent;
    public final int divider;

    public ColorSet(int primary, int secondary, int accent, int divider) {
        this.primary = primary;
        this.secondary = secondary;
        this.accent = accent;
        this.divider = divider;
    }
}
