/*
 * Holds one shared immutable empty raw List; the private constructor prevents instances.
 */
package y6;

import java.util.Collections;
import java.util.List;

public final class ContentRequest {
    /** The shared empty list. */
    public static final List EMPTY = Collections.emptyList();

    private ContentRequest() {
    }
}
