import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs inside a level on the default device (176x220), and the rules they rest on. */
public class InLevelTest extends InLevelJobs {
    @BeforeClass
    public static void startGame() throws Exception {
        game = GameHarness.start(false);
    }

    /** Each item slot, used from the menu: its effect, its cap, and no use without the item. */
    @Test
    public void eachItemTakesItsEffectUpToItsCapAndNoneWithoutTheItem() throws Exception {
        GameScreen gs = level();
        // Health and power start just under their caps of 250 and 60, so the first pass shows the
        // caps. Slot 2 holds no item, so the freeze timer stays 0.
        game.info_health = 240;
        game.info_power = 58;
        game.n_item[2] = 0;
        openItems(0);
        for (int slot = 0; slot < 6; slot++) {
            GameHarness.press(key(Canvas.FIRE));
            GameHarness.press(key(Canvas.FIRE));
            GameHarness.press(key(Canvas.RIGHT));
        }
        assertEquals(250, game.info_health);
        assertEquals(160, gs.shieldTimer);
        assertEquals(0, gs.freezeTimer);
        assertEquals(60, game.info_power);
        assertTrue(gs.doubleAttack);
        assertEquals(160, gs.powerTimer);
        for (int slot = 0; slot < 6; slot++) {
            assertEquals("slot " + slot, 0, game.n_item[slot]);
        }
        // Below the caps: peaches give 20 + 5 * level health, the bagua 5 + level power.
        game.n_item[0] = 1;
        game.n_item[2] = 1;
        game.n_item[3] = 1;
        game.info_health = 100;
        game.info_power = 30;
        // This pass uses only four slots. Slot 1 was emptied by the first pass and must stay at 0.
        for (int slot = 0; slot < 4; slot++) {
            GameHarness.press(key(Canvas.FIRE));
            GameHarness.press(key(Canvas.FIRE));
            GameHarness.press(key(Canvas.RIGHT));
        }
        // These results match level 1: 100 + 20 + 5 = 125 health and 30 + 5 + 1 = 36 power.
        assertEquals(125, game.info_health);
        assertEquals(160, gs.freezeTimer);
        assertEquals(36, game.info_power);
        assertEquals(0, game.n_item[1]);
        GameHarness.press(BACK);
        GameHarness.press(BACK);
        assertEquals(1, state(gs));
        assertFalse(gs.outOfLife);
    }
}
