/*
 * Runs level 1's menus, shop, quick-use keys, exit prompt, pause, skill purchases, death, level-up
 * and touch zones through key presses and touches. The static game must be set before any test
 * runs. Every test begins with level(), which reuses level 1 if an earlier test left it in play;
 * otherwise it walks from the main menu or the stage map onto stage 1's marker, resetting the hero
 * to new-game values with fresh(). Waits in play go through playUntil, which presses back whenever
 * the level pauses itself. The asserts use these level states: 1 play, 2 menu, 3 exit prompt, 4
 * pause, 5 and 6 the skill offers, 7 and 8 the skill notices.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The jobs of a level beside walking and fighting, on level 1, reached through the main menu and
 * the stage map, driven with the keys (and touch zones) a user has. Each device runs them in a
 * subclass of its own.
 */
public abstract class InLevelJobs {
    /**
     * Never assigned here; level() and fresh() need it set before the first test.
     */
    static TruBatGioi game;

    static final int MENU = GameHarness.SOFT_LEFT;
    /**
     * Soft-right closes one layer: a message, a menu page, the menu, a pause or a skill offer; in
     * play it opens the exit prompt.
     */
    static final int BACK = GameHarness.SOFT_RIGHT;

    /** Level 1 in play, with fresh new-game values; walks the menu path when not in a level. */
    static GameScreen level() throws Exception {
        Displayable d = GameHarness.current();
        // A paused level goes back to play first, so the state check below sees play.
        if (d instanceof GameScreen && getInt(d, "state") == 4) {
            GameHarness.press(BACK);
        }
        // The same screen is reused only in play with lives left; state is read again after any
        // back press.
        if (d instanceof GameScreen && getInt(d, "state") == 1 && !((GameScreen) d).outOfLife) {
            fresh();
            return (GameScreen) d;
        }
        if (d instanceof GameScreen) {
            // Any other state fails the test at once rather than guessing how to get out of it.
            throw new AssertionError("an earlier test left the level in state " + getInt(d, "state"));
        }
        // After a test that left the level, e.g. through the exit prompt or the result screen, it
        // takes a while before one of these two screens shows.
        GameHarness.waitUntil("the main menu or the stage map", 30000,
                () -> GameHarness.current() instanceof MainMenuCanvas || GameHarness.current() instanceof StageMapCanvas);
        if (GameHarness.current() instanceof MainMenuCanvas) {
            Thread.sleep(300);
            // Fire on the main menu leads to the stage map.
            GameHarness.press(key(Canvas.FIRE));
            GameHarness.waitFor(StageMapCanvas.class, 5000);
            Thread.sleep(300);
        }
        StageMapCanvas map = (StageMapCanvas) GameHarness.current();
        // A stage map still in phase 0 takes one back press before the walk below.
        if (getInt(map, "phase") == 0) {
            GameHarness.press(BACK);
        }
        // Reset before entering, so the level loads with new-game values and 3 lives.
        fresh();
        // The hero stands just right of stage 1's marker: walk onto it with fire held.
        int fire = key(Canvas.FIRE);
        int left = key(Canvas.LEFT);
        GameHarness.hold(fire);
        GameHarness.hold(left);
        // Both keys stay held until the cutscene shows, then are released so neither is still down
        // inside the level.
        GameHarness.waitFor(IntroCutscene.class, 10000);
        GameHarness.release(left);
        GameHarness.release(fire);
        GameScreen gs = GameHarness.waitFor(GameScreen.class, 20000);
        // The player exists only once the level has loaded; play (state 1) can come later, and a
        // pause meanwhile is answered with back.
        GameHarness.waitUntil("the level", 5000, () -> gs.player != null);
        playUntil(gs, "play", 5000, () -> state(gs) == 1);
        return gs;
    }

