/*
 * Starts the game once on the default device and checks what a player sees first and the codes
 * that the emulator's keys map to. Each test waits up to 30 s for the main menu itself, because
 * JUnit does not promise the order in which tests run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start on the default device: splash, then the main menu, with the new-game defaults. */
public class StartTest {
    private static TruBatGioi game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameHarness.start(false);
    }

    @Test
    public void splashGivesWayToTheMainMenuWithNewGameDefaults() throws Exception {
        // The splash may already have given way to the menu by the time this runs, so either
        // screen is accepted.
        assertTrue(GameHarness.current() instanceof SplashCanvas || GameHarness.current() instanceof MainMenuCanvas);
        MainMenuCanvas menu = GameHarness.waitFor(MainMenuCanvas.class, 30000);
        assertEquals(176, menu.getWidth());
        assertEquals(220, menu.getHeight());
        assertEquals(3, game.life);
        assertEquals(1, game.stage);
        assertFalse(game.isCont);
        assertEquals(0, game.kich_hoat);
    }

    @Test
    public void softKeyMapperMapsThisHostsKeys() throws Exception {
        GameHarness.waitFor(MainMenuCanvas.class, 30000);
        SoftKeyMapper keys = SoftKeyMapper.getInstance();
        for (int digit = 0; digit <= 9; digit++) {
            // Digits map to 200 plus the digit, so '7' gives 207; the soft keys give negative
            // codes, and the five game actions give 221 to 225.
            assertEquals(200 + digit, keys.mapKeyCode('0' + digit));
        }
        assertEquals(212, keys.mapKeyCode('*'));
        assertEquals(211, keys.mapKeyCode('#'));
        assertEquals(-201, keys.mapKeyCode(GameHarness.SOFT_LEFT));
        assertEquals(-202, keys.mapKeyCode(GameHarness.SOFT_RIGHT));
        assertEquals(221, keys.mapKeyCode(GameHarness.action(Canvas.UP)));
        assertEquals(222, keys.mapKeyCode(GameHarness.action(Canvas.DOWN)));
        assertEquals(223, keys.mapKeyCode(GameHarness.action(Canvas.LEFT)));
        assertEquals(224, keys.mapKeyCode(GameHarness.action(Canvas.RIGHT)));
        assertEquals(225, keys.mapKeyCode(GameHarness.action(Canvas.FIRE)));
    }
}
