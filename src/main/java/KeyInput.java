import javax.microedition.lcdui.Canvas;

// The keys as one bit mask: 0x1 UP, 0x2 DOWN, 0x4 LEFT, 0x8 RIGHT, 0x10 << k number key k,
// 0x10000 FIRE, 0x20000 right soft key, 0x40000 left soft key.
public class KeyInput {

    private static int pendingKeys;
    private static int pressedKeys;

    // Called from the canvas's key events.
    public static synchronized void keyPressed(Canvas canvas, int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            // KEY_NUM0 to KEY_NUM9 are the codes '0' to '9'. Key 5 gives 0x10 << 5 = 0x200.
            pendingKeys |= 0x10 << (keyCode - Canvas.KEY_NUM0);
        }
        else if (keyCode == -6) {
            pendingKeys |= 0x40000;
        }
        else if (keyCode == -7) {
            pendingKeys |= 0x20000;
        }
        else {
            // A key with no game action adds no bit.
            switch (canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                pendingKeys |= 0x1;
                break;
            case Canvas.DOWN:
                pendingKeys |= 0x2;
                break;
            case Canvas.LEFT:
                pendingKeys |= 0x4;
                break;
            case Canvas.RIGHT:
                pendingKeys |= 0x8;
                break;
            case Canvas.FIRE:
                pendingKeys |= 0x10000;
                break;
            }
        }
    }

    // Called once a frame: the keys that went down since the last frame become this frame's.
    public static synchronized void nextFrame() {
        // Presses made between two frames are combined, and a held key counts only in the frame
        // after it went down; releases are not tracked.
        pressedKeys = pendingKeys;
        pendingKeys = 0;
    }

    public static boolean isKeyPressed(int mask) {
        // When the mask holds several keys, any one of them is enough.
        return (pressedKeys & mask) != 0;
    }

    public static boolean isAnyKeyPressed() {
        return pressedKeys != 0;
    }
}
