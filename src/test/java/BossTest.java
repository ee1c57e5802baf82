/*
 * Drives the boss levels 5, 10 and 15 on one MIDlet that is started once for the class and shared
 * by every test. Each test sets game.stage and the hero's stats, then loads a boss level as the
 * stage map would. It places the hero 40 units left of the boss by reflection and presses fire
 * until a result screen or another goal appears. Money, stage and screen carry over from one test
 * into the next unless a test sets them itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The boss levels 5, 10 and 15, behind the activation: the fight, the boss's death, the result screen and the screen after it. */
public class BossTest {
    /**
     * Shared by all tests, so a value one test leaves here, such as info_money, is what the next
     * test starts from.
     */
    static TruBatGioi game;

    @BeforeClass
    public static void startGame() throws Exception {
        // The default 176x220 device; no test runs until the main menu has shown, which may take
        // up to 60 s.
        game = GameHarness.start(false);
        GameHarness.waitFor(MainMenuCanvas.class, 60000);
    }

    @Test
    public void portalOnLevelFiveIsBeatenAndTheStageMapOpensStageSix() throws Exception {
        beatenToTheStageMapWithTheNextStageOpen(5);
    }

    @Test
    public void scorpionOnLevelTenIsBeatenAndTheStageMapOpensStageEleven() throws Exception {
        beatenToTheStageMapWithTheNextStageOpen(10);
    }

    /**
     * With game.stage equal to the level, clearing it raises the stage by one, fire on the result
     * leads to the stage map, and the result's mode is the level id, e.g. level 5 gives stage 6
     * and mode 5.
     */
    private static void beatenToTheStageMapWithTheNextStageOpen(int id) throws Exception {
        game.stage = id;
        ResultScreen result = beatTheBoss(bossLevel(id));
        assertEquals(id + 1, game.stage);
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        GameHarness.waitFor(StageMapCanvas.class, 5000);
        // The result screen still holds its mode after it has been left, so it can be read here.
        assertEquals(id, GameHarness.getInt(result, "mode"));
    }

    @Test
    public void monkeyOnLevelFifteenIsBeatenAndTheWinPictureLeadsToTheMainMenu() throws Exception {
        game.stage = 15;
        GameScreen level = bossLevel(15);
        NgoKhongBoss monkey = (NgoKhongBoss) GameHarness.get(level, "ngoKhongBoss");
        heroBeside(level, monkey.getX(), monkey.getY());
        // hit() always returns false, so each poll that finds the boss outside state 4 presses
        // fire once more.
        GameHarness.waitUntil("the boss hurt", 10000, () -> GameHarness.getInt(monkey, "state") == 4 || hit());
        // Draws the monkey once in the state just reached onto a screen-sized offscreen image; any
        // exception from draw fails the test.
        monkey.draw(Image.createImage(level.getWidth(), level.getHeight()).getGraphics(), 0, 0);
        ResultScreen result = beatTheBoss(level);
        // Stage 15 is not raised on a clear, and fire on its result leads to the main menu rather
        // than the stage map.
        assertEquals(15, game.stage);
        assertEquals(15, GameHarness.getInt(result, "mode"));
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        GameHarness.waitFor(MainMenuCanvas.class, 5000);
    }

    @Test
    public void theBetBoughtInTheShopPaysOnceWhenTheFurthestBossLevelIsCleared() throws Exception {
        game.stage = 5;
        game.info_money = 2500;
        GameScreen level = bossLevel(5);
        // Soft-left opens the in-level menu, three rights reach the tab, fire opens it, six rights
        // reach the bet's slot, and the two fires choose and confirm it.
        GameHarness.press(GameHarness.SOFT_LEFT);
        for (int tab = 0; tab < 3; tab++) {
            GameHarness.press(GameHarness.action(Canvas.RIGHT));
        }
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        for (int slot = 0; slot < 6; slot++) {
            GameHarness.press(GameHarness.action(Canvas.RIGHT));
        }
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        assertTrue((Boolean) GameHarness.get(level, "bossBet"));
        // 2500 - 500 = 2000 is the bet's price.
        assertEquals(500, game.info_money);
        while (GameHarness.getInt(level, "state") != 1) {
            // Each soft-right closes one menu layer, so it is pressed until the level is back in
            // play (state 1).
            GameHarness.press(GameHarness.SOFT_RIGHT);
        }
        beatTheBoss(level);
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        GameHarness.waitFor(StageMapCanvas.class, 5000);
        // Gives the stage map time for the payout before money is read.
        Thread.sleep(500);
        // 500 left after the bet, plus 5000 and 1000, gives 6500; a second payout of either would
        // go past it.
        assertEquals("the bet's 5000 and the boss's own 1000, each once", 6500, game.info_money);
    }

