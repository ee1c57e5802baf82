/*
 * Drives the default-device main menu: entry moves, new game, continue, the compact map, the
 * wrapped-text renderer, the shop menu (MenuCanvas) and exit, all on one MIDlet. The methods run
 * in name order, so z_ runs last. Most tests build a menu with GameHarness.mainMenu. Its second
 * argument decides whether the menu opens on entry 0 (false) or entry 1 (true), as the first test
 * checks. Shop purchases go through buy, which sets the shop's tab, depth and cell by field and
 * then confirms by key. The SMS case switches the emulated connection to paid for one purchase
 * only.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The main menu on the default (176x220) device: moving through its entries, new game, continue,
 * the compact map, the shop menu (MenuCanvas) and exit. Exit ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    private static TruBatGioi game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameHarness.start(false);
        GameHarness.waitFor(MainMenuCanvas.class, 30000);
    }

    @Test
    public void a_entriesMoveWith4And6AndSkipContinueWithoutASave() throws Exception {
        MainMenuCanvas menu = GameHarness.mainMenu(game, false);
        // Without a save the menu opens on entry 0.
        assertEquals(0, GameHarness.getInt(menu, "menuIndex"));
        // 2 and 8 (and up/down) are ignored on purpose: the one button is drawn with side arrows.
        GameHarness.press('8');
        GameHarness.press(GameHarness.action(Canvas.DOWN));
        GameHarness.press('2');
        assertEquals(0, GameHarness.getInt(menu, "menuIndex"));
        // 6 from entry 0 skips entry 1 and lands on 2, and 4 goes back to 0. LEFT from 0 wraps to
        // the last entry, 4, and RIGHT from 4 wraps to 0.
        GameHarness.press('6');
        assertEquals(2, GameHarness.getInt(menu, "menuIndex"));
        GameHarness.press('4');
        assertEquals(0, GameHarness.getInt(menu, "menuIndex"));
        GameHarness.press(GameHarness.action(Canvas.LEFT));
        assertEquals(4, GameHarness.getInt(menu, "menuIndex"));
        GameHarness.press(GameHarness.action(Canvas.RIGHT));
        assertEquals(0, GameHarness.getInt(menu, "menuIndex"));

        menu = GameHarness.mainMenu(game, true);
        // With a save the menu opens on entry 1. From there 4 goes to 0 and two presses of 6 pass
        // through 1 to 2, so entry 1 is reachable once a save exists.
        assertEquals(1, GameHarness.getInt(menu, "menuIndex"));
        GameHarness.press('4');
        GameHarness.press('6');
        GameHarness.press('6');
        assertEquals(2, GameHarness.getInt(menu, "menuIndex"));
    }

    @Test
    public void b_newGameResetsThePlayerAndOpensTheMapWithItsIntro() throws Exception {
        // A stage of 7 and 3 gold are set so the reset shows: new game leaves stage 1, 500 gold, 3
        // lives and isCont true.
        game.stage = 7;
        game.info_money = 3;
        MainMenuCanvas menu = GameHarness.mainMenu(game, false);
        GameHarness.chooseEntry(menu, 0);
        StageMapCanvas map = GameHarness.waitFor(StageMapCanvas.class, 2000);
        assertEquals(0, GameHarness.getInt(map, "phase"));
        assertEquals(1, game.stage);
        assertEquals(500, game.info_money);
        assertEquals(3, game.life);
        assertTrue(game.isCont);
    }

    @Test
    public void c_continueOpensTheMapWithoutIntroKeepingProgress() throws Exception {
        game.stage = 4;
        game.info_money = 1234;
        MainMenuCanvas menu = GameHarness.mainMenu(game, true);
        // FIRE on the starting entry 1 continues. Phase 1 is the map without its intro, and stage
        // and money keep the values set above.
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        StageMapCanvas map = GameHarness.waitFor(StageMapCanvas.class, 2000);
        assertEquals(1, GameHarness.getInt(map, "phase"));
        assertEquals(4, game.stage);
        assertEquals(1234, game.info_money);
    }

    @Test
    public void d_entry2OpensTheCompactMapWhoseKeyReturns() throws Exception {
        MainMenuCanvas menu = GameHarness.mainMenu(game, true);
        GameHarness.chooseEntry(menu, 2);
        CompactMapCanvas help = GameHarness.waitFor(CompactMapCanvas.class, 2000);
        // Holding 8 scrolls the panel; once panelOffset passes 90, 5 leaves to a new main menu.
        GameHarness.hold('8');
        GameHarness.waitUntil("the text to scroll", 3000, () -> GameHarness.getInt(help, "panelOffset") > 90);
        GameHarness.release('8');
        GameHarness.press('5');
        assertNotSame(menu, GameHarness.waitFor(MainMenuCanvas.class, 3000));
    }

    @Test
    public void d_wrappedTextStartsTheLineAfterANewlineAtTheLeftEdge() {
        // 'a' is 7 px wide: the second word does not fit the 110 px line and wraps, and the newline
        // after it starts the third line at x.
        String text = "aaaa aaaaaaaaaaaaa\naa";
        GameHarness.DrawLog log = new GameHarness.DrawLog();
        // Draws at x 10, y 20 with a 110 px width. The entry two from the end stands for the first
        // 'a' of the two on the last line. Index 2 holds x and index 3 holds y, and lines are 17
        // px apart, so it sits at the first glyph's x and 34 px lower.
        FontRenderer.drawWrapped(log, 10, 20, FontRenderer.pipoAbv2PipoByte(text), 0, 0, 0, text.length(), 110);
        int[] first = log.calls.get(0);
        int[] third = log.calls.get(log.calls.size() - 2);
        assertEquals(first[2], third[2]);
        assertEquals(first[3] + 2 * 17, third[3]);
    }

    /** Shows the shop menu (entry 3) and waits until it takes keys. */
    private static MenuCanvas shopMenu() throws Exception {
        // The menu is built with a save, and entry 3 opens the shop.
        GameHarness.chooseEntry(GameHarness.mainMenu(game, true), 3);
        return GameHarness.waitFor(MenuCanvas.class, 2000);
    }

    private static void touch(int x, int y) throws InterruptedException {
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().pointerPressed(x, y);
        Thread.sleep(80);
    }

    @Test
    public void e_entry3OpensTheShopMenuItsTabsGridsAndExitPrompt() throws Exception {
        // 1000 gold buys one 500-gold cell and leaves 500; item 3 goes from 1 to 2.
        game.info_money = 1000;
        game.n_item[3] = 1;
        MenuCanvas shop = shopMenu();
        // Two presses of 6 reach tab 2 and 5 opens it at depth 1. Then 8 moves the selection to 3,
        // and SOFT_RIGHT returns to depth 0.
        GameHarness.press('6');
        GameHarness.press('6');
        assertEquals(2, GameHarness.getInt(shop, "selectedTab"));
        GameHarness.press('5');
        assertEquals(1, GameHarness.getInt(shop, "menuDepth"));
        GameHarness.press('8');
        assertEquals(3, GameHarness.getInt(shop, "select"));
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(0, GameHarness.getInt(shop, "menuDepth"));
        GameHarness.press('6');
        assertEquals(3, GameHarness.getInt(shop, "selectedTab"));
        // Shop grid: cell 3 (500 gold), its description, then OK buys it.
        GameHarness.press('5');
        GameHarness.press('8');
        GameHarness.press('5');
        // k is true while the description is shown; the confirming 5 clears it and makes the
        // purchase.
        assertTrue((Boolean) GameHarness.get(shop, "k"));
        GameHarness.press('5');
        assertFalse((Boolean) GameHarness.get(shop, "k"));
        assertEquals(500, game.info_money);
        assertEquals(2, game.n_item[3]);
        // Touch: the bottom centre selects (description), the bottom right corner goes back.
        int w = shop.getWidth();
        int h = shop.getHeight();
        touch(w / 2, h - 5);
        assertTrue((Boolean) GameHarness.get(shop, "k"));
        // The first bottom-right tap closes the description; the second leaves the grid to depth
        // 0.
        touch(w - 5, h - 5);
        assertFalse((Boolean) GameHarness.get(shop, "k"));
        touch(w - 5, h - 5);
        assertEquals(0, GameHarness.getInt(shop, "menuDepth"));
        // Exit prompt, then Exit back to a new main menu.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertTrue((Boolean) GameHarness.get(shop, "showExitPrompt"));
        GameHarness.press('5');
        GameHarness.waitFor(MainMenuCanvas.class, 3000);
        assertSame(game.menuCanvas, GameHarness.current());
    }

    /** Opens the shop grid on the given cell and confirms the purchase. */
    private static void buy(MenuCanvas shop, int cell) throws Exception {
        // Fields are set directly so the purchase does not depend on where earlier presses left
        // the shop. The first 5 shows the cell's description and the second confirms.
        GameHarness.set(shop, "selectedTab", Integer.valueOf(3));
        GameHarness.set(shop, "menuDepth", Integer.valueOf(1));
        GameHarness.set(shop, "select", Integer.valueOf(cell));
        GameHarness.press('5');
        GameHarness.press('5');
    }

    @Test
    public void f_goldPurchaseNeedsEnoughMoney() throws Exception {
        MenuCanvas shop = shopMenu();
        // 350 gold buys cell 1 and leaves 50, so that cell costs 300. The second attempt with 50
        // changes neither the money nor the count.
        game.info_money = 350;
        game.n_item[1] = 1;
        buy(shop, 1);
        assertEquals(50, game.info_money);
        assertEquals(2, game.n_item[1]);
        buy(shop, 1);
        assertEquals(50, game.info_money);
        assertEquals(2, game.n_item[1]);
    }

    @Test
    public void g_smsPurchaseGrantsOnlyOncePaid() throws Exception {
        MenuCanvas shop = shopMenu();
        // Unpaid, the first attempt still shows 1 item after 500 ms. Paid, the same purchase
        // raises the count from 1 to 11. The finally block restores unpaid for the tests and
        // classes that follow.
        game.n_item[4] = 1;
        buy(shop, 4);
        Thread.sleep(500);
        assertEquals(1, game.n_item[4]);
        org.microemu.cldc.sms.Connection.setPaid(true);
        try {
            buy(shop, 4);
            GameHarness.waitUntil("the paid item", 3000, () -> game.n_item[4] == 11);
        } finally {
            org.microemu.cldc.sms.Connection.setPaid(false);
        }
    }

    @Test
    public void z_exitSavesAndEndsTheMidlet() throws Exception {
        // Stage 6 is set before leaving so the saved stage record reads "6". game.display turning
        // null is taken as the MIDlet having ended.
        game.stage = 6;
        MainMenuCanvas menu = GameHarness.mainMenu(game, true);
        GameHarness.chooseEntry(menu, 4);
        GameHarness.waitUntil("the MIDlet to end", 3000, () -> game.display == null);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof TruBatGioi);
        // The save: 22 records, the stage second.
        RecordStore store = RecordStore.openRecordStore("ToiNK", false);
        assertEquals(22, store.getNumRecords());
        assertEquals("6", new String(store.getRecord(2)));
    }
}
