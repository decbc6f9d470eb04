package app.util;

import java.util.Collections;
import java.util.List;

/**
 * Shares one immutable empty list, raw-typed to fit any element type.
 */
public final class EmptyLists {
    public static final List EMPTY = Collections.emptyList();
}