    /**
     * Waits in play. A frame that starts over 100 ms late pauses the game (a slow host does that
     * too); the user then presses back, and so does this.
     */
    static void playUntil(GameScreen gs, String what, long timeoutMs, GameHarness.Condition condition) throws Exception {
        GameHarness.waitUntil(what, timeoutMs, () -> {
            // Checked on each poll, so a pause during the wait is cleared before the condition is
            // tested.
            if (state(gs) == 4) {
                GameHarness.press(BACK);
            }
            return condition.holds();
        });
    }

    static void fresh() {
        // khoi_tao sets the new-game values; the life count is then set to 3, which the death
        // tests count down from.
        game.khoi_tao();
        game.life = 3;
    }

    static int key(int action) {
        return GameHarness.action(action);
    }

    static int getInt(Object o, String name) throws Exception {
        return GameHarness.getInt(o, name);
    }

    static int state(GameScreen gs) throws Exception {
        return getInt(gs, "state");
    }

    /**
     * A tap at screen pixels, with the same 80 ms gaps as a key press.
     */
    static void touch(int x, int y) throws InterruptedException {
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().pointerPressed(x, y);
        Thread.sleep(80);
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().pointerReleased(x, y);
        Thread.sleep(80);
    }

    /** The frame loop still runs: a draw that throws anything but a NullPointerException ends it. */
    static void assertLoopRuns(GameScreen gs) throws Exception {
        // Fails within 2 s if frameCounter stops changing.
        int frames = getInt(gs, "frameCounter");
        GameHarness.waitUntil("the next frame", 2000, () -> getInt(gs, "frameCounter") != frames);
    }

    /** From play: the menu, the items tab, the given slot. */
    static void openItems(int slot) throws Exception {
        // Soft-left opens the menu, two rights reach the items tab, fire opens it, and each
        // further right moves one slot.
        GameHarness.press(MENU);
        GameHarness.press(key(Canvas.RIGHT));
        GameHarness.press(key(Canvas.RIGHT));
        GameHarness.press(key(Canvas.FIRE));
        for (int i = 0; i < slot; i++) {
            GameHarness.press(key(Canvas.RIGHT));
        }
    }

    /** With 1 health: drops to the row below and walks into the first enemy until it strikes. */
    static void dieByTheFirstEnemy(GameScreen gs) throws Exception {
        // One hit from an enemy is then enough to kill the hero.
        game.info_health = 1;
        // Down held for 400 ms drops the hero through the one-way platform to the row below.
        GameHarness.hold(key(Canvas.DOWN));
        Thread.sleep(400);
        GameHarness.release(key(Canvas.DOWN));
        GameHarness.hold(key(Canvas.RIGHT));
        try {
            playUntil(gs, "the death", 15000, () -> gs.player.state == 15);
        } finally {
            // Released even on a timeout, so the key is not left held for the next test.
            GameHarness.release(key(Canvas.RIGHT));
        }
    }

