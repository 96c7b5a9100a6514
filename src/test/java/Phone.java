import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game in MicroEmulator without a window, as the README's command does with one, and presses its keys.
class Phone {

    /**
     * Codes -6 and -7 are KeyInput's soft keys; the others reach it through getGameAction.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static void start() {
        // 240 x 320 matches the fixed sizes the game draws with. The system class loader makes
        // Game and MainMenu here the same classes the game runs.
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet" });
        waitFor(() -> MainMenu.curScreen == 0);
    }

    // A key goes down and up; then the game is given time until it shows the key's effect.
    static void press(int keyCode, BooleanSupplier effect) {
        // Down and up come together. The press is latched in KeyInput until the next frame, so the
        // release does not lose it.
        MIDletBridge.getMIDletAccess(Game.midlet).getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess(Game.midlet).getDisplayAccess().keyReleased(keyCode);
        waitFor(effect);
    }

    static void waitFor(BooleanSupplier condition) {
        // Waiting gives up after 10 s, and the assert below then fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    static Object field(String name) throws Exception {
        java.lang.reflect.Field field = MainMenu.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static int menuIndex() {
        try {
            // menuState[0] is the selected main menu label.
            return ((byte[]) field("menuState"))[0];
        }
        catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // From the main menu, RIGHT up to the label `index` and FIRE, which opens `screen`.
    static void open(int index, int screen) {
        while (menuIndex() != index) {
            // There are six labels, and RIGHT wraps after the last.
            int next = (menuIndex() + 1) % 6;
            press(RIGHT, () -> menuIndex() == next);
        }
        press(FIRE, () -> MainMenu.curScreen == screen);
    }
}
