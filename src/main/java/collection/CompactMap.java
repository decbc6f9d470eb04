package collection;

import androidx.collection.ArrayMap;

/** A map for few entries, kept in arrays (smaller than a HashMap). */
public class CompactMap<K, V> extends ArrayMap<K, V> {
}
