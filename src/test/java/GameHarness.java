import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts TruBatGioi in MicroEmulator's headless launcher, in this JVM, and drives it the way a
 * user does: key presses on the current canvas. One MIDlet a JVM (MicroEmulator keeps it in
 * statics), so each test class runs in a fork of its own.
 */
final class GameHarness {
    static final String LARGE = "org/microemu/device/large/device.xml";

    private GameHarness() {
    }

    /** Starts the MIDlet on the default (176x220) device, or the large one (240x320). */
    static TruBatGioi start(boolean large, String... extraArgs) throws InterruptedException {
        // There are three fixed options and the MIDlet name, plus two for --device, so the large
        // device with no extras takes 6 slots.
        final String[] args = new String[extraArgs.length + (large ? 6 : 4)];
        int n = 0;
        args[n++] = "--usesystemclassloader";
        args[n++] = "--rms";
        args[n++] = "memory";
        if (large) {
            args[n++] = "--device";
            args[n++] = LARGE;
        }
        // Extras go after the built-in options, and the MIDlet name always comes last.
        for (String extra : extraArgs) {
            args[n++] = extra;
        }
        args[n] = "TruBatGioi";
        Thread launcher = new Thread(() -> org.microemu.app.Headless.main(args));
        // Daemon, so the launcher thread never keeps the JVM alive after the tests.
        launcher.setDaemon(true);
        launcher.start();
        long end = System.currentTimeMillis() + 60000;
        // current() makes a Display when the MIDlet has none yet, racing the MIDlet's own
        // Display.getDisplay (the loser's screens never show); so ask only once the MIDlet has one
        while (!(MIDletBridge.getCurrentMIDlet() instanceof TruBatGioi)
                || MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess() == null
                || current() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(50);
        }
        return (TruBatGioi) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        // Null until a MIDlet exists.
        return midlet == null ? null : Display.getDisplay((javax.microedition.midlet.MIDlet) midlet).getCurrent();
    }

    /** Waits until the current screen is of the given class, and returns it. */
    @SuppressWarnings("unchecked")
    static <T> T waitFor(Class<T> screen, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!screen.isInstance(current())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + screen.getName() + " but the screen is " + current());
            }
            Thread.sleep(20);
        }
        return (T) current();
    }

    /** Waits until the condition holds. */
    static void waitUntil(String what, long timeoutMs, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition runs before each timeout check, so it runs at least once; a condition with
        // side effects, such as a key press, repeats every 20 ms.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    /** Presses and releases a raw key code on the current screen, as the device's keypad does. */
    static void press(int keyCode) throws InterruptedException {
        // The key stays down 80 ms and the press waits 80 ms after release, so presses in a row
        // stay apart and each returns with the key up.
        hold(keyCode);
        Thread.sleep(80);
        release(keyCode);
        Thread.sleep(80);
    }

    static void hold(int keyCode) {
        display().keyPressed(keyCode);
    }

    static void release(int keyCode) {
        display().keyReleased(keyCode);
    }

    /** The device's key code for a game action (Canvas.UP, FIRE, ...). */
    static int action(int gameAction) {
        // Works only while the current screen is a Canvas.
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    /**
     * Raw key codes, sent as they are rather than mapped through getKeyCode.
     */
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    /** Reads a field of the game's own classes, private ones too. */
    static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static int getInt(Object target, String name) throws Exception {
        // The field must hold an Integer; it is unboxed here, so null throws.
        return ((Integer) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Searches from the class itself upward, so a subclass field hides a parent's field of the
        // same name.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Lets private fields be read and written.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Draws nothing and notes where each image region and pixel block would land, {sourceX,
     * width, x, y} a call, so a test can see positions that blank art hides.
     */
    static final class DrawLog extends Graphics {
        final List<Image> images = new ArrayList<>();
        final List<int[]> calls = new ArrayList<>();

        @Override
        public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
            // Images and calls grow together, so index i in one list matches index i in the other.
            images.add(image);
            calls.add(new int[] {sx, w, x, y});
        }

        @Override
        public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha) {
            // Pixel blocks have no image, so they are noted as null with source x 0.
            images.add(null);
            calls.add(new int[] {0, w, x, y});
        }

        @Override
        public int getClipX() {
            return 0;
        }

        @Override
        public int getClipY() {
            return 0;
        }

        @Override
        public int getClipWidth() {
            // A 1000 x 1000 clip from the origin, so drawing code that culls to the clip keeps
            // everything on either device's screen.
            return 1000;
        }

        @Override
        public int getClipHeight() {
            return 1000;
        }
    }

    /** Behind the activation: makes the level and loads it through the loading screen, as the stage map does. */
    static GameScreen enterLevel(TruBatGioi game, int id) throws Exception {
        // Sets the activation flag to 1 before the level is made.
        game.kich_hoat = 1;
        GameScreen level = new GameScreen(game, id);
        // Set before the intro shows; the wait below ends only when this same object becomes
        // current.
        game.gameScreen = level;
        game.display.setCurrent(new IntroCutscene(game));
        waitUntil("level " + id, 30000, () -> current() == level);
        return level;
    }

    /** Shows a fresh main menu, as the game does when a screen returns to it. */
    static MainMenuCanvas mainMenu(TruBatGioi game, boolean canContinue) throws Exception {
        game.isCont = canContinue;
        game.menuCanvas = new MainMenuCanvas(game, canContinue);
        final MainMenuCanvas menu = game.menuCanvas;
        game.display.setCurrent(menu);
        waitUntil("the new main menu", 2000, () -> current() == menu);
        return menu;
    }

    /** Moves to the main menu's entry with 6 and confirms it with 5. */
    static void chooseEntry(MainMenuCanvas menu, int entry) throws Exception {
        // '6' is the character code MIDP uses for KEY_NUM6; it takes at most five presses, so an
        // entry further away fails.
        for (int i = 0; i < 5 && getInt(menu, "menuIndex") != entry; i++) {
            press('6');
        }
        if (getInt(menu, "menuIndex") != entry) {
            throw new AssertionError("the menu did not reach entry " + entry);
        }
        press('5');
    }
}
