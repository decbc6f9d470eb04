/*
 * Samples a small grid out of a larger black and white image. Each row of cell centres is mapped
 * through the perspective mapping in one batch, and the image pixel under each mapped point
 * becomes that cell's bit.
 */
package imaging;

import detection.DetectionException;

public final class GridResampler {
    private GridResampler() {
    }

    /** Reads a width x height grid from the image, taking each cell's pixel through the mapping. */
    public static BitGrid resample(BitGrid image, int width, int height, PerspectiveMapping mapping) throws DetectionException {
        BitGrid grid = new BitGrid(width, height);
        // One array of x, y pairs is reused for every row, refilled before each transform.
        float[] points = new float[2 * width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < points.length; x += 2) {
                // x steps by 2 over the pairs, so x / 2 is the cell column; for example, x = 6 is
                // column 3, sampled at its centre 3.5.
                points[x] = x / 2 + 0.5f;
                points[x + 1] = y + 0.5f;
            }
            mapping.transformPoints(points);
            for (int x = 0; x < points.length; x += 2) {
                int px = (int) points[x];
                int py = (int) points[x + 1];
                // Any mapped point off the image aborts the whole resample with DetectionException
                // instead of returning a partial grid.
                if (px < 0 || py < 0 || px >= image.width || py >= image.height) {
                    throw new DetectionException("grid point outside the image");
                }
                if (image.get(px, py)) {
                    grid.set(x / 2, y);
                }
            }
        }
        return grid;
    }
}
