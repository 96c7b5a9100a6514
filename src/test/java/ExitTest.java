/*
 * Walks the main menu to its exit label and checks the exit question: no keeps the menu open, yes
 * stops the game loop and the emulator stops running the game's MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    private static boolean asking() {
        try {
            // Reads MainMenu's private confirmExit by reflection, turning a lookup failure into an
            // assertion error so it can serve as a key's expected effect.
            return (Boolean) Phone.field("confirmExit");
        }
        catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void exitAsksThenNoReturnsAndYesEndsTheMidlet() {
        Phone.start();
        // One LEFT from label 0 wraps to the last label, 5.
        Phone.press(Phone.LEFT, () -> Phone.menuIndex() == 5);
        Phone.press(Phone.FIRE, ExitTest::asking);
        Phone.press(Phone.RIGHT_SOFT, () -> !asking());
        assertEquals(0, MainMenu.curScreen);

        Phone.press(Phone.FIRE, ExitTest::asking);
        Phone.press(Phone.LEFT_SOFT, () -> !Game.running);
        assertEquals(-1, MainMenu.curScreen);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
    }
}