    @Test
    public void aReplayedBossLevelRaisesNoStageAndShowsNoResult() throws Exception {
        // Stage 8 is beyond level 5, so this clear counts as a replay.
        game.stage = 8;
        GameScreen level = bossLevel(5);
        GameHarness.set(level, "bossBet", Boolean.TRUE);
        int money = game.info_money;
        Portal portal = (Portal) GameHarness.get(level, "portal");
        // With one health the portal dies to the first blow that lands.
        GameHarness.set(portal, "health", 1);
        heroBeside(level, portal.getPosX(), portal.getPosY());
        GameHarness.waitUntil("the level left", 30000, () -> !(GameHarness.current() instanceof GameScreen) || hit());
        GameHarness.waitFor(StageMapCanvas.class, 30000);
        assertEquals(8, game.stage);
        assertEquals("the boss's own 1000 but no bet", money + 1000, game.info_money);
        assertFalse(GameHarness.current() instanceof ResultScreen);
    }

    @Test
    public void portalAndScorpionRingTheirDeathOrbitsAroundThemselves() throws Exception {
        // The menu stops the frame loop, so the boss fields set below are drawn as set and not
        // moved on by a frame.
        GameScreen level = bossLevel(5);
        freeze(level);
        assertOrbitsAround(level, GameHarness.get(level, "portal"));
        level = bossLevel(10);
        freeze(level);
        assertOrbitsAround(level, GameHarness.get(level, "boCapBoss"));
    }

    /** Opens the in-level menu, which freezes the world; a paused level first returns to play. */
    private static void freeze(GameScreen level) throws Exception {
        // openMenu() returns false, so soft-left is pressed on every poll until the menu state (2)
        // is seen.
        GameHarness.waitUntil("the menu", 5000, () -> GameHarness.getInt(level, "state") == 2 || openMenu());
    }

    private static boolean openMenu() throws InterruptedException {
        GameHarness.press(GameHarness.SOFT_LEFT);
        return false;
    }

    /** With the world frozen by the menu: each orbit sprite lies within its ring's screen radius of the boss. */
    private static void assertOrbitsAround(GameScreen level, Object boss) throws Exception {
        // Puts the boss into its death animation so that draw renders the orbit sprites.
        GameHarness.set(boss, "dying", Boolean.TRUE);
        GameHarness.set(boss, "deathTimer", 5);
        // The camera puts the boss at screen (120, 140); world units are twice screen pixels.
        int cameraX = GameHarness.getInt(boss, "posX") - 240;
        int cameraY = GameHarness.getInt(boss, "posY") - 280;
        // Collects every drawRegion as {sourceX, width, x, y} together with its image.
        GameHarness.DrawLog log = new GameHarness.DrawLog();
        if (boss instanceof Portal) {
            ((Portal) boss).draw(log, cameraX, cameraY);
        } else {
            ((BoCapBoss) boss).draw(log, cameraX, cameraY);
        }
        int sprites = 0;
        for (int i = 0; i < log.calls.size(); i++) {
            // Only regions cut from the skill glow image count as orbit sprites.
            if (log.images.get(i) == level.skillGlowImage) {
                int[] call = log.calls.get(i);
                // The largest ring has a world radius of 25, and its centre sits 8 px above the boss.
                assertTrue("orbit sprite at " + call[2] + "," + call[3], new Point(120, 140).distance(call[2] + 7, call[3] + 7) <= 13 + 9);
                sprites++;
            }
        }
        // Every ring together makes 12 sprites for each boss.
        assertEquals(12, sprites);
    }

