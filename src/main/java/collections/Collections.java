package collections;

import java.util.List;
import java.util.NoSuchElementException;

/** List helpers. */
public final class Collections {
    private Collections() {
    }

    /** The first element; throws when the list is empty. */
    public static <T> T first(List<T> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }
}