    @Test
    public void menuUsesAnItemAfterItsConfirmBuysInTheShopAndClosesOneLayerAtATime() throws Exception {
        GameScreen gs = level();
        // Slot 1 holds the cloak, shown as row 2, page 1, column 1 of the menu.
        openItems(1);
        assertEquals(2, state(gs));
        assertEquals(2, getInt(gs, "menuRow"));
        assertEquals(1, getInt(gs, "menuPage"));
        assertEquals(1, getInt(gs, "menuCol"));
        assertLoopRuns(gs);
        GameHarness.press(key(Canvas.FIRE));
        assertTrue((Boolean) GameHarness.get(gs, "showUseConfirm"));
        assertEquals(0, gs.shieldTimer);
        // The first fire only asks; the second uses the cloak, which gives a 160-tick shield and
        // uses up the one the new game starts with.
        GameHarness.press(key(Canvas.FIRE));
        assertEquals(160, gs.shieldTimer);
        assertEquals(0, game.n_item[1]);
        // None left: the message instead of the use.
        GameHarness.press(key(Canvas.FIRE));
        assertTrue((Boolean) GameHarness.get(gs, "showNoItemMsg"));
        assertLoopRuns(gs);
        GameHarness.press(BACK);
        assertFalse((Boolean) GameHarness.get(gs, "showNoItemMsg"));
        assertEquals(1, getInt(gs, "menuPage"));
        GameHarness.press(BACK);
        assertEquals(0, getInt(gs, "menuPage"));
        assertEquals(2, state(gs));
        // The shop: the cloak costs 300 gold.
        GameHarness.press(key(Canvas.RIGHT));
        GameHarness.press(key(Canvas.FIRE));
        GameHarness.press(key(Canvas.RIGHT));
        GameHarness.press(key(Canvas.FIRE));
        assertTrue((Boolean) GameHarness.get(gs, "showItemInfo"));
        assertLoopRuns(gs);
        GameHarness.press(key(Canvas.FIRE));
        // The new-game purse of 500, less the 300 cloak, leaves 200.
        assertEquals(200, game.info_money);
        assertEquals(1, game.n_item[1]);
        // Peaches are sold by SMS: unpaid, nothing comes.
        GameHarness.press(key(Canvas.LEFT));
        GameHarness.press(key(Canvas.FIRE));
        GameHarness.press(key(Canvas.FIRE));
        Thread.sleep(300);
        // Still the one peach of the new game.
        assertEquals(1, game.n_item[0]);
        GameHarness.press(BACK);
        GameHarness.press(BACK);
        assertEquals(1, state(gs));
        // The shield ran only in play, so its timer dropping below 160 shows that play has
        // resumed.
        playUntil(gs, "the shield to wear off in play", 2000, () -> gs.shieldTimer < 160);
    }

    @Test
    public void quickKeysUsePowerAndHealthCappedByLevel() throws Exception {
        GameScreen gs = level();
        game.info_power = 30;
        game.info_health = 100;
        // '#' uses the power item (n_item[3]) for +6 power; '*' uses the peach (n_item[0]) for +25
        // health.
        GameHarness.press('#');
        assertEquals(36, game.info_power);
        assertEquals(0, game.n_item[3]);
        GameHarness.press('#');
        // With none left the key changes nothing.
        assertEquals(36, game.info_power);
        GameHarness.press('*');
        assertEquals(125, game.info_health);
        assertEquals(0, game.n_item[0]);
        GameHarness.press('*');
        assertEquals(125, game.info_health);
        game.n_item[0] = 1;
        game.n_item[3] = 1;
        game.info_power = 58;
        game.info_health = 240;
        GameHarness.press('#');
        GameHarness.press('*');
        // At level 1 the caps are 60 power and 250 health: 58 + 6 stops at 60 and 240 + 25 stops
        // at 250.
        assertEquals(60, game.info_power);
        assertEquals(250, game.info_health);
        assertEquals(1, state(gs));
    }

    @Test
    public void exitPromptLeavesToTheStageMapWithoutRaisingTheStage() throws Exception {
        GameScreen gs = level();
        GameHarness.press(BACK);
        // Back in play opens the exit prompt, and fire confirms it.
        assertEquals(3, state(gs));
        assertLoopRuns(gs);
        GameHarness.press(key(Canvas.FIRE));
        GameHarness.waitFor(StageMapCanvas.class, 10000);
        // Leaving keeps the stage at 1 and clears game.gameScreen.
        assertEquals(1, game.stage);
        assertEquals(null, game.gameScreen);
    }

    @Test
    public void anInterruptionPausesAndBackReturnsToPlay() throws Exception {
        GameScreen gs = level();
        // Showing another screen for a moment, as an incoming call would, makes the level pause
        // when it returns.
        game.display.setCurrent(new Form("call"));
        Thread.sleep(400);
        game.display.setCurrent(gs);
        GameHarness.waitUntil("the pause", 3000, () -> state(gs) == 4);
        assertLoopRuns(gs);
        gs.shieldTimer = 50;
        Thread.sleep(300);
        // While paused the frame loop still runs, but play does not: the shield timer stays at 50
        // for 300 ms.
        assertEquals(50, gs.shieldTimer);
        GameHarness.press(BACK);
        assertEquals(1, state(gs));
        GameHarness.waitUntil("play to run on", 2000, () -> gs.shieldTimer < 50);
    }

