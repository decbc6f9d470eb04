package style;

/** The colours of the toolbar: its background and its title. */
public final class ThemeColors {
    public final int backgroundColor;
    public final int titleColor;

    public ThemeColors(int backgroundColor, int titleColor) {
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
    }
}
