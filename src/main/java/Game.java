/*
 * Runs the game on a fixed frame loop and keeps its persistent state in three record stores. A
 * thread first steps KeyInput, then either advances the level being played (MainMenu.curScreen of
 * -1) or hands the frame to MainMenu, then repaints and sleeps frameDelay milliseconds. The store
 * gedoulevel holds the save, one byte with the level. RMS_GAME holds one record per finished
 * level, read back into records sorted by score, and RMS_CONFIG_test holds the two settings bytes.
 * Starting a level rewrites the save; ending it with FIRE or the left soft key appends its record
 * and opens screen 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// The game's canvas and state: the frame loop, the save, the settings, the ranking's records.
// The fight itself is not part of this code: a level is a plain stand-in that shows which level it is,
// counts its frames and ends on confirm, its frames as its score.
public class Game extends Canvas implements Runnable {

    /**
     * Set by GameMIDlet.startApp before the canvas is built; exitGame ends the application through
     * it.
     */
    public static GameMIDlet       midlet;
    /**
     * The frame loop runs while this is true; destroyApp clears it, and the loop stops after the
     * frame in progress.
     */
    public static boolean          running;
    /**
     * Milliseconds slept after each frame; since a level's score counts frames, its score grows by
     * about one every 70 ms.
     */
    public static long             frameDelay  = 70;

    /**
     * Zero-based: paint shows it plus one, and a finished level's record stores it plus one.
     */
    public static int              currentLevel;
    public static boolean          hasSave;
    /**
     * Reset by startLevel and raised once per frame by updateLevel; it becomes the level's score.
     */
    private static int             levelFrames;

    public static boolean          soundOn;
    public static boolean          hardMode;
    public static SoundPlayer      soundPlayer = new SoundPlayer();

    // The ranking: one int[] a record, [0] its record id, [1] the level, [2] the score, the best score first.
    public static int[][]          records;
    public static RecordTable      recordTable;
    public static Image            digitImage;
    public static Image            fontImage;
    /**
     * One sheet per icon kind, loaded by drawIcon on first use and kept.
     */
    public static Image[]          iconSheets  = new Image[2];

    public static String[]         helpText    = { "操作说明&左右键：选择菜单&确定键或左软键：确认、是&右软键：返回、否"
                                                   + "&设置中：上下键或2、8键换行，确定键、左软键或5键更改"
                                                   + "&关卡中：确定键或左软键结束本关，所用帧数记入排行" };
    public static String[]         aboutText   = { "格斗&版本 1.0.0" };

    /**
     * Resources must be loaded before the first screen is pushed; GameMIDlet starts the thread
     * only after this constructor returns.
     */
    public Game() {
        setFullScreenMode(true);
        MainMenu.loadResources();
        MainMenu.pushScreen(0);
        running = true;
    }

    public void run() {
        while (running) {
            // Stepped before the update, so this frame's update sees exactly the keys pressed
            // since the previous frame.
            KeyInput.nextFrame();
            if (MainMenu.curScreen == -1) {
                updateLevel();
            }
            else {
                MainMenu.updateCurrentScreen();
            }
            repaint();
            // Waits for paint to finish, so each frame's state is drawn before the next update
            // changes it.
            serviceRepaints();
            try {
                Thread.sleep(frameDelay);
            }
            catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        if (MainMenu.curScreen == -1) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xffffff);
            g.drawString(new StringBuffer().append("第").append(currentLevel + 1).append("关").toString(), 120, 160,
                    Graphics.HCENTER | Graphics.BASELINE);
        }
        else {
            MainMenu.drawStack(g);
        }
    }

    protected void keyPressed(int keyCode) {
        KeyInput.keyPressed(this, keyCode);
    }

    public static void exitGame() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    // Dims the screen from y = top down, behind a question.
    public static void drawOverlay(Graphics g, int top) {
        // An alpha of 0x99 (153 of 255) covers about 60 percent of what lies beneath.
        Draw.fillAlphaRect(g, 0, top, 240, 320 - top, 0x99000000);
    }

    // Icon `index` of the sheet /icon<kind>.png, a row of 16 x 16 cells, standing on the point (x, y).
    public static void drawIcon(Graphics g, byte kind, int index, int x, int y) {
        if (iconSheets[kind] == null) {
            iconSheets[kind] = Draw.loadImage(new StringBuffer().append("icon").append(kind).toString(), true);
        }
        // Example: index 2 standing on (100, 50) clips to (92, 34, 16, 16) and draws the sheet at
        // x = 92 - 32 = 60, so cell 2, from 92 to 107, falls inside the clip; the clip is then
        // reset to the full 240 x 320 screen.
        g.setClip(x - 8, y - 16, 16, 16);
        g.drawImage(iconSheets[kind], x - 8 - index * 16, y - 16, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, 240, 320);
    }

    public static void startLevel(int level) {
        currentLevel = level;
        // Emptying the store first leaves the save as the store's only record, with record id 1,
        // which is the id readFirstRecord reads.
        MainMenu.deleteRecordStore("gedoulevel");
        addRecord("gedoulevel", new byte[] { (byte) level });
        levelFrames = 0;
    }

    private static void updateLevel() {
        ++levelFrames;
        // 327680 is 0x50000, FIRE (0x10000) or the left soft key (0x40000).
        if (KeyInput.isKeyPressed(327680)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            try {
                // Eight bytes, level then frames; loadRecords reads the two ints back in this
                // order.
                out.writeInt(currentLevel + 1);
                out.writeInt(levelFrames);
            }
            catch (IOException e) {
            }
            addRecord("RMS_GAME", bytes.toByteArray());
            MainMenu.pushScreen(1);
        }
    }

    public static void loadSaveInfo() {
        // A save exists when record 1 of gedoulevel can be read.
        hasSave = readFirstRecord("gedoulevel") != null;
    }

    public static void loadGame() {
        // Needs a save: without one readFirstRecord returns null, so callers check hasSave first.
        currentLevel = readFirstRecord("gedoulevel")[0];
    }

    public static void saveSettings() {
        MainMenu.deleteRecordStore("RMS_CONFIG_test");
        // One byte per setting, 1 for on and 0 for off, in the order loadSettings reads them.
        addRecord("RMS_CONFIG_test", new byte[] { (byte) (soundOn ? 1 : 0), (byte) (hardMode ? 1 : 0) });
    }

    public static void loadSettings() {
        byte[] settings = readFirstRecord("RMS_CONFIG_test");
        // With no stored settings the current values, false until set, are kept.
        if (settings != null) {
            soundOn = settings[0] == 1;
            hardMode = settings[1] == 1;
        }
        if (soundOn) {
            // Music 0 with a loop count of -1, which MMAPI takes as looping until stopped.
            soundPlayer.play(0, -1);
        }
    }

    public static void loadRecords() {
        Vector rows = new Vector();
        try {
            // Not created here: a missing store throws and is caught below, leaving the ranking
            // empty.
            RecordStore store = RecordStore.openRecordStore("RMS_GAME", false);
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                int id = e.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                int[] record = { id, in.readInt(), in.readInt() };
                int i = 0;
                // Insertion sort, best score first; because of >=, a record goes after any earlier
                // record with an equal score. Example: scores 5, 9, 5 become 9, 5, 5, the first 5
                // still ahead of the second.
                while (i < rows.size() && ((int[]) rows.elementAt(i))[2] >= record[2]) {
                    ++i;
                }
                rows.insertElementAt(record, i);
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
            // no records yet
        }
        records = new int[rows.size()][];
        rows.copyInto(records);
    }

    // A record's field, the level, in the digits of the font image; kind 0 is the one kind the ranking draws.
    public static void drawRecordField(Graphics g, int value, int[] rect, int kind) {
        // The number is cut from fontImage's 8 x 10 digit cells at rect[1], rect[2]; kind changes
        // nothing here.
        Draw.drawImageNumber(g, fontImage, value, rect, 8, 10);
    }

    private static void addRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Any failure is ignored, and then nothing is stored.
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
        catch (Exception e) {
        }
    }

    private static byte[] readFirstRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            // Only the record with id 1 is read; any failure, a missing store included, gives
            // null.
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        }
        catch (Exception e) {
            return null;
        }
    }
}
