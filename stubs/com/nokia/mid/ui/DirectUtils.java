// Stand-in for Nokia's UI API (com.nokia.mid.ui): Nokia phones provide it, MicroEmulator and the registries don't.
// Only what the game calls, done with MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
