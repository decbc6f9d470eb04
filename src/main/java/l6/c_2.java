package l6;

/** The rows a bounding box spans: h is the top row, i the bottom row. */
public final class c_2 {
    public final int h;
    public final int i;

    public c_2(int h, int i) {
        this.h = h;
        this.i = i;
    }

    public c_2(c_2 box) {
        this(box.h, box.i);
    }
}
