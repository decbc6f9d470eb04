package enums;

public final class OrdinalMapper {
    private OrdinalMapper() {
    }

    /** Maps a 1-based size value (1 small, 2 large) to its 0-based ordinal. */
    public static int ordinal(int value) {
        return value - 1;
    }
}
