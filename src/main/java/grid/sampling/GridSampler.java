/*
 * Works on a bit image with three helpers. sampleGridBits maps an x by y grid of cell centres onto
 * four image corner points through a perspective transform and resamples the image into a new
 * grid. countTransitions walks a Bresenham line between two points and counts black and white
 * changes, and TransitionComparator orders the results by that count. incrementCount tallies how
 * often each point has been seen in a caller's map.
 */
package grid.sampling;

import detection.DetectionException;
import detection.Point;

import detector.RectangleDetector;

import imaging.BitGrid;
import imaging.GridResampler;
import imaging.PerspectiveMapping;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public final class GridSampler {
    public final BitGrid matrix;
    public final RectangleDetector sampler;

    public GridSampler(BitGrid image) throws DetectionException {
        matrix = image;
        sampler = new RectangleDetector(image, 10, image.width / 2, image.height / 2);
    }

    public static void incrementCount(Map<Point, Integer> tlPixelCount, Point point) {
        Integer count = tlPixelCount.get(point);

        // A first sighting stores 1 and each later one adds 1.
        tlPixelCount.put(point, count != null ? 1 + count : 1);
    }

    public static BitGrid sampleGridBits(BitGrid image, Point p1ToTopLeft, Point p2ToTopRight, Point p3ToBottomRight, Point p4ToBottomLeft, int x, int y) throws DetectionException {
        // The source square runs over cell centres; for x = 10 it spans 0.5 to 9.5. Its corners,
        // taken top-left, top-right, bottom-right, bottom-left, are paired in that order with p1,
        // p4, p3 and p2.
        float rbX = x - 0.5F;
        float rbY = y - 0.5F;
        return GridResampler.resample(image, x, y, PerspectiveMapping.quadrilateralToQuadrilateral(
                0.5f, 0.5f,
                rbX, 0.5f,
                rbX, rbY,
                0.5f, rbY,
                p1ToTopLeft.x, p1ToTopLeft.y,
                p4ToBottomLeft.x, p4ToBottomLeft.y,
                p3ToBottomRight.x, p3ToBottomRight.y,
                p2ToTopRight.x, p2ToTopRight.y
        ));
    }

    public final boolean isInside(Point startEnd) {
        // x may be 0 but y must be strictly positive, and both must stay below the grid size.
        return startEnd.x >= 0.0f && startEnd.x < (float) matrix.width && startEnd.y > 0.0f && startEnd.y < (float) matrix.height;
    }

    /**
     * Walks the line between the two points and counts changes between black and white.
     */
    public final Transition countTransitions(Point deltaY, Point startEnd) {
        // Here y holds the start point's x and x its y, while dx and dy hold the end point's x and
        // y.
        int y = (int) deltaY.x;
        int x = (int) deltaY.y;
        int dx = (int) startEnd.x;
        int dy = (int) startEnd.y;
        int dx_ = Math.abs(dy - x);
        // A line is steep when its vertical span exceeds its horizontal one. Swapping the axes
        // makes the loop always step along the longer span, so no pixel is skipped.
        boolean steep = dx_ > Math.abs(dx - y);
        int t;
        if (steep) {
            t = x;
            x = y;
            y = t;
            t = dy;
            dy = dx;
            dx = t;
        }
        dx_ = Math.abs(dx - y);
        int dy_ = Math.abs(dy - x);
        // Starting the error at minus half the major span rounds the minor coordinate to the
        // nearest pixel.
        int error = -dx_ / 2;
        int ystep = x < dy ? 1 : -1;
        int xstep = y < dx ? 1 : -1;
        int transitions = 0;
        // Both branches read the pixel at the start point's (x, y), and that colour is the
        // baseline for the first change.
        boolean inBlack = matrix.get(steep ? x : y, steep ? y : x);

        // The end pixel on the major axis is never sampled. For example, (0,0) to (4,1) visits
        // (0,0), (1,0), (2,0) and (3,1); the error runs -1, 0, 1, then steps to -3 and -2.
        for (int lx = y, ly = x; lx != dx; lx += xstep) {
            boolean isBlack = matrix.get(steep ? ly : lx, steep ? lx : ly);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy_;
            if (error > 0) {
                // Stops once the minor coordinate has reached its end and would have to step past
                // it.
                if (ly == dy) {
                    break;
                }
                ly += ystep;
                error -= dx_;
            }
        }
        return new Transition(deltaY, startEnd, transitions);
    }

    public static final class Transition {
        public final Point from;
        public final Point to;
        public final int transitions;

        public Transition(Point from, Point to, int transitions) {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }

        @Override
        public final String toString() {
            return from + "/" + to + "/" + transitions;
        }
    }

    public static final class TransitionComparator implements Comparator, Serializable {
        @Override
        public final int compare(Object a, Object b) {
            final Transition first = (Transition) a;
            final Transition second = (Transition) b;
            // Sorts by ascending transition count; the counts from countTransitions are never
            // negative.
            return first.transitions - second.transitions;
        }
    }

}
