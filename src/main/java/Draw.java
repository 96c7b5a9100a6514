import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Draw {

    // Loads /name.png from the jar. With reportFailure a missing image is printed and null returned;
    // without, the failure is thrown for the caller to handle.
    public static Image loadImage(String name, boolean reportFailure) {
        try {
            // The image is looked up as "/" + name + ".png" at the jar's root, so name carries no
            // slash or extension.
            return Image.createImage(new StringBuffer().append("/").append(name).append(".png").toString());
        }
        catch (IOException e) {
            if (!reportFailure) {
                // Only e.toString() goes into the RuntimeException; the IOException itself is not
                // attached as its cause.
                throw new RuntimeException(e.toString());
            }
            e.printStackTrace();
            return null;
        }
    }

    // Text outlined in outlineColor, filled in textColor; the anchor is Graphics.drawString's.
    public static void drawBorderedString(Graphics g, String text, int x, int y, int anchor, int outlineColor, int textColor) {
        g.setColor(outlineColor);
        // The four copies, one pixel off in each direction, make a one-pixel outline all around.
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        // The fill is drawn last so that it lies over the middle of the outline.
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }

    // A translucent fill: argb's alpha says how much of what lies beneath is covered.
    public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int argb) {
        // w must be at least 1, because MIDP's createRGBImage rejects a zero width. An h of 0
        // draws nothing.
        int[] row = new int[w];
        for (int i = 0; i < w; ++i) {
            row[i] = argb;
        }
        // true keeps argb's alpha. The one-pixel-high line is then drawn h times, once per row.
        Image line = Image.createRGBImage(row, w, 1, true);
        for (int i = 0; i < h; ++i) {
            g.drawImage(line, x, y + i, Graphics.LEFT | Graphics.TOP);
        }
    }

    // The number's digits, left to right from the rect's corner, cut from a strip of ten digit cells 0 to 9.
    public static void drawImageNumber(Graphics g, Image image, int number, int[] rect, int digitWidth, int digitHeight) {
        String digits = String.valueOf(number);
        for (int i = 0; i < digits.length(); ++i) {
            // rect[1] is x and rect[2] is y; rect[0] is not used here.
            int x = rect[1] + i * digitWidth;
            g.setClip(x, rect[2], digitWidth, digitHeight);
            // The strip is shifted left so that digit d's cell falls in the clip. With a
            // digitWidth of 8, a '4' shifts the strip 32 pixels.
            g.drawImage(image, x - (digits.charAt(i) - '0') * digitWidth, rect[2], Graphics.LEFT | Graphics.TOP);
        }
        // The clip is reset to the whole 240 x 320 screen, not to the clip the caller had before.
        g.setClip(0, 0, 240, 320);
    }
}
