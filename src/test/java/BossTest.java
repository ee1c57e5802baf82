import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The boss levels 5, 10 and 15, behind the activation: the fight, the boss's death, the result screen and the screen after it. */
public class BossTest {
    static TruBatGioi game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameHarness.start(false);
        GameHarness.waitFor(MenuCanvas2.class, 60000);
    }

    @Test
    public void portalOnLevelFiveIsBeatenAndTheStageMapOpensStageSix() throws Exception {
        beatenToTheStageMapWithTheNextStageOpen(5);
    }

    @Test
    public void scorpionOnLevelTenIsBeatenAndTheStageMapOpensStageEleven() throws Exception {
        beatenToTheStageMapWithTheNextStageOpen(10);
    }

    private static void beatenToTheStageMapWithTheNextStageOpen(int id) throws Exception {
        game.stage = id;
        ResultScreen result = beatTheBoss(bossLevel(id));
        assertEquals(id + 1, game.stage);
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        GameHarness.waitFor(StageMapCanvas.class, 5000);
        assertEquals(id, GameHarness.getInt(result, "mode"));
    }

    @Test
    public void monkeyOnLevelFifteenIsBeatenAndTheWinPictureLeadsToTheMainMenu() throws Exception {
        game.stage = 15;
        GameScreen level = bossLevel(15);
        NgoKhongBoss monkey = (NgoKhongBoss) GameHarness.get(level, "gate");
        heroBeside(level, monkey.getX(), monkey.getY());
        GameHarness.waitUntil("the boss hurt", 10000, () -> GameHarness.getInt(monkey, "state") == 4 || hit());
        monkey.draw(Image.createImage(level.getWidth(), level.getHeight()).getGraphics(), 0, 0);
        ResultScreen result = beatTheBoss(level);
        assertEquals(15, game.stage);
        assertEquals(15, GameHarness.getInt(result, "mode"));
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        GameHarness.waitFor(MenuCanvas2.class, 5000);
    }

    @Test
    public void theBetBoughtInTheShopPaysOnceWhenTheFurthestBossLevelIsCleared() throws Exception {
        game.stage = 5;
        game.info_money = 2500;
        GameScreen level = bossLevel(5);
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
        assertEquals(500, game.info_money);
        while (GameHarness.getInt(level, "state") != 1) {
            GameHarness.press(GameHarness.SOFT_RIGHT);
        }
        beatTheBoss(level);
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        GameHarness.waitFor(StageMapCanvas.class, 5000);
        Thread.sleep(500);
        assertEquals("the bet's 5000 and the boss's own 1000, each once", 6500, game.info_money);
    }

    @Test
    public void aReplayedBossLevelRaisesNoStageAndShowsNoResult() throws Exception {
        game.stage = 8;
        GameScreen level = bossLevel(5);
        GameHarness.set(level, "bossBet", Boolean.TRUE);
        int money = game.info_money;
        Portal portal = (Portal) GameHarness.get(level, "portal");
        GameHarness.set(portal, "health", 1);
        heroBeside(level, portal.getPosX(), portal.getPosY());
        GameHarness.waitUntil("the level left", 30000, () -> !(GameHarness.current() instanceof GameScreen) || hit());
        GameHarness.waitFor(StageMapCanvas.class, 30000);
        assertEquals(8, game.stage);
        assertEquals("the boss's own 1000 but no bet", money + 1000, game.info_money);
        assertFalse(GameHarness.current() instanceof ResultScreen);
    }

    private static boolean hit() throws InterruptedException {
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        return false;
    }

    /** Loads the boss level the way the stage map does, with a hero strong enough to win in a few blows. */
    private static GameScreen bossLevel(int id) throws Exception {
        game.info_sword = 3000;
        game.info_health = 5000;
        return GameHarness.enterLevel(game, id);
    }

    /** Puts the hero just left of the boss and fights with the fire key until the result screen shows. */
    private static ResultScreen beatTheBoss(GameScreen level) throws Exception {
        Object boss = GameHarness.get(level, "portal");
        if (boss == null) {
            boss = GameHarness.get(level, "bossTrap");
        }
        if (boss == null) {
            boss = GameHarness.get(level, "gate");
        }
        int x = GameHarness.getInt(boss, boss instanceof NgoKhongBoss ? "x" : "posX");
        int y = GameHarness.getInt(boss, boss instanceof NgoKhongBoss ? "y" : "posY");
        heroBeside(level, x, y);
        GameHarness.waitUntil("the boss beaten", 30000, () -> GameHarness.current() instanceof ResultScreen || hit());
        return (ResultScreen) GameHarness.current();
    }

    private static void heroBeside(GameScreen level, int x, int y) throws Exception {
        Object hero = GameHarness.get(level, "player");
        GameHarness.set(hero, "posX", x - 40);
        GameHarness.set(hero, "posY", y);
    }
}
