/*
 * Goes through the save with the keys: continue without a save only shows a notice, continue with
 * a save plays its level, and a new game asks before replacing the save and the rest of the stored
 * data.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest {

    private static int savedLevel() throws Exception {
        RecordStore store = RecordStore.openRecordStore("gedoulevel", false);
        // The save is the store's record with id 1, its byte 0 the zero-based level.
        byte[] save = store.getRecord(1);
        store.closeRecordStore();
        return save[0];
    }

    @Test
    public void newGameAndContinueGoThroughTheSave() throws Exception {
        Phone.start();

        // Label 1 with no save keeps the main menu and raises the notice, which DOWN dismisses.
        Phone.open(1, 0);
        Phone.waitFor(() -> MainMenu.noSaveNotice);
        Phone.press(Phone.DOWN, () -> !MainMenu.noSaveNotice);
        assertEquals(0, MainMenu.curScreen);

        // a save of the third level, as a game played before would leave it
        RecordStore store = RecordStore.openRecordStore("gedoulevel", true);
        store.addRecord(new byte[] { 2 }, 0, 1);
        store.closeRecordStore();

        // FIRE on label 1, still selected, continues from the save into its level.
        Phone.press(Phone.FIRE, () -> MainMenu.curScreen == -1);
        assertEquals(2, Game.currentLevel);
        Phone.press(Phone.FIRE, () -> MainMenu.curScreen == 1);
        Phone.press(Phone.RIGHT_SOFT, () -> MainMenu.curScreen == 0);

        Phone.press(Phone.LEFT, () -> Phone.menuIndex() == 0);
        // With a save present, a new game asks first; the right soft key answers no and the save
        // stays at level 2.
        Phone.press(Phone.FIRE, () -> MainMenu.confirmDelete);
        Phone.press(Phone.RIGHT_SOFT, () -> !MainMenu.confirmDelete);
        assertEquals(0, MainMenu.curScreen);
        assertEquals(2, savedLevel());

        Phone.press(Phone.FIRE, () -> MainMenu.confirmDelete);
        // FIRE answers yes: the game restarts at level 0 and the save is rewritten with 0.
        Phone.press(Phone.FIRE, () -> MainMenu.curScreen == -1);
        assertEquals(0, Game.currentLevel);
        assertEquals(0, savedLevel());
        // the ranking that the continued level wrote is gone with the rest; the new game's save is there
        assertArrayEquals(new String[] { "gedoulevel" }, RecordStore.listRecordStores());
    }
}
