package future;

/** Something that owns a preference screen entry. */
public interface PreferenceOwner {
}
