import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the music /musicN.mid from the jar through MMAPI.
public class SoundPlayer {

    private Player player;

    public void play(int index, int loopCount) {
        // Stopping first keeps only one player open at a time.
        stop();
        try {
            // A missing file gives a null stream; createPlayer then throws, and this is caught
            // below.
            player = Manager.createPlayer(getClass().getResourceAsStream(
                    new StringBuffer().append("/music").append(index).append(".mid").toString()), "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        }
        catch (Exception e) {
            // no sound on this phone: the game goes on without it
        }
    }

    public void stop() {
        if (player != null) {
            try {
                // stop may throw MediaException; close still runs after it.
                player.stop();
            }
            catch (Exception e) {
            }
            player.close();
            player = null;
        }
    }
}
