/*
 * Checks the ranking twice: empty at first, then after ten records written straight into RMS_GAME
 * and one level played through the keys, sorted by score with the played level ranked first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RankingTest {

    @Test
    public void aFinishedLevelReachesTheRankingInScoreOrder() throws Exception {
        Phone.start();
        MainMenu.pushScreen(1);
        assertEquals(0, Game.records.length);
        // Drawing the empty ranking off screen must not fail.
        MainMenu.drawStack(Image.createImage(240, 320).getGraphics());
        Phone.press(Phone.RIGHT_SOFT, () -> MainMenu.curScreen == 0);

        // ten earlier levels, level 7 each, scored 1 to 10
        RecordStore store = RecordStore.openRecordStore("RMS_GAME", true);
        for (int score = 1; score <= 10; ++score) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(7);
            out.writeInt(score);
            store.addRecord(bytes.toByteArray(), 0, 8);
        }
        store.closeRecordStore();

        Phone.press(Phone.FIRE, () -> MainMenu.curScreen == -1);
        // About 20 frames pass, so the new level's frame count, its score, exceeds every written
        // score of 1 to 10.
        Thread.sleep(20 * Game.frameDelay);
        // Ending the level stores its record and opens the ranking, which reads back all eleven.
        Phone.press(Phone.LEFT_SOFT, () -> MainMenu.curScreen == 1 && Game.records.length == 11);
        // The table shows ten of the eleven records.
        assertEquals(10, Game.recordTable.getCount());
        assertEquals(1, Game.records[0][1]);
        assertTrue(Game.records[0][2] > 10);
        for (int rank = 1; rank < 11; ++rank) {
            assertEquals(7, Game.records[rank][1]);
            // Ranks 1 to 10 hold the written scores from 10 down to 1.
            assertEquals(11 - rank, Game.records[rank][2]);
        }
        MainMenu.drawStack(Image.createImage(240, 320).getGraphics());
        Phone.press(Phone.RIGHT_SOFT, () -> MainMenu.curScreen == 0);
    }
}
