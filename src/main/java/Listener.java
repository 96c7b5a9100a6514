// What a dialog reports to; MainMenu.drawDialog takes one and calls nothing on it.
public interface Listener {
}
