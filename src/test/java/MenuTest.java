/*
 * Presses keys on the running game to check the main menu's six labels wrap both ways, and that
 * help and about scroll their text and return to the label they were opened from.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void leftAndRightWalkAllSixLabelsAndWrap() throws Exception {
        ((byte[]) Phone.field("menuState"))[0] = 0;
        for (int i = 1; i <= 6; ++i) {
            // Presses 1 to 5 reach labels 1 to 5; the sixth press wraps to 0.
            int label = i % 6;
            Phone.press(Phone.RIGHT, () -> Phone.menuIndex() == label);
        }
        Phone.press(Phone.LEFT, () -> Phone.menuIndex() == 5);
        Phone.press(Phone.RIGHT, () -> Phone.menuIndex() == 0);
    }

    @Test
    public void helpAndAboutScrollTheirTextAndBackReturns() {
        for (int screen = 3; screen <= 4; ++screen) {
            Phone.open(screen, screen);
            int scrollY = MainMenu.scrollY;
            // The text scrolls up by itself, without any key pressed.
            Phone.waitFor(() -> MainMenu.scrollY < scrollY);
            Phone.press(Phone.RIGHT_SOFT, () -> MainMenu.curScreen == 0);
            assertEquals(screen, Phone.menuIndex());
        }
    }
}
