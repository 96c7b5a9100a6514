import javax.microedition.lcdui.Font;

// Sizes the menus lay their text out with.
public class Layout {

    public static final int margin         = 5;

    private static final Font font         = Font.getDefaultFont();

    public static final int fontHeight     = font.getHeight();

    // How far below the middle of a line of text its baseline lies.
    public static final int baselineOffset = font.getBaselinePosition() - fontHeight / 2;
}
