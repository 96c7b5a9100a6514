// Stand-in for Nokia's UI API (com.nokia.mid.ui): Nokia phones provide it, MicroEmulator and the registries don't.
// Only what the game calls: the whole image turned counter-clockwise by 90, 180 or 270 degrees, or mirrored,
// drawn with MIDP 2.0's Graphics.drawRegion and the matching Sprite transform.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL   = 0x4000;
    public static final int ROTATE_90       = 90;
    public static final int ROTATE_180      = 180;
    public static final int ROTATE_270      = 270;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        int transform;
        switch (manipulation) {
        case ROTATE_90:
            transform = Sprite.TRANS_ROT270; // Sprite turns clockwise
            break;
        case ROTATE_180:
            transform = Sprite.TRANS_ROT180;
            break;
        case ROTATE_270:
            transform = Sprite.TRANS_ROT90;
            break;
        case FLIP_HORIZONTAL:
            transform = Sprite.TRANS_MIRROR;
            break;
        case FLIP_VERTICAL:
            transform = Sprite.TRANS_MIRROR_ROT180;
            break;
        // Combined flips and turns land here and draw plain, unlike Nokia's, which applies them
        // together.
        default:
            transform = Sprite.TRANS_NONE;
        }
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }
}
