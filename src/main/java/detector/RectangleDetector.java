package detector;

import detection.DetectionException;
import imaging.BitGrid;

/** Looks for a white rectangle around a centre point; the search box must fit in the image. */
public final class RectangleDetector {
    public final BitGrid image;
    public final int leftInit;
    public final int rightInit;
    public final int upInit;
    public final int downInit;

    public RectangleDetector(BitGrid image, int initSize, int x, int y) throws DetectionException {
        this.image = image;
        int halfSize = initSize / 2;
        leftInit = x - halfSize;
        rightInit = x + halfSize;
        upInit = y - halfSize;
        downInit = y + halfSize;
        if (upInit < 0 || leftInit < 0 || downInit >= image.height || rightInit >= image.width) {
            throw new DetectionException("search box outside the image");
        }
    }
}