    @Test
    public void lockedSkillsOfferTheirPurchaseAndOnceBoughtShowTheNoticeAndPlay() throws Exception {
        GameScreen gs = level();
        // Both skills locked: '7' offers skill 1 (state 5) and '9' offers skill 2 (state 6).
        game.kich_hoat1 = 0;
        game.kich_hoat2 = 0;
        try {
            GameHarness.press('7');
            assertEquals(5, state(gs));
            assertLoopRuns(gs);
            GameHarness.press(key(Canvas.FIRE));
            // With the SMS unpaid, fire leaves the offer without unlocking; that fire also starts
            // an attack, so the test waits for the hero to stand again.
            assertEquals(1, state(gs));
            Thread.sleep(300);
            assertEquals(0, game.kich_hoat1);
            playUntil(gs, "the attack on fire to end", 5000, () -> gs.player.isStanding());
            GameHarness.press('9');
            assertEquals(6, state(gs));
            assertLoopRuns(gs);
            GameHarness.press(BACK);
            assertEquals(1, state(gs));

            // From here SMS payments succeed, so confirming an offer unlocks the skill and shows
            // its notice.
            org.microemu.cldc.sms.Connection.setPaid(true);
            playUntil(gs, "standing", 5000, () -> gs.player.isStanding());
            GameHarness.press('7');
            GameHarness.press(key(Canvas.FIRE));
            GameHarness.waitUntil("skill 1's notice", 3000, () -> state(gs) == 7);
            assertEquals(1, game.kich_hoat1);
            assertLoopRuns(gs);
            GameHarness.press(key(Canvas.FIRE));
            playUntil(gs, "skill 1 to play", 2000, () -> gs.player.state == 12);
            // After a skill the fighter ignores input for a few ticks.
            playUntil(gs, "skill 1 to end", 10000,
                    () -> gs.player.isStanding() && getInt(gs.player, "idleTimer") == 0);
            GameHarness.press('9');
            // Skill 2's offer is confirmed with soft-left, not fire.
            GameHarness.press(GameHarness.SOFT_LEFT);
            GameHarness.waitUntil("skill 2's notice", 3000, () -> state(gs) == 8);
            assertEquals(1, game.kich_hoat2);
            assertLoopRuns(gs);
            GameHarness.press(key(Canvas.FIRE));
            playUntil(gs, "skill 2 to play", 2000, () -> gs.player.state == 13);
            // Enough power to keep the form until its transformStep reaches 16.
            game.info_power = 500;
            playUntil(gs, "the transformed form", 5000, () -> getInt(gs.player, "transformStep") == 16);
            GameHarness.hold(key(Canvas.LEFT));
            playUntil(gs, "the form to face left", 2000, () -> getInt(gs.player, "facing") == 1);
            GameHarness.release(key(Canvas.LEFT));
            // Facing left, the form's overlay is drawn on the frames the mirror view is off, on its body.
            int[] body = null;
            int[] overlay = null;
            for (int frame = 0; overlay == null && frame < 100; frame++) {
                GameHarness.DrawLog log = new GameHarness.DrawLog();
                gs.player.draw(log, getInt(gs, "heroScreenX") - getInt(gs, "screenWidth"), getInt(gs, "heroScreenY") - 5);
                for (int[] call : log.calls) {
                    // Source x 206 is the form's body and source x 103 its overlay, both 103 wide;
                    // the last of each in the frame's draws is kept.
                    body = call[1] == 103 && call[0] == 206 ? call : body;
                    overlay = call[1] == 103 && call[0] == 103 ? call : overlay;
                }
                Thread.sleep(20);
            }
            // The overlay must land within 16 px of the body on each axis.
            assertTrue(Math.abs(overlay[2] - body[2]) <= 16 && Math.abs(overlay[3] - body[3]) <= 16);
        } finally {
            // Put back so later tests see unpaid SMS again.
            org.microemu.cldc.sms.Connection.setPaid(false);
        }
    }

