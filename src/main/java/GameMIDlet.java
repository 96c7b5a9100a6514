import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The start: the MIDlet that the phone runs. It reads the settings back and opens the game full screen.
public class GameMIDlet extends MIDlet {

    private Game game;

    protected void startApp() {
        // startApp runs again after a pause, so the game is built only once.
        if (game == null) {
            Game.midlet = this;
            // The settings are read before the canvas is made, so the music starts before the menu
            // does.
            Game.loadSettings();
            game = new Game();
            Display.getDisplay(this).setCurrent(game);
            new Thread(game).start();
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        Game.running = false;
        Game.soundPlayer.stop();
    }
}
