/*
 * Drives the stage map through the UI as a player would, using GameHarness to press and hold keys,
 * tap the screen and read or set the canvas's private fields by name. A concrete subclass starts
 * the game once in its @BeforeClass through startOn, and the tests then share that static game.
 * Helpers such as openMap overwrite its stage, lives and activation and put up a fresh
 * StageMapCanvas. walkOnto and tap turn a goal into key or pointer events, and assertEntered
 * checks that confirming led into a level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The stage map's jobs, run on the device its subclass starts: the intro and its skip, walking,
 * entering an open stage, the exit prompt, and the touch zones.
 */
public abstract class StageMapCases {
    static TruBatGioi game;

    /**
     * Waits up to 30 s for the main menu, so the splash has passed before any test puts up its own
     * screen.
     */
    static void startOn(boolean large) throws Exception {
        game = GameHarness.start(large);
        GameHarness.waitFor(MainMenuCanvas.class, 30000);
    }

    /**
     * Payment is a static flag on the SMS connection, so a test that turned it on would leave
     * later tests paid; resetting it after each test keeps unpaid as the starting answer.
     */
    @After
    public void unpaid() {
        org.microemu.cldc.sms.Connection.setPaid(false);
    }

    /** Shows a fresh map (no intro) for a player at the given stage, lives and activation. */
    static StageMapCanvas openMap(int stage, int life, int kichHoat) throws Exception {
        game.stage = stage;
        game.life = life;
        game.kich_hoat = kichHoat;
        // Cleared so a test can tell, through assertNull or assertEntered, whether confirming
        // created a new game screen.
        game.gameScreen = null;
        StageMapCanvas map = new StageMapCanvas(game, false);
        game.display.setCurrent(map);
        // Waits until the canvas is current and its gameThread field is set, so the steps that
        // follow act on a running map.
        GameHarness.waitUntil("the map's loop", 3000,
            () -> GameHarness.current() == map && GameHarness.get(map, "gameThread") != null);
        return map;
    }

