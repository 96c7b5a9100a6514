/*
 * Runs the front-end screens (main menu, settings, ranking, help text and about text) as a stack
 * of integer screen ids. pushScreen records a screen and runs its enter hook, updateCurrentScreen
 * sends each frame's input to the current screen, and drawStack paints every stacked screen from
 * bottom to top. All state is static and shared: the stack, the current and previous ids, the menu
 * selection bytes, and the prompt flags that make updateMainMenu and drawMainMenu show modal
 * prompts over the menu. Backgrounds are built from spriteLayouts and spriteRects cut out of
 * menuImages, so loadResources or loadMenuImages must run before any draw method.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MainMenu {


    private static String[][]      columnTitles      = {{"名称", "价格", "数量"}, {"名称", "熟练度", "消耗MP"}};

    private static final int       slotSpacing       = 3 * Layout.margin;

    private static int[]           itemBounds        = new int[5];

    private static int[]           hoverBounds       = new int[5];

    private static final int[]     focusBounds       = new int[5];

    private static String[]        recordNames       = new String[4];

    private static int[]           spareBounds       = new int[5];
    /**
     * Rectangles in this file are five ints: slot 0 holds an id or -1, then x, y, width and
     * height, which is the layout anchorPoint and drawWrappedText read from indexes 1 to 4. This
     * one spans the full 240x320 screen.
     */
    private static final int[]     screenRect        = new int[] { 0, 0, 0, 240, 320 };
    private static Image[]         iconImages        = new Image[15];
    /**
     * A value of -1 in any of these three ids means no screen, which is how the static block
     * starts them and how popScreen leaves curScreen once the stack empties.
     */
    public static int              prevScreen;
    public static int              curScreen;
    public static int              nextScreen;

    /**
     * Holds the screen ids from index 0 up to stackTop, with room for 15 entries; unused slots are
     * filled with -1 at class load.
     */
    private static int[]           screenStack       = new int[15];

    /**
     * Index of the top stack entry; -1 means the stack is empty.
     */
    private static int             stackTop          = -1;

    /**
     * Only the length of this array is read, to size navState's range.
     */
    private static final String[]  saveSlots         = { "xx", "yy" };
    /**
     * Three-byte selection state as read by readNavInput: [0] the selected index, [1] the item
     * count and [2] a mode byte, all set by setNavRange.
     */
    private static byte[]          navState          = new byte[3];
    private static final String[]  menuLabels        = { "新游戏", "继续游戏", "设置", "帮助", "关于", "退出" };
    /**
     * Selection over the six menuLabels; after a confirm, updateMainMenu acts on index 0 to 5.
     */
    private static byte[]          menuState         = new byte[3];
    /**
     * While set, updateMainMenu reads only this prompt's two keys and drawMainMenu draws the
     * prompt over the menu; confirmDelete and noSaveNotice below work the same way.
     */
    private static boolean         confirmExit;
    public static boolean          confirmDelete;
    public static boolean          noSaveNotice;
    /**
     * Area for scrolling text at x 5, y 5, 220 wide and 275 high. Its height also seeds scrollY,
     * so text starts 275 pixels down and rises into view.
     */
    public static int[]            textRect          = { -1, 5, 5, 220, 275 };
    /**
     * Vertical offset added to every text line; each help or about draw lowers it by 3 before
     * drawing.
     */
    public static int              scrollY;
    public static int              frameCounter      = 0;
    /**
     * Loaded on the first drawDialog call and then reused.
     */
    public static Image            dialogBackground;
    private static final short[]   flags             = new short[2];

    /**
     * Each entry is a list of rects picked by getLayout. When an entry has a second rect,
     * drawDialog puts an icon at that rect's centre-baseline point; for entry 1 that rect has x
     * 224 and width 16, so the icon x is 232.
     */
    private static int[][][]       dialogLayouts     = {

                                                     {

                                                         new int[] { -1, 4, 276, 232, 44 },
                                                         new int[] { -1, 0, 246, 16, 16 } },

                                                     {

                                                         new int[] { -1, 0, 0, 240, 58 },

                                                         new int[] { -1, 224, 246, 16, 16 } },

                                                     {

                                                         new int[] { -1, 0, 262, 240, 58 },

                                                         new int[] { -1, 0, 246, 16, 16 } },

                                                     {

                                                         new int[] { -1, Layout.margin, 160 - Layout.fontHeight,
                                                                 240 - 2 * Layout.margin, 2 * Layout.fontHeight } }               };

    /**
     * Which settings row has focus. resetSettingsSelection starts on sound, and updateSettings
     * always flips both flags together.
     */
    public static boolean          difficultySelected;
    public static boolean          soundSelected;
    
    /**
     * Source rects on the menu sheets: [0] the menuImages index, then x, y, width and height on
     * that sheet, with an optional [5] transform code for drawSprite. The single entry covers
     * 240x320 of image 0.
     */
    public static short[][]        spriteRects       = { { 0, 0, 0, 240, 320 } };
    /**
     * Indexed [sprite][anim][frame]. Each frame is a flat list of triples: a spriteRects index,
     * then x and y offsets from the centre. Both sprites here have one frame that draws rect 0 at
     * offset 0.
     */
    public static short[][][][]    spriteLayouts     = { { { { 0, 0, 0 } } }, { { { 0, 0, 0 } } } };
    public static Image[]          menuImages;
    /**
     * One resource path for each menuImages slot, passed to Draw.loadImage.
     */
    public static String[]         imagePaths        = { "ui/menu" };

    static {
        nextScreen = curScreen = prevScreen = -1;
        // Marks every stack slot as empty before any push.
        for (int i = screenStack.length - 1; i >= 0; --i) {
            screenStack[i] = -1;
        }
        // Selection starts at 0 in mode 0, with a range of 2 here and of 6 for the menu.
        setNavRange(navState, saveSlots.length, 0);
        setNavRange(menuState, menuLabels.length, 0);
    }

    /**
     * Resets the selection to 0 and stores the count and mode. Both are cast to byte, so counts
     * above 127 wrap.
     */
    private static void setNavRange(byte[] state, int count, int mode) {
        state[0] = 0;
        state[1] = (byte) count;
        state[2] = (byte) mode;
    }

    // Moves the selection with the keys; returns -1 on confirm, -2 on back, otherwise 0.
    private static int readNavInput(byte[] state) {
        // Movement changes state[0] in place, so the selection persists between frames; only
        // confirm and back are reported through the return value.
        int result = 0;

        // Both mode 0 and mode 1 respond to key 4; any other mode ignores the movement keys.
        // Moving up from 0 wraps: with 6 items, 0 becomes -1 and then 5.
        if (state[2] == 0 && KeyInput.isKeyPressed(4) || state[2] == 1 && KeyInput.isKeyPressed(4)) {
            state[0]--;
            state[0] = (byte) (state[0] < 0 ? state[1] - 1 : state[0]);
        }

        // Moving down past the end wraps: with 6 items, 5 becomes 6, which exceeds 5, so the
        // selection goes to 0.
        if (state[2] == 0 && KeyInput.isKeyPressed(8) || state[2] == 1 && KeyInput.isKeyPressed(8)) {
            state[0]++;
            state[0] = (byte) (state[0] > state[1] - 1 ? 0 : state[0]);
        }

        // Key 327680 is tested first, so when it and 131072 are both pressed the result is -1.
        if (KeyInput.isKeyPressed(327680)) {
            result = -1;
        }
        else {
            if (KeyInput.isKeyPressed(131072)) {
                result = -2;
            }
        }

        return result;
    }

    /**
     * Loads the only resource this class needs up front, the menu sprite sheets.
     */
    public static void loadResources() {
        loadMenuImages();
    }

    /**
     * Maps a string key, built from spriteIdx << 16 | animId << 8 | frame, to an array of five-int
     * boxes.
     */
    private static Hashtable hitAreas              = null;
    /**
     * With this table and regionData both empty as declared, buildHitAreas returns at its size
     * check and hitAreas stays an empty table.
     */
    private static final short[][] entryData               = new short[][] {};
    public static final short[][][][] regionData              = new short[][][][] {};

    static {
        // Static initialisers run in text order, so the null assignment to hitAreas happens before
        // this block and does not wipe the table it builds.
        buildHitAreas();
    }
    
    /**
     * Pairs each region part with an entry row and stores screen-space boxes per sprite, animation
     * and frame in hitAreas. Frames with no matching part get no key at all.
     */
    private static void buildHitAreas() {
        hitAreas = new Hashtable();
        
        // 建立精灵实例化对象与id的索引信息
        Hashtable spriteMap = new Hashtable();
        for (int entryIdx = 0; entryIdx < entryData.length; ++entryIdx) {
            // Only rows whose first value is negative are indexed, keyed by their row number as a
            // string.
            if (entryData[entryIdx][0] < 0) {
                spriteMap.put(String.valueOf(entryIdx), entryData[entryIdx]);
            }
        }

        if (spriteMap.size() == 0) {
            return;
        }

        // 构建box数据
        for (int spriteIdx = 0; spriteIdx < regionData.length; ++spriteIdx) {
            for (int animId = 0; animId < regionData[spriteIdx].length; ++animId) {
                for (int frame = 0; frame < regionData[spriteIdx][animId].length; ++frame) {
                    Vector boxes = new Vector();
                    
                    int partCount = regionData[spriteIdx][animId][frame].length / 3;
                    if (partCount == 0) {
                        partCount = 1;
                    }
                    
                    for (int part = 0; part < partCount; ++part) {
                        // The first value of each triple is an entryData row number; parts that
                        // name an unindexed row are skipped.
                        String entryKey = String.valueOf(regionData[spriteIdx][animId][frame][part * 3]);
                        if (!spriteMap.containsKey(entryKey)) {
                            continue;
                        }

                        short[] entry = (short[]) spriteMap.get(entryKey);
                        short spriteId = entry[0];
                        short boxWidth = entry[4];
                        short boxHeight = entry[5];
                        short posX = regionData[spriteIdx][animId][frame][part * 3 + 1];
                        short posY = regionData[spriteIdx][animId][frame][part * 3 + 2];
                        
                        // The box keeps the entry's first value as its id and turns the centre
                        // offset into a top-left corner shifted to the screen centre (120, 160).
                        // For example, posX 10 with width 40 gives x = 10 - 20 + 120 = 110.
                        int[] box = new int[] { spriteId, posX - (boxWidth >> 1) + 120,
                                posY - (boxHeight >> 1) + 160, boxWidth, boxHeight };
                        boxes.addElement(box);
                    }

                    if (boxes.size() != 0) {
                        int[][] boxArray = new int[boxes.size()][5];
                        
                        int i = 0;
                        while (i < boxArray.length) {
                            boxArray[i] = (int[]) boxes.elementAt(i);
                            ++i;
                        }

                        // Keys stay distinct only while animId and frame are both below 256,
                        // because each takes 8 bits of the packed value.
                        hitAreas.put(String.valueOf(spriteIdx << 16 | animId << 8 | frame), boxArray);
                    }
                }
            }
        }
    }

    /**
     * Returns the point inside rect that matches a Graphics anchor, so drawing with the same
     * anchor aligns text to that spot. For rect {-1, 4, 276, 232, 44} with HCENTER|VCENTER, the
     * point is (120, 298). An anchor without a case gives (0, 0).
     */
    private static int[] anchorPoint(int[] rect, int anchor) {
        int[] point = new int[2];
        switch (anchor) {
        case Graphics.LEFT | Graphics.VCENTER: {
            point[0] = rect[1];
            point[1] = rect[2] + (rect[4] >> 1);
            break;
        }
        case Graphics.LEFT | Graphics.BOTTOM: {
            point[0] = rect[1];
            point[1] = rect[2] + rect[4];
            break;
        }
        case Graphics.HCENTER | Graphics.TOP: {
            point[0] = rect[1] + (rect[3] >> 1);
            point[1] = rect[2];
            break;
        }
        case Graphics.LEFT | Graphics.TOP: {
            point[0] = rect[1];
            point[1] = rect[2];
            break;
        }
        case Graphics.HCENTER | Graphics.BOTTOM: {
            point[0] = rect[1] + (rect[3] >> 1);
            point[1] = rect[2] + rect[4];
            break;
        }
        case Graphics.RIGHT | Graphics.VCENTER: {
            point[0] = rect[1] + rect[3];
            point[1] = rect[2] + (rect[4] >> 1);
            break;
        }
        case Graphics.RIGHT | Graphics.TOP: {
            point[0] = rect[1] + rect[3];
            point[1] = rect[2];
            break;
        }
        case Graphics.HCENTER | Graphics.VCENTER: {
            point[0] = rect[1] + (rect[3] >> 1);
            point[1] = rect[2] + (rect[4] >> 1);
            break;
        }
        case Graphics.RIGHT | Graphics.BOTTOM: {
            point[0] = rect[1] + rect[3];
            point[1] = rect[2] + rect[4];
            break;
        }
        // The baseline case uses the vertical centre shifted by Layout.baselineOffset.
        case Graphics.HCENTER | Graphics.BASELINE: {
            point[0] = rect[1] + (rect[3] >> 1);
            point[1] = rect[2] + (rect[4] >> 1) + Layout.baselineOffset;
            break;
        }
        }

        return point;
    }

    /**
     * Walks the text one character at a time, adding up glyph widths, and emits a line on '&',
     * when the width passes rect[3], or at the last character. Each line is drawn in its own row
     * at lineY, which then advances by fontHeight + 2. The return value is the y just below the
     * last line; it ignores offsetY, and it is 0 for empty text.
     */
    public static final int drawWrappedText(Graphics g, String text, int offsetY, int[] rect, int anchor) {
        String line = null;
        int lineX = rect[1];
        int lineY = rect[2];
        int maxWidth = rect[3];
        int lineStart = 0;

        int lineGap = 2;

        int index = 0;
        int lineWidth = 0;
        int bottom = 0;
        while (index < text.length()) {
            // The width is added before the '&' test, but a break resets the width, so the marker
            // itself never takes space.
            lineWidth += g.getFont().charWidth(text.charAt(index));
            // '&' forces a line break
            if (text.charAt(index) == '&') {
                line = text.substring(lineStart, index);
                lineStart = index + 1;
                lineWidth = 0;
            }
            else {
                if (lineWidth > maxWidth) {
                    // Stepping back leaves the overflowing character out of this line; the ++index
                    // at the end of the loop then measures it again as the first character of the
                    // next line.
                    --index;
                    line = text.substring(lineStart, index + 1);
                    lineWidth = 0;
                    lineStart = index + 1;
                }
                else {
                    // Flushes whatever remains once the last character fits.
                    if (index == text.length() - 1) {
                        line = text.substring(lineStart, index + 1);
                        lineWidth = 0;
                    }
                }
            }

            if (line != null) {
                // Text is clipped to the whole text area and the clip returns to the full screen
                // after each line.
                g.setClip(rect[1], rect[2], rect[3], rect[4]);
                // Each line gets a row rect one line high, so the anchor aligns the text within
                // that row. offsetY moves only the drawn position and never lineY.
                int[] pos = anchorPoint(new int[] { -1, lineX, lineY, rect[3], Layout.fontHeight + lineGap }, anchor);
                g.drawString(line, pos[0], pos[1] + offsetY, anchor);
                bottom = (lineY += Layout.fontHeight + lineGap);
                line = null;
                g.setClip(0, 0, 240, 320);
            }
            ++index;
        }


        return bottom;
    }

    /**
     * A curScreen of -1 or any other unknown id does nothing.
     */
    public static void updateCurrentScreen() {
        updateScreen(curScreen);
    }

    /**
     * Draws bottom to top, so the top screen paints last, over the ones below it.
     */
    public static void drawStack(Graphics g) {
        for (int i = 0; i <= stackTop; ++i) {
            drawScreen(g, screenStack[i]);
        }
    }

    /**
     * If the id is already on the stack, the stack is cut back to that entry instead of pushed
     * again; for example [0, 2] and pushScreen(0) leave [0] with prevScreen -1. Either way
     * enterScreen runs, so the screen's setup is always redone.
     */
    public static void pushScreen(int screenId) {
        boolean found = false;
        int index = 0;
        while (index <= stackTop) {
            if (screenStack[index] == screenId) {
                found = true;
                stackTop = index;
                curScreen = screenStack[stackTop];
                if (stackTop > 0) {
                    prevScreen = screenStack[stackTop - 1];
                }
                else {
                    prevScreen = -1;
                }
                break;
            }
            else {
                ++index;
            }
        }

        if (!found) {
            // A new screen records the old current screen as its previous one.
            prevScreen = curScreen;
            curScreen = screenId;
            screenStack[++stackTop] = curScreen;
        }

        enterScreen(curScreen);
    }

    /**
     * Drops the top entry without calling any enter hook. The update methods follow it with
     * pushScreen, which runs the hook for the screen that comes next.
     */
    private static void popScreen() {
        --stackTop;
        if (stackTop >= 0) {
            curScreen = screenStack[stackTop];
            if (stackTop > 0) {
                prevScreen = screenStack[stackTop - 1];
            }
            else {
                prevScreen = -1;
            }
        }
        else {
            curScreen = -1;
            // Keeps stackTop from going below -1 when popping an empty stack.
            if (stackTop < -1) {
                stackTop = -1;
            }
        }
    }

    /**
     * The main menu needs no setup, so the menu selection survives leaving and returning.
     */
    private static final void enterMainMenu() {
    }

    /**
     * Checks the exit prompt, then the delete prompt, then the no-save notice, and only then reads
     * menu navigation. Each prompt returns early, so the selection cannot move under an open
     * prompt.
     */
    private static final void updateMainMenu() {

        if (confirmExit) {
            if (KeyInput.isKeyPressed(327680)) {
                popScreen();
                Game.exitGame();
                return;
            }
            if (KeyInput.isKeyPressed(131072)) {
                confirmExit = false;
            }
            return;
        }
        else {
            if (confirmDelete) {
                // Accepting this prompt clears the stored records and starts level 0, the same way
                // a new game starts when no save exists.
                if (KeyInput.isKeyPressed(327680)) {
                	confirmDelete = false;
                    deleteAllRecords();
                    Game.currentLevel = 0;
                    popScreen();
                    Game.startLevel(0);
    				Game.frameDelay = 70l;
                    return;
                }
                if (KeyInput.isKeyPressed(131072)) {
                    confirmDelete = false;
                    // Declining pops the menu and pushes it again, which runs enterScreen(0).
                    popScreen();
                    pushScreen(0);
                }
                return;
            }
        }

        if (noSaveNotice) {
            // Any key closes the notice and returns to a fresh main menu.
            if (KeyInput.isAnyKeyPressed()) {
                noSaveNotice = false;
                popScreen();
                pushScreen(0);
            }
            return;
        }
        else {
            // Only the -1 result is acted on; -2 does nothing on this screen.
            int action = readNavInput(menuState);
            switch (action) {
            case -1: {
                switch (menuState[0]) {
                case 0:
                    // The save state is reloaded first, so the choice between prompting and
                    // starting at once follows the stored state.
                    Game.loadSaveInfo();
                    if (Game.hasSave) {
                    	confirmDelete = true;
                    	Game.hasSave = false;
                    } else {

                    	Game.currentLevel = 0;
	                    popScreen();
	                    Game.startLevel(0);
	    				Game.frameDelay = 70l;
                    }
                    break;
                case 1:
                	// With a save, its data is loaded and play resumes at Game.currentLevel;
                	// without one, the notice flag is raised.
                	Game.loadSaveInfo();
                	if (Game.hasSave) {
                		Game.loadGame();
	                    popScreen();
	                    Game.startLevel(Game.currentLevel);
						Game.frameDelay = 70l;
	                    break;
                	} else {
	                    noSaveNotice = true;
	                    break;
                	}

                // Entries 2 to 4 replace the menu with the screen of the same id.
                case 2:
                    popScreen();
                    pushScreen(2);
                    break;
                case 3:
                    popScreen();
                    pushScreen(3);
                    break;
                case 4:
                    popScreen();
                    pushScreen(4);
                    break;
                case 5:
                    confirmExit = true;
                    break;
                }
                break;
            }
            }

            return;
        }
    }

    /**
     * deleteRecordStore catches its own exceptions, so a missing store does not stop the others
     * from being deleted.
     */
    private static void deleteAllRecords() {
        try {
            deleteRecordStore("gedoulevel");
            deleteRecordStore("RMS_GAME");
            deleteRecordStore("RMS_CONFIG_test");
            deleteRecordStore("RMS_PASS_GAME");
            deleteRecordStore("RMS_JOIN");
        }
        catch (Exception e) {
        }
    }

    /**
     * Opening with createIfNecessary false throws for a store that does not exist, so nothing gets
     * created here. The store is closed before deletion because MIDP refuses to delete a record
     * store that is still open.
     */
    public static void deleteRecordStore(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            if (store != null) {
            	store.closeRecordStore();
                store = null;
                RecordStore.deleteRecordStore(name);
            }
        }
        catch (Exception e) {
        }
    }

    private static final void drawMainMenu(Graphics g) {
    	// Draws frame 0 of sprite 0 centred on the screen; the returned next frame is dropped, so
    	// this background stays on one frame.
    	drawSpriteSequence(g, 0, 0, 0, 120, 160);

        g.setColor(0, 0, 0);
        // Only the currently selected label is shown, near the bottom edge.
        Draw.drawBorderedString(g, menuLabels[menuState[0]], 120, 300, Graphics.HCENTER | Graphics.BOTTOM, 0xff00, 0xffff00);

        // Each raised flag draws Game.drawOverlay and then its own text on top of the menu.
        if (confirmExit) {
            Game.drawOverlay(g, 0);
            Draw.drawBorderedString(g, "退出游戏吗？", 120, 160, Graphics.HCENTER | Graphics.BASELINE, 0xff00, 0xffff00);
            Draw.drawBorderedString(g, "是", 0, 320, Graphics.LEFT | Graphics.BOTTOM, 0xff00, 0xffff00);
            Draw.drawBorderedString(g, "否", 240, 320, Graphics.RIGHT | Graphics.BOTTOM, 0xff00, 0xffff00);
        }

        if (confirmDelete) {
            Game.drawOverlay(g, 0);
            Draw.drawBorderedString(g, "新游戏删除存档", 120, 160, Graphics.HCENTER | Graphics.BASELINE, 0xff00, 0xffff00);
            Draw.drawBorderedString(g, "是", 0, 320, Graphics.LEFT | Graphics.BOTTOM, 0xff00, 0xffff00);
            Draw.drawBorderedString(g, "否", 240, 320, Graphics.RIGHT | Graphics.BOTTOM, 0xff00, 0xffff00);
        }

        if (noSaveNotice) {
            Game.drawOverlay(g, 0);
            Draw.drawBorderedString(g, "没有存档！", 120, 160, Graphics.HCENTER | Graphics.BASELINE, 0xff00, 0xffff00);
        }
    }

    public static final void resetScrollY() {
        scrollY = textRect[4];
    }

    private static final void updateBackFromHelp() {
        if (KeyInput.isKeyPressed(131072)) {
            popScreen();
            pushScreen(0);
        }

    }

    /**
     * Each call moves the help text up by 3 pixels. Once the text has fully passed the top,
     * scrollY is reset and the scroll starts over; with textBottom at 105, the reset happens when
     * scrollY falls below -105.
     */
    public static final void drawHelp(Graphics g) {
        ++frameCounter;
        // drawSprite sets its own clip and then restores the full screen, so the overlay and the
        // text are drawn with the full-screen clip.
        g.setClip(0, 0, 120, 160);
        drawSpriteSequence(g, 1, 0, 0, 120, 160);
        Draw.fillAlphaRect(g, 0, 0, 240, 320, 0x66000000);
        g.setColor(0, 255, 0);
        int textBottom = drawWrappedText(g, Game.helpText[0], scrollY -= 3, textRect, Graphics.LEFT | Graphics.TOP);
        if (-scrollY > textBottom) {
            resetScrollY();
        }
        
        g.drawString("返回", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Gives the same start offset as resetScrollY; enterScreen uses it for screen 4.
     */
    private static final void resetScrollTop() {
        scrollY = textRect[4];
    }

    private static final void updateBackFromCredits() {
        if (KeyInput.isKeyPressed(131072)) {
            popScreen();
            pushScreen(0);
        }

    }

    /**
     * Scrolls Game.aboutText the same way drawHelp scrolls the help text, but does not touch
     * frameCounter.
     */
    private static final void drawScrollingCredits(Graphics g) {
        
        g.setClip(0, 0, 120, 160);
        drawSpriteSequence(g, 1, 0, 0, 120, 160);
        Draw.fillAlphaRect(g, 0, 0, 240, 320, 0x66000000);
        g.setColor(0, 255, 0);
        int textBottom = drawWrappedText(g, Game.aboutText[0], scrollY -= 3, textRect, Graphics.LEFT | Graphics.TOP);
        if (-scrollY > textBottom) {
        	resetScrollTop();
        }
        

        g.drawString("返回", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Draws the dialog background along the bottom edge and, when the layout has an icon rect, the
     * icon inside it; the caller's colour is restored at the end. layoutId must be one of 327680
     * to 327683 for getLayout to return a layout.
     */
    public static final void drawDialog(Graphics g, int layoutId, Listener listener, int iconIndex, boolean flag) {
        int oldColor = g.getColor();

        int[][] layout = getLayout(layoutId);

        if (dialogBackground == null) {
            try {
                // If loading fails, the field stays null and the next call tries again, while this
                // call skips the background.
                dialogBackground = Draw.loadImage("dlg", false);
            }
            catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
        if (dialogBackground != null) {
        	// Aligns the image's bottom with the screen's bottom edge at y 320.
        	g.drawImage(dialogBackground, 0, 320 - dialogBackground.getHeight(), Graphics.LEFT | Graphics.TOP);
        }

        if (layout.length > 1) {
            // For layout 0 the icon rect is {-1, 0, 246, 16, 16}, which gives x 8 and y 254 +
            // Layout.baselineOffset.
            int[] iconPos = anchorPoint(layout[1], Graphics.HCENTER | Graphics.BASELINE);
            Game.drawIcon(g, (byte) 1, iconIndex, iconPos[0], iconPos[1]);
        }

        g.setColor(oldColor);
    }

    /**
     * Maps the four consecutive ids to dialogLayouts 0 to 3; any other id gives null.
     */
    public static final int[][] getLayout(int layoutId) {
        switch (layoutId) {
        case 327680: {
            return dialogLayouts[0];
        }
        case 327681: {
            return dialogLayouts[1];
        }
        case 327682: {
            return dialogLayouts[2];
        }
        case 327683: {
            return dialogLayouts[3];
        }
        }

        return null;
    }

    /**
     * enterScreen, updateScreen and drawScreen share the ids 0 to 4; a new screen needs a case in
     * all three, and unknown ids do nothing.
     */
    private static void enterScreen(int screenId) {
        switch (screenId) {
        case 0: {
            enterMainMenu();
            break;
        }
        case 1: {
            loadRanking();
            break;
        }
        case 2: {
            resetSettingsSelection();
            break;
        }
        case 3: {
            resetScrollY();
            break;
        }
        case 4: {
            resetScrollTop();
            break;
        }
        default: {
            break;
        }
        }
    }

    private static void updateScreen(int screenId) {
        switch (screenId) {
        case 0: {
            updateMainMenu();
            break;
        }
        case 1: {
            updateBackFromRecords();
            break;
        }
        case 2: {
            updateSettings();
            break;
        }
        case 3: {
            updateBackFromHelp();
            break;
        }
        case 4: {
            updateBackFromCredits();
            break;
        }
        default: {
            break;
        }
        }
    }

    private static void drawScreen(Graphics g, int screenId) {
        switch (screenId) {
        case 0: {
            drawMainMenu(g);
            break;
        }
        case 1: {
            drawRecords(g);
            break;
        }
        case 2: {
            drawSettings(g);
            break;
        }
        case 3: {
            drawHelp(g);
            break;
        }
        case 4: {
            drawScrollingCredits(g);
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * Runs each time screen 1 is entered: it reloads the records, builds a new RecordTable sized
     * to their count, and loads the digit and font images again.
     */
    public static final void loadRanking() {
        Game.loadRecords();
        Game.recordTable = new RecordTable(Game.records.length, 10);
        Game.digitImage = Draw.loadImage("shizi", true);

        Game.fontImage = Draw.loadImage("font", true);
    }

    private static final void updateBackFromRecords() {
        if (KeyInput.isKeyPressed(131072)) {
            popScreen();
            pushScreen(0);
        }

    }

    /**
     * Lists the top entries in rows 20 pixels apart, starting at y 42; the second rank, for
     * example, has its label at y 62. The row count comes from Game.recordTable, so loadRanking
     * must have run first, as it does when screen 1 is pushed.
     */
    private static final void drawRecords(Graphics g) {
        g.fillRect(0, 0, 160, 240);
        g.fillRect(160, 0, 160, 240);

        g.setClip(0, 0, 120, 160);
        drawSpriteSequence(g, 1, 0, 0, 120, 160);
        Draw.fillAlphaRect(g, 0, 0, 240, 320, 0x66000000);
        
        int rank = 0;
        if (Game.records.length != 0) {

            byte count = Game.recordTable.getCount();

            while (rank < count) {
                g.setColor(0xff, 0xff, 0xff);
                g.drawString(new StringBuffer().append("第").append((rank + 1)).append("名").toString(), 30, 42 + rank * 20, 0);
                Game.drawRecordField(g, Game.records[rank][1], new int[] { 0, 70, 46 + rank * 20, 55, 12 }, 0);
                Draw.drawImageNumber(g, Game.digitImage, Game.records[rank][2], new int[] { 0, 150, 46 + rank * 20, 55, 12 }, 8, 10);
                // The clip is reset after each row because the field and number helpers may leave
                // their own clip set.
                g.setClip(0, 0, 240, 320);
                ++rank;
            }
        }
        else {
            g.drawString("没有任何记录快玩游戏留下的记录", 120, 160, Graphics.TOP | Graphics.HCENTER);
        }

        g.drawString("返回", 204, 290, 0);
    }

    /**
     * Every visit to settings starts with the sound row focused.
     */
    public static final void resetSettingsSelection() {
        MainMenu.difficultySelected = false;
        MainMenu.soundSelected = true;
    }

    /**
     * Key 65 or 4098 moves focus between the rows, 131072 saves and returns to the menu, and
     * 65536, 262144 or 512 flips the focused value. The branch is chosen before the keys are read,
     * so a toggle in the same frame as a focus change still affects the row that had focus first.
     */
    private static final void updateSettings() {
        if (soundSelected) {
            if (KeyInput.isKeyPressed(65) || KeyInput.isKeyPressed(4098)) {
                soundSelected = false;
                difficultySelected = true;
            }

            if (KeyInput.isKeyPressed(131072)) {
            	Game.saveSettings();
                popScreen();
                pushScreen(0);
            } else {
            	if (KeyInput.isKeyPressed(65536) || KeyInput.isKeyPressed(262144) || KeyInput.isKeyPressed(512)) {
	            	// Sound playback starts or stops as soon as the setting flips, not only when
	            	// it is saved.
	            	Game.soundOn = !Game.soundOn;
	            	if (Game.soundOn) {
	            		Game.soundPlayer.play(0, -1);
	            	} else {
	            		Game.soundPlayer.stop();
	            	}
            	}
            }



        }
        else if (MainMenu.difficultySelected) {
            if (KeyInput.isKeyPressed(65) || KeyInput.isKeyPressed(4098)) {
            	soundSelected = true;
            	difficultySelected = false;
            }

            if (KeyInput.isKeyPressed(131072)) {
            	Game.saveSettings();
                popScreen();
                pushScreen(0);
            } else {
            	if (KeyInput.isKeyPressed(65536) || KeyInput.isKeyPressed(262144) || KeyInput.isKeyPressed(512)) {
	            	Game.hardMode = !Game.hardMode;
            	}
            }
        }

    }

    /**
     * Both rows are always drawn; the focused row is blue and the other green, at y 140 for sound
     * and y 180 for difficulty. If neither flag is set, only the overlay and the back label
     * appear.
     */
    private static final void drawSettings(Graphics g) {
        Game.drawOverlay(g, 0);
        g.setClip(0, 0, 120, 160);
        if (soundSelected) {
            drawSpriteSequence(g, 1, 0, 0, 120, 160);
        	Draw.fillAlphaRect(g, 0, 0, 240, 320, 0x66000000);
        	g.setColor(0, 0, 255);
        	if (Game.soundOn) {
        		g.drawString("声音：开", 120, 140, Graphics.TOP | Graphics.HCENTER);
        	} else {
        		g.drawString("声音：关", 120, 140, Graphics.TOP | Graphics.HCENTER);

        	}
        	g.setColor(0, 255, 0);
        	if (Game.hardMode) {
        		g.drawString("难度：困难", 120, 180, Graphics.TOP | Graphics.HCENTER);
        	} else {
        		g.drawString("难度：容易", 120, 180, Graphics.TOP | Graphics.HCENTER);

        	}
        }
        else if (difficultySelected) {
            drawSpriteSequence(g, 1, 0, 0, 120, 160);
        	Draw.fillAlphaRect(g, 0, 0, 240, 320, 0x66000000);
        	g.setColor(0, 255, 0);

        	if (Game.soundOn) {
        		g.drawString("声音：开", 120, 140, Graphics.TOP | Graphics.HCENTER);
        	} else {
        		g.drawString("声音：关", 120, 140, Graphics.TOP | Graphics.HCENTER);

        	}
		g.setColor(0, 0, 255);
        	if (Game.hardMode) {
        		g.drawString("难度：困难", 120, 180, Graphics.TOP | Graphics.HCENTER);
        	} else {
        		g.drawString("难度：容易", 120, 180, Graphics.TOP | Graphics.HCENTER);

        	}
        }
		g.setColor(0, 255, 0);
        g.drawString("返回", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);

    }
    

    /**
     * Loads the menu image resources from paths defined in imagePaths[].
     * If already loaded, does nothing.
     */
    public static void loadMenuImages() {
        // Loads only while the array is null, so repeated calls reuse the images until
        // releaseMenuImages runs.
        if (menuImages == null) {
            menuImages = new Image[imagePaths.length];
            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = Draw.loadImage(imagePaths[i], true);
            }
        }
    }

    /**
     * Releases loaded menu image resources to free memory.
     */
    public static void releaseMenuImages() {
        // Once the array is null again, drawSpriteSequence cannot be used until loadMenuImages
        // runs.
        if (menuImages != null) {
            for (int i = 0; i < menuImages.length; i++) {
                if (menuImages[i] != null) {
                    menuImages[i] = null;
                }
            }
            menuImages = null;
        }
    }
    
    /**
     * Draws every part of one frame centred on (centerX, centerY) and returns the next frame
     * index, wrapping to 0 after the last frame. Callers must keep the returned value to animate;
     * with 3 frames, currentFrame 2 returns 0.
     */
    public static int drawSpriteSequence(Graphics g, int spriteIndex, int animId, int currentFrame, int centerX, int centerY) {
        int frameCount = spriteLayouts[spriteIndex][animId].length;
        int partCount = spriteLayouts[spriteIndex][animId][currentFrame].length / 3;
        if (partCount == 0) {
            partCount = 1;
        }
        for (int part = 0; part < partCount; ++part) {
            short offsetX;
            short offsetY;
            // A frame holding a single value draws that rect at zero offset.
            if (spriteLayouts[spriteIndex][animId][currentFrame].length == 1)
            {
                offsetX = 0;
                offsetY = 0;
            }
            else {
                offsetX = spriteLayouts[spriteIndex][animId][currentFrame][(part * 3) + 1];
                offsetY = spriteLayouts[spriteIndex][animId][currentFrame][(part * 3) + 2];
            }

            short rectIndex = spriteLayouts[spriteIndex][animId][currentFrame][part * 3];
            short transform = 0;
            // The sixth value, when present, picks the drawSprite transform; without it the rect
            // is drawn untransformed.
            if (spriteRects[rectIndex].length > 5)
                transform = spriteRects[rectIndex][5];

            // The destination corner is the centre plus the offset minus half the rect size; rect
            // 0 (240x320) at centre (120, 160) with no offset lands at (0, 0).
            drawSprite(g, 
                MainMenu.menuImages[spriteRects[rectIndex][0]], 
                spriteRects[rectIndex][1],
                spriteRects[rectIndex][2], 
                spriteRects[rectIndex][3], 
                spriteRects[rectIndex][4], 
                offsetX + centerX - spriteRects[rectIndex][3] / 2, 
                offsetY + centerY - spriteRects[rectIndex][4] / 2, 
                Graphics.LEFT | Graphics.TOP, 
                transform);
        }
        
        if (currentFrame >= frameCount - 1) {
        	currentFrame = 0;
        } else {
        	++currentFrame;
        }
        return currentFrame;
    }
    
    /**
     * Draws a sprite from a sheet image with optional transformation.
     * @param g          Graphics context
     * @param sheet      Source image (sprite sheet)
     * @param sx         Source x
     * @param sy         Source y
     * @param sw         Source width
     * @param sh         Source height
     * @param dstX       Destination x
     * @param dstY       Destination y
     * @param anchor     Anchor type (as in Graphics)
     * @param transform  Transformation type
     */
    public static void drawSprite(Graphics g, Image sheet, int sx, int sy, int sw, int sh, int dstX, int dstY, int anchor, int transform) {
        // Cuts a region out of the sheet by clipping to the destination and shifting the whole
        // sheet so the region lands there. For example, sx 40 with dstX 10 draws the sheet at x
        // -30. The offsets assume a LEFT|TOP anchor, the clip is reset to 240x320 afterwards, and
        // codes other than 0 to 5 draw nothing.
        if (transform == 0) {
            g.setClip(dstX, dstY, sw, sh);
            g.drawImage(sheet, dstX - sx, dstY - sy, anchor);
            g.setClip(0, 0, 240, 320);
        }  else if (transform == 1) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
            // After a quarter turn the region covers sh by sw pixels, so the clip swaps them. The
            // sheet offset is measured from the sheet edge that the rotation moves to the left or
            // top.
            g.setClip(dstX, dstY, sh, sw);
            directGraphics.drawImage(sheet, dstX - sy, dstY - (sheet.getWidth() - sx - sw), anchor, DirectGraphics.ROTATE_90);
            g.setClip(0, 0, 240, 320);
        }
        else if (transform == 2) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
            g.setClip(dstX, dstY, sw, sh);
            // A half turn keeps the region size and measures both offsets from the far edges of
            // the sheet.
            directGraphics.drawImage(sheet, dstX - (sheet.getWidth() - sx - sw), dstY - (sheet.getHeight() - sy - sh), anchor, DirectGraphics.ROTATE_180);
            g.setClip(0, 0, 240, 320);
        }
        else if (transform == 3) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
            g.setClip(dstX, dstY, sh, sw);
            directGraphics.drawImage(sheet, dstX - (sheet.getHeight() - sy - sh), dstY - sx, anchor, DirectGraphics.ROTATE_270);
            g.setClip(0, 0, 240, 320);
        }
        else if (transform == 4) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
            g.setClip(dstX, dstY, sw, sh);
            // A horizontal flip changes only the x offset, which is measured from the sheet's
            // right edge; the vertical flip below does the same for y from the bottom edge.
            directGraphics.drawImage(sheet, dstX - (sheet.getWidth() - sx - sw), dstY - sy, anchor, DirectGraphics.FLIP_HORIZONTAL);
            g.setClip(0, 0, 240, 320);
        }
        else if (transform == 5) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
            g.setClip(dstX, dstY, sw, sh);
            directGraphics.drawImage(sheet, dstX - sx, dstY - (sheet.getHeight() - sy - sh), anchor, DirectGraphics.FLIP_VERTICAL);
            g.setClip(0, 0, 240, 320);
        } 
    }

 
}
