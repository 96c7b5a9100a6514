/*
 * Changes both settings with the keys, leaves the settings screen, clears the values in memory and
 * reads them back from the record store, to check that leaving the screen saved them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void settingsAreSavedOnBackAndReadBackAtTheNextStart() {
        Phone.start();
        Phone.open(2, 2);
        assertTrue(MainMenu.soundSelected);
        assertFalse(Game.soundOn);
        assertFalse(Game.hardMode);

        // FIRE toggles the selected sound setting on and then off; the left soft key toggles it on
        // again.
        Phone.press(Phone.FIRE, () -> Game.soundOn);
        Phone.press(Phone.FIRE, () -> !Game.soundOn);
        Phone.press(Phone.LEFT_SOFT, () -> Game.soundOn);

        Phone.press(Phone.DOWN, () -> MainMenu.difficultySelected);
        // The character '5' is KEY_NUM5's key code and toggles the selected difficulty; '2' moves
        // back up to sound.
        Phone.press('5', () -> Game.hardMode);
        Phone.press('2', () -> MainMenu.soundSelected);
        assertTrue(Game.soundOn);

        Phone.press(Phone.RIGHT_SOFT, () -> MainMenu.curScreen == 0);
        // Cleared so that only the stored values can set them true again.
        Game.soundOn = false;
        Game.hardMode = false;
        Game.loadSettings();
        assertTrue(Game.soundOn);
        assertTrue(Game.hardMode);
    }
}