    @Test
    public void scorpionShowsEachCellOfItsSecondAttackAndHoldsItsFacingRightUnderTheHero() throws Exception {
        GameScreen level = bossLevel(10);
        freeze(level);
        BoCapBoss scorpion = (BoCapBoss) GameHarness.get(level, "boCapBoss");
        GameHarness.set(scorpion, "state", 4);
        for (int frame = 0; frame < 16; frame += 2) {
            GameHarness.set(scorpion, "fightFrame2", frame);
            GameHarness.DrawLog log = new GameHarness.DrawLog();
            scorpion.draw(log, 0, 0);
            // One cell per two frames, 85 wide: frame 6 starts at source x 85 * 6 / 2 = 255.
            assertEquals("cell of frame " + frame, 85 * frame / 2, log.calls.get(0)[0]);
            assertEquals(85, log.calls.get(0)[1]);
        }
        // heroBeside puts the hero 40 units left of x: 4 units right of the boss is inside its
        // 8-unit dead zone, so it keeps its facing; 20 units left, it turns.
        GameHarness.set(scorpion, "state", 1);
        GameHarness.set(scorpion, "idleFrame", 0);
        GameHarness.set(scorpion, "facingLeft", Boolean.FALSE);
        // The hero lands at boss x + 4, inside the dead zone.
        heroBeside(level, scorpion.getX() + 44, scorpion.getY());
        scorpion.update();
        assertFalse((Boolean) GameHarness.get(scorpion, "facingLeft"));
        GameHarness.set(scorpion, "state", 1);
        GameHarness.set(scorpion, "moveOffset", 256);
        // The hero lands at boss x - 20, outside the dead zone.
        heroBeside(level, scorpion.getX() + 20, scorpion.getY());
        scorpion.update();
        assertTrue((Boolean) GameHarness.get(scorpion, "facingLeft"));
    }

    /**
     * Used as the right side of `goal || hit()` in a wait condition, so fire is pressed on each
     * poll until the goal holds.
     */
    private static boolean hit() throws InterruptedException {
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        return false;
    }

    /** Loads the boss level the way the stage map does, with a hero strong enough to win in a few blows. */
    private static GameScreen bossLevel(int id) throws Exception {
        // 3000 sword and 5000 health let the hero win in a few blows and survive the fight.
        game.info_sword = 3000;
        game.info_health = 5000;
        return GameHarness.enterLevel(game, id);
    }

    /** Puts the hero just left of the boss and fights with the fire key until the result screen shows. */
    private static ResultScreen beatTheBoss(GameScreen level) throws Exception {
        // Takes the first of the three boss fields that is not null.
        Object boss = GameHarness.get(level, "portal");
        if (boss == null) {
            boss = GameHarness.get(level, "boCapBoss");
        }
        if (boss == null) {
            boss = GameHarness.get(level, "ngoKhongBoss");
        }
        // NgoKhongBoss keeps its position in x and y, the other two bosses in posX and posY.
        int x = GameHarness.getInt(boss, boss instanceof NgoKhongBoss ? "x" : "posX");
        int y = GameHarness.getInt(boss, boss instanceof NgoKhongBoss ? "y" : "posY");
        heroBeside(level, x, y);
        GameHarness.waitUntil("the boss beaten", 30000, () -> GameHarness.current() instanceof ResultScreen || hit());
        return (ResultScreen) GameHarness.current();
    }

    private static void heroBeside(GameScreen level, int x, int y) throws Exception {
        Object hero = GameHarness.get(level, "player");
        // Same y as the boss and 40 world units to its left, which is within reach of the fire
        // key's attack.
        GameHarness.set(hero, "posX", x - 40);
        GameHarness.set(hero, "posY", y);
    }
}
