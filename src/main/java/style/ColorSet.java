package style;

/**
 * Padding on the four sides of a view, in pixels; left and right are start and end in
 * left-to-right layouts.
 */
public final class ColorSet {
    public final int start;
    public final int top;
    public final int end;
    public final int bottom;
    public final int left;
    public final int right;

    public ColorSet(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
        this.left = start;
        this.right = end;
    }
}
