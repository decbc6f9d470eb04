/*
 * Builds and applies projective mappings of the plane. quadrilateralToQuadrilateral maps the
 * source corners back to the unit square with the adjoint of one square-to-quadrilateral matrix,
 * then onto the target corners with another. transformPoints applies the result to x, y pairs,
 * dividing by the third row's value.
 */
package imaging;

/** A projective mapping of the plane, held as a 3x3 matrix. */
public final class PerspectiveMapping {
    private final float a11, a12, a13, a21, a22, a23, a31, a32, a33;

    /**
     * Arguments come column by column: the first three give the x numerator terms, the next three
     * the y numerator terms, and the last three the denominator terms used in transformPoints.
     */
    private PerspectiveMapping(float a11, float a21, float a31, float a12, float a22, float a32, float a13, float a23, float a33) {
        this.a11 = a11;
        this.a12 = a12;
        this.a13 = a13;
        this.a21 = a21;
        this.a22 = a22;
        this.a23 = a23;
        this.a31 = a31;
        this.a32 = a32;
        this.a33 = a33;
    }

    /** The mapping that takes the first quadrilateral's corners onto the second's, in order. */
    public static PerspectiveMapping quadrilateralToQuadrilateral(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3,
                                                                 float x0p, float y0p, float x1p, float y1p, float x2p, float y2p, float x3p, float y3p) {
        // times applies its argument first, so a point goes through the inverted source mapping
        // before the target mapping.
        return squareToQuadrilateral(x0p, y0p, x1p, y1p, x2p, y2p, x3p, y3p)
                .times(squareToQuadrilateral(x0, y0, x1, y1, x2, y2, x3, y3).adjoint());
    }

    /** Maps the points in place; the array holds x, y pairs. */
    public void transformPoints(float[] points) {
        for (int i = 0; i < points.length; i += 2) {
            float x = points[i];
            float y = points[i + 1];
            // For an affine mapping a13 and a23 are 0 and a33 is 1, so the denominator is 1.
            float denominator = a13 * x + a23 * y + a33;
            points[i] = (a11 * x + a21 * y + a31) / denominator;
            points[i + 1] = (a12 * x + a22 * y + a32) / denominator;
        }
    }

    private static PerspectiveMapping squareToQuadrilateral(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        float dx3 = x0 - x1 + x2 - x3;
        float dy3 = y0 - y1 + y2 - y3;
        // Zero here means the corners form a parallelogram. Then (0,0), (1,0), (1,1) and (0,1) map
        // to the four corners with no divide; for example, corners (0,0), (2,0), (2,3), (0,3) give
        // x' = 2x and y' = 3y.
        if (dx3 == 0.0f && dy3 == 0.0f) {
            // Affine
            return new PerspectiveMapping(x1 - x0, x2 - x1, x0, y1 - y0, y2 - y1, y0, 0.0f, 0.0f, 1.0f);
        }
        float dx1 = x1 - x2;
        float dx2 = x3 - x2;
        float dy1 = y1 - y2;
        float dy2 = y3 - y2;
        float denominator = dx1 * dy2 - dx2 * dy1;
        // a13 and a23 are the perspective terms, solved so that (1,0), (1,1) and (0,1) land on
        // corners 1, 2 and 3 after the divide.
        float a13 = (dx3 * dy2 - dx2 * dy3) / denominator;
        float a23 = (dx1 * dy3 - dx3 * dy1) / denominator;
        return new PerspectiveMapping(x1 - x0 + a13 * x1, x3 - x0 + a23 * x3, x0,
                y1 - y0 + a13 * y1, y3 - y0 + a23 * y3, y0, a13, a23, 1.0f);
    }

    /**
     * The transposed cofactor matrix is the inverse scaled by the determinant; the divide in
     * transformPoints cancels that scale, so it works as the inverse without dividing.
     */
    private PerspectiveMapping adjoint() {
        return new PerspectiveMapping(a22 * a33 - a23 * a32, a23 * a31 - a21 * a33, a21 * a32 - a22 * a31,
                a13 * a32 - a12 * a33, a11 * a33 - a13 * a31, a12 * a31 - a11 * a32,
                a12 * a23 - a13 * a22, a13 * a21 - a11 * a23, a11 * a22 - a12 * a21);
    }

    /**
     * The ordinary matrix product of this and o, so o acts first on a point.
     */
    private PerspectiveMapping times(PerspectiveMapping o) {
        return new PerspectiveMapping(a11 * o.a11 + a21 * o.a12 + a31 * o.a13, a11 * o.a21 + a21 * o.a22 + a31 * o.a23,
                a11 * o.a31 + a21 * o.a32 + a31 * o.a33, a12 * o.a11 + a22 * o.a12 + a32 * o.a13,
                a12 * o.a21 + a22 * o.a22 + a32 * o.a23, a12 * o.a31 + a22 * o.a32 + a32 * o.a33,
                a13 * o.a11 + a23 * o.a12 + a33 * o.a13, a13 * o.a21 + a23 * o.a22 + a33 * o.a23,
                a13 * o.a31 + a23 * o.a32 + a33 * o.a33);
    }
}