    /** Holds the direction keys until the hero stands on the marker of the given stage (1-based). */
    static void walkOnto(StageMapCanvas map, int stage) throws Exception {
        int tx = ((int[]) GameHarness.get(map, "stageX"))[stage - 1];
        int ty = ((int[]) GameHarness.get(map, "stageY"))[stage - 1];
        // The hero counts as on the marker once each offset is within the hit size less 2; for
        // example, hitWidth 10 gives reachX 8, so a hero 9 px right of the marker still holds LEFT
        // and lets go at 8 px.
        int reachX = GameHarness.getInt(map, "hitWidth") - 2;
        int reachY = GameHarness.getInt(map, "hitHeight") - 2;
        int[] keys = {GameHarness.action(Canvas.LEFT), GameHarness.action(Canvas.RIGHT),
            GameHarness.action(Canvas.UP), GameHarness.action(Canvas.DOWN)};
        boolean[] held = new boolean[4];
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            int dx = GameHarness.getInt(map, "heroX") - tx;
            int dy = GameHarness.getInt(map, "heroY") - ty;
            // The order matches keys: a hero right of or below the target wants LEFT or UP, and
            // one left of or above it wants RIGHT or DOWN.
            boolean[] want = {dx > reachX, dx < -reachX, dy > reachY, dy < -reachY};
            boolean any = false;
            for (int k = 0; k < 4; k++) {
                // Only a change in want sends hold or release, so a key stays down across polls
                // instead of being pressed again every 5 ms.
                if (want[k] != held[k]) {
                    if (want[k]) {
                        GameHarness.hold(keys[k]);
                    } else {
                        GameHarness.release(keys[k]);
                    }
                    held[k] = want[k];
                }
                any |= want[k];
            }
            // By this point the loop above has released every held key, because all wants are
            // false, so no key stays down after return.
            if (!any) {
                return;
            }
            // Gives up after 10 s instead of looping forever if the hero cannot get there.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the hero did not reach stage " + stage);
            }
            Thread.sleep(5);
        }
    }

    static void fire() throws Exception {
        GameHarness.press(GameHarness.action(Canvas.FIRE));
    }

    static boolean flag(StageMapCanvas map, String name) throws Exception {
        return ((Boolean) GameHarness.get(map, name)).booleanValue();
    }

    /** Checks that confirm led to the loading screen for the given level, then stops it. */
    static void assertEntered(int level) throws Exception {
        // The loading screen must appear within 3 s, and the level number is read from the game
        // screen that confirm created.
        IntroCutscene loading = GameHarness.waitFor(IntroCutscene.class, 3000);
        assertNotNull(game.gameScreen);
        assertEquals(level, game.gameScreen.levelId);
        GameHarness.set(loading, "thread", null);
    }

    static void tap(int x, int y) throws Exception {
        // Press and release go straight to the emulator's display access at the same point, with
        // 80 ms pauses that give the canvas time to handle each event.
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().pointerPressed(x, y);
        Thread.sleep(80);
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().pointerReleased(x, y);
        Thread.sleep(80);
    }

    @Test
    public void newGameIntroScrollsAndTheSoftKeySkipsIt() throws Exception {
        // FIRE on this fresh menu opens a StageMapCanvas whose phase starts at 0, the intro.
        MainMenuCanvas menu = new MainMenuCanvas(game, false);
        game.display.setCurrent(menu);
        GameHarness.waitUntil("the main menu", 3000, () -> GameHarness.current() == menu);
        fire();
        StageMapCanvas map = GameHarness.waitFor(StageMapCanvas.class, 3000);
        assertEquals(0, GameHarness.getInt(map, "phase"));
        int y = GameHarness.getInt(map, "introY");
        // introY dropping below its first value shows the intro scrolls by itself.
        GameHarness.waitUntil("the intro to scroll", 2000, () -> GameHarness.getInt(map, "introY") < y);
        GameHarness.set(map, "introY", Integer.valueOf(180)); // far from its end, so the skip is what ends it
        GameHarness.press(GameHarness.SOFT_RIGHT);
        // This is checked right after the press with no wait, and introY having stayed above -620
        // rules out the intro having ended by scrolling.
        assertEquals(1, GameHarness.getInt(map, "phase"));
        assertTrue(GameHarness.getInt(map, "introY") > -620);
        // A new game starts at stage 1 with 3 lives.
        assertEquals(1, game.stage);
        assertEquals(3, game.life);
    }

    @Test
    public void heroWalksWithTheDirectionKeysAndStopsAtTheEdge() throws Exception {
        StageMapCanvas map = openMap(1, 3, 0);
        int x = GameHarness.getInt(map, "heroX");
        int y = GameHarness.getInt(map, "heroY");
        int right = GameHarness.action(Canvas.RIGHT);
        int down = GameHarness.action(Canvas.DOWN);
        GameHarness.hold(right);
        GameHarness.hold(down);
        // Holding both keys moves the hero diagonally toward the bottom-right corner until both
        // coordinates are within 2 px of the canvas size.
        GameHarness.waitUntil("the hero to reach the bottom right", 8000,
            () -> GameHarness.getInt(map, "heroX") >= map.getWidth() - 2
                && GameHarness.getInt(map, "heroY") >= map.getHeight() - 2);
        // Two samples 200 ms apart, taken while the keys are still held, show the hero has stopped
        // although the keys are down.
        Thread.sleep(200);
        int edgeX = GameHarness.getInt(map, "heroX");
        int edgeY = GameHarness.getInt(map, "heroY");
        Thread.sleep(200);
        GameHarness.release(right);
        GameHarness.release(down);
        // it stops there (within one 2-px step of the edge)
        assertEquals(edgeX, GameHarness.getInt(map, "heroX"));
        assertEquals(edgeY, GameHarness.getInt(map, "heroY"));
        // The hero moved from where it started and ends at most 1 px beyond the canvas size.
        assertTrue(edgeX > x && edgeX <= map.getWidth() + 1);
        assertTrue(edgeY > y && edgeY <= map.getHeight() + 1);
    }

    @Test
    public void confirmOnAnOpenStageEntersIt() throws Exception {
        // Progress at stage 2 makes stage 1 an earlier, open stage.
        StageMapCanvas map = openMap(2, 3, 0);
        walkOnto(map, 1);
        fire();
        assertEntered(1);
    }

    @Test
    public void menuSoftKeyOpensTheExitPromptWhichReturnsToTheMainMenu() throws Exception {
        StageMapCanvas map = openMap(1, 3, 0);
        // The right soft key toggles the prompt: the first press opens it, the second closes it,
        // and the third opens it again so FIRE can confirm.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertTrue(flag(map, "exitMenuOpen"));
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertFalse(flag(map, "exitMenuOpen"));
        GameHarness.press(GameHarness.SOFT_RIGHT);
        fire();
        GameHarness.waitFor(MainMenuCanvas.class, 3000);
        assertEquals(1, GameHarness.getInt(GameHarness.current(), "menuIndex")); // the game can be continued
    }

    @Test
    public void touchZonesDoWhatTheSoftKeysDo() throws Exception {
        // Built with true so it shows the intro; a tap in the bottom-right corner skips it as the
        // right soft key does.
        StageMapCanvas intro = new StageMapCanvas(game, true);
        game.display.setCurrent(intro);
        GameHarness.waitUntil("the intro", 3000, () -> GameHarness.current() == intro);
        GameHarness.set(intro, "introY", Integer.valueOf(180));
        // The size is read from the intro canvas and reused for the later taps on the map.
        int w = intro.getWidth();
        int h = intro.getHeight();
        tap(w - 5, h - 5);
        assertEquals(1, GameHarness.getInt(intro, "phase"));
        assertTrue(GameHarness.getInt(intro, "introY") > -620);

        StageMapCanvas map = openMap(1, 3, 0);
        // Stage 2 lies beyond progress stage 1, so the bottom-centre tap, acting as FIRE, raises
        // stageBlocked and a second tap clears it.
        walkOnto(map, 2);
        tap(w / 2, h - 5);
        assertTrue(flag(map, "stageBlocked"));
        tap(w / 2, h - 5);
        Thread.sleep(200);
        assertFalse(flag(map, "stageBlocked"));
        // Bottom-right opens the exit prompt and bottom-centre confirms it, just as the soft key
        // and FIRE do.
        tap(w - 5, h - 5);
        assertTrue(flag(map, "exitMenuOpen"));
        tap(w / 2, h - 5);
        GameHarness.waitFor(MainMenuCanvas.class, 3000);
    }
}
