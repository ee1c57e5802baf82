/*
 * Drives the large-device main menu and its shop by keys and by touch, on one MIDlet that
 * startGame starts once for all tests. Each test sets the money, item counts or stage it relies on
 * in the shared game's fields first, then builds its own menu through GameHarness.mainMenu, so no
 * test depends on the screen another one left. It then reads screen fields by name to follow each
 * step. The shop test runs one long sequence: tabs, a tab's list, the gold grid, an SMS purchase
 * by touch, and the exit prompt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main menu on the large (240x320) device: new game, the story screen and the shop menu (GameMenuCanvas). */
public class LargeMenuTest {
    /**
     * The one game every test acts on; tests write its public fields directly to set up money,
     * stage and item counts.
     */
    private static TruBatGioi game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameHarness.start(true);
        // Tests begin only once the splash has given way to the main menu, allowing up to 30 s.
        GameHarness.waitFor(MainMenuCanvas.class, 30000);
    }

    @Test
    public void newGameOpensTheMapWithItsIntro() throws Exception {
        // Stage 9 is set first so that reading 1 afterwards shows new game reset it rather than
        // kept it.
        game.stage = 9;
        GameHarness.chooseEntry(GameHarness.mainMenu(game, false), 0);
        StageMapCanvas map = GameHarness.waitFor(StageMapCanvas.class, 2000);
        assertEquals(0, GameHarness.getInt(map, "phase"));
        assertEquals(1, game.stage);
    }

    @Test
    public void entry2OpensTheStoryScreenWhoseKeyReturns() throws Exception {
        // Kept so the final assertNotSame shows that leaving the story screen builds a new main
        // menu instead of showing this one again.
        MainMenuCanvas menu = GameHarness.mainMenu(game, true);
        GameHarness.chooseEntry(menu, 2);
        GameHarness.waitFor(StoryScreen.class, 2000);
        GameHarness.press('5');
        assertNotSame(menu, GameHarness.waitFor(MainMenuCanvas.class, 3000));
    }

    @Test
    public void entry3OpensTheShopMenuItsTabsGridsPurchasesAndExitPrompt() throws Exception {
        // 2100 gold pays for one 2000-gold cell and leaves 100, too little for the second attempt.
        game.info_money = 2100;
        // Known starting counts: cell 2 should go from 1 to 2 after the one paid purchase, and
        // item 0 should stay at 1 after the unpaid SMS attempt.
        game.n_item[2] = 1;
        game.n_item[0] = 1;
        GameHarness.chooseEntry(GameHarness.mainMenu(game, true), 3);
        GameMenuCanvas shop = GameHarness.waitFor(GameMenuCanvas.class, 2000);
        GameHarness.press('4');
        assertEquals(3, GameHarness.getInt(shop, "selectedTab"));
        GameHarness.press('4');
        GameHarness.press('5');
        assertEquals(1, GameHarness.getInt(shop, "menuDepth"));
        GameHarness.press('6');
        assertEquals(1, GameHarness.getInt(shop, "selectedItem"));
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(0, GameHarness.getInt(shop, "menuDepth"));
        GameHarness.press('6');
        // Shop grid: cell 2 (2000 gold) twice, with money for one.
        GameHarness.press('5');
        // Two presses of 6 move the grid selection from cell 0 to cell 2.
        GameHarness.press('6');
        GameHarness.press('6');
        // In each round the first 5 shows the item prompt and the second confirms it. Round one
        // pays 2000 and leaves 100. Round two finds 100 below the price and grants nothing, hence
        // 100 gold and a count of 2.
        for (int i = 0; i < 2; i++) {
            GameHarness.press('5');
            assertTrue((Boolean) GameHarness.get(shop, "itemPromptShown"));
            GameHarness.press('5');
        }
        assertEquals(100, game.info_money);
        assertEquals(2, game.n_item[2]);
        // Cell 0 by SMS, through touch on the bottom centre: unpaid, nothing is granted.
        GameHarness.press('4');
        GameHarness.press('4');
        int w = shop.getWidth();
        int h = shop.getHeight();
        // The first tap at the bottom centre opens the prompt; the second confirms it, which
        // closes the prompt and starts the SMS purchase.
        touch(w / 2, h - 5);
        assertTrue((Boolean) GameHarness.get(shop, "itemPromptShown"));
        touch(w / 2, h - 5);
        assertFalse((Boolean) GameHarness.get(shop, "itemPromptShown"));
        // Gives the purchase 500 ms to finish before checking that nothing was granted; this class
        // never sets the emulated SMS connection to paid.
        Thread.sleep(500);
        assertEquals(1, game.n_item[0]);
        // Back with the bottom right corner, then the exit prompt and Exit to a new main menu.
        touch(w - 5, h - 5);
        assertEquals(0, GameHarness.getInt(shop, "menuDepth"));
        touch(w - 5, h - 5);
        assertTrue((Boolean) GameHarness.get(shop, "showExitPrompt"));
        // SOFT_LEFT picks Exit. The following assertSame checks that the menu now shown is the one
        // held in game.menuCanvas.
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitFor(MainMenuCanvas.class, 3000);
        assertSame(game.menuCanvas, GameHarness.current());
    }

    /**
     * Sends the press straight to the current MIDlet's display access, then waits 80 ms so the
     * canvas handles it before the next assertion reads its fields.
     */
    private static void touch(int x, int y) throws InterruptedException {
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().pointerPressed(x, y);
        Thread.sleep(80);
    }
}
