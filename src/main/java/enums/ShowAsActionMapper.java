package enums;

public final class ShowAsActionMapper {
    private ShowAsActionMapper() {
    }

    /** The position of the show-as-action choice (Always, IfRoom, Never). */
    public static int ordinal(Enum<?> showAsAction) {
        return showAsAction.ordinal();
    }
}
