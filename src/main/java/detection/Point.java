/*
 * An immutable float point whose equals and hashCode compare the exact coordinates, so it can
 * serve as a map or set key.
 */
package detection;

/** A point in image coordinates; equal points count as one key. */
public final class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Point && ((Point) other).x == x && ((Point) other).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        // Formats as (x,y), for example (1.5,2.0).
        return "(" + x + "," + y + ")";
    }
}
