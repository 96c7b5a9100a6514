/*
 * Draws into off-screen 240 x 320 images and reads single pixels back to check the dialog's
 * placement and each transform MainMenu.drawSprite applies to a region of a sheet. Both tests
 * compare RGB only, with any fill they expect under the drawing set up first.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class DrawTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    /**
     * Drops the alpha byte, so results compare against plain RGB values.
     */
    private static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xffffff;
    }

    private static Image filled(int w, int h, int rgb) {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(rgb);
        g.fillRect(0, 0, w, h);
        return image;
    }

    @Test
    public void dialogDrawsItsImageAtTheBottomAndTheIconOfItsLayout() {
        // A 58-pixel-high red background, expected at the bottom from y = 262 to 319, with the
        // screen's white just above it at 261.
        MainMenu.dialogBackground = filled(240, 58, 0xff0000);
        // Cell 0 of the icon sheet is blue and cell 1 green, so green at a sample point shows that
        // icon 1 was drawn there.
        Game.iconSheets[1] = Image.createImage(32, 16);
        Graphics icons = Game.iconSheets[1].getGraphics();
        icons.setColor(0x0000ff);
        icons.fillRect(0, 0, 16, 16);
        icons.setColor(0x00ff00);
        icons.fillRect(16, 0, 16, 16);

        // layouts 0 and 2 have their icon rect at the left, 1 at the right, 3 none
        int iconY = 254 + Layout.baselineOffset - 8;
        int[] iconX = { 8, 232, 8, -1 };
        for (int layout = 0; layout < 4; ++layout) {
            Image screen = Image.createImage(240, 320);
            MainMenu.drawDialog(screen.getGraphics(), 327680 + layout, null, 1, false);
            assertEquals(0xffffff, pixel(screen, 120, 261));
            assertEquals(0xff0000, pixel(screen, 120, 262));
            assertEquals(0xff0000, pixel(screen, 120, 319));
            // Samples only x = 8 and x = 232; layout 3's -1 matches neither, so both must stay
            // white.
            for (int x = 8; x < 240; x += 224) {
                assertEquals(x == iconX[layout] ? 0x00ff00 : 0xffffff, pixel(screen, x, iconY));
            }
        }
    }

    @Test
    public void spriteDrawsItsRegionPlainTurnedAndMirrored() {
        // a 5 x 4 sheet, every pixel its own colour; the region is 3 x 2 at (1, 1)
        int[] sheet = new int[20];
        for (int i = 0; i < 20; ++i) {
            // Every pixel gets a different red and green, so a read-back colour identifies the one
            // sheet pixel it came from.
            sheet[i] = 0xff000000 | (i * 12 + 10) << 16 | (i * 7) << 8 | 0x40;
        }
        Image image = Image.createRGBImage(sheet, 5, 4, false);
        int sx = 1, sy = 1, sw = 3, sh = 2;
        for (int transform = 0; transform <= 5; ++transform) {
            Image screen = filled(240, 320, 0xffffff);
            MainMenu.drawSprite(screen.getGraphics(), image, sx, sy, sw, sh, 10, 20, Graphics.LEFT | Graphics.TOP, transform);
            // Transforms 1 and 3 turn the region by a quarter, swapping its width and height to 2
            // x 3.
            boolean turned = transform == 1 || transform == 3;
            int w = turned ? sh : sw, h = turned ? sw : sh;
            // Running from -1 to w and h also checks a one-pixel border around the drawn region,
            // which must stay white.
            for (int y = -1; y <= h; ++y) {
                for (int x = -1; x <= w; ++x) {
                    int px = sx + x, py = sy + y;
                    if (transform == 1) {
                        // Example: transform 1 at screen (0, 0) takes sheet pixel (1 + 3 - 1 - 0,
                        // 1 + 0) = (3, 1), index 8.
                        px = sx + sw - 1 - y;
                        py = sy + x;
                    }
                    else if (transform == 2) {
                        px = sx + sw - 1 - x;
                        py = sy + sh - 1 - y;
                    }
                    else if (transform == 3) {
                        px = sx + y;
                        py = sy + sh - 1 - x;
                    }
                    else if (transform == 4) {
                        px = sx + sw - 1 - x;
                    }
                    else if (transform == 5) {
                        py = sy + sh - 1 - y;
                    }
                    boolean inside = x >= 0 && y >= 0 && x < w && y < h;
                    assertEquals("transform " + transform + " at " + x + "," + y,
                            inside ? sheet[py * 5 + px] & 0xffffff : 0xffffff, pixel(screen, 10 + x, 20 + y));
                }
            }
        }
    }
}
