package future;

/** The value a preference entry stands for. */
public interface PreferenceValue {
}
