package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class AuthChecks {
    /** A sequence over the iterator's remaining elements; it can be iterated only once. */
    public static <T> Sequence<T> toSequence(Iterator<T> iterator) {
        return SequencesKt.asSequence(iterator);
    }
}
