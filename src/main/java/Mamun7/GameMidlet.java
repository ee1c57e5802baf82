package Mamun7;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base: the host's first start runs maj(), which sets up the game; a later start after a
 * pause keeps the game as it is.
 */
public abstract class GameMidlet extends MIDlet {
    /**
     * Set before maj() runs, so a resume never repeats the setup.
     */
    private boolean started = false;

    public abstract void maj();

    protected void startApp() {
        if (!started) {
            started = true;
            maj();
        }
    }
}