    @Test
    public void deathWithLivesLeftCostsALifeAndRespawnsRefilled() throws Exception {
        GameScreen gs = level();
        game.info_exp = 50;
        game.info_power = 10;
        gs.powerTimer = 500;
        gs.shieldTimer = 500;
        gs.doubleAttack = true;
        dieByTheFirstEnemy(gs);
        playUntil(gs, "the respawn", 5000, () -> gs.player.state != 15);
        assertEquals(2, game.life);
        // A death costs one life and 30 exp: 50 - 30 = 20.
        assertEquals(20, game.info_exp);
        assertEquals(250, game.info_health);
        assertEquals(60, game.info_power);
        assertEquals(96, gs.player.getX());
        // The respawn point is (96, 448), and health and power are refilled to the level-1 caps.
        assertEquals(448, gs.player.getY());
        assertEquals(0, gs.powerTimer);
        assertEquals(0, gs.shieldTimer);
        assertFalse(gs.doubleAttack);
        assertFalse(gs.outOfLife);
    }

    @Test
    public void theLastLifeOffersLivesBySmsOrLeavesThroughTheResultToTheMainMenu() throws Exception {
        GameScreen gs = level();
        game.life = 1;
        game.info_exp = 10;
        dieByTheFirstEnemy(gs);
        playUntil(gs, "out of lives", 5000, () -> gs.outOfLife);
        assertEquals(0, game.life);
        // 10 - 30 leaves 0, not a negative count.
        assertEquals(0, game.info_exp);
        assertLoopRuns(gs);
        GameHarness.press(key(Canvas.FIRE));
        Thread.sleep(300);
        // Fire on the lives-by-SMS offer adds nothing while SMS is unpaid.
        assertEquals(0, game.life);
        assertTrue(gs.outOfLife);
        GameHarness.press(BACK);
        ResultScreen result = GameHarness.waitFor(ResultScreen.class, 10000);
        // Back then leaves through a result screen in mode 3, and fire there leads to the main
        // menu.
        assertEquals(3, getInt(result, "mode"));
        Thread.sleep(300);
        GameHarness.press(key(Canvas.FIRE));
        GameHarness.waitFor(MainMenuCanvas.class, 5000);
    }

    @Test
    public void expPastItsBoundRaisesTheLevelWithTheBanner() throws Exception {
        GameScreen gs = level();
        game.info_exp = 140;
        // At level 1 the bound is 130, so 140 exp raises the level once and keeps the 10 over it.
        playUntil(gs, "the level-up", 2000, () -> game.info_level == 2);
        assertTrue(getInt(gs, "levelUpTimer") >= 0);
        assertEquals(10, game.info_exp);
        // Level 2's stats: 12 defence, 16 sword, 272 health, 70 power.
        assertEquals(12, game.info_def);
        assertEquals(16, game.info_sword);
        assertEquals(272, game.info_health);
        assertEquals(70, game.info_power);
        assertLoopRuns(gs);
    }

    @Test
    public void touchZonesOpenTheMenuGoBackAndConfirmTheExit() throws Exception {
        GameScreen gs = level();
        int w = gs.getWidth();
        int h = gs.getHeight();
        // A tap 10 px from the bottom-left corner works as soft-left and opens the menu; 10 px
        // from the bottom-right it works as back.
        touch(10, h - 10);
        assertEquals(2, state(gs));
        touch(w - 10, h - 10);
        assertEquals(1, state(gs));
        // In play the bottom-right zone opens the exit prompt (state 3).
        touch(w - 10, h - 10);
        assertEquals(3, state(gs));
        // The bottom-centre zone confirms the exit, and the stage stays 1.
        touch(w / 2, h - 10);
        GameHarness.waitFor(StageMapCanvas.class, 10000);
        assertEquals(1, game.stage);
    }
}
