/*
 * Plays levels on the default device. One test walks from the main menu through the stage map and
 * intro cutscene into level 1, fights the first enemy by keys, kills the rest through
 * Enemy.takeDamage, and leaves at the exit. The others enter a level directly with
 * GameHarness.enterLevel to check the exit refusal, a trap hit, and that levels 1 to 15 load. The
 * tests read and write GameScreen and player fields by name. The static game is shared and method
 * order is not fixed, so each test sets the stage or health it needs. LevelLargeTest reruns all of
 * this by assigning its own game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Playing a level: from the stage map into level 1 and out at its clear, the rules of play, every level's load. */
public class LevelTest {
    static TruBatGioi game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameHarness.start(false);
    }

    @Test
    public void newGameEntersLevelOneFightsAndClearsIt() throws Exception {
        // If an earlier test left another screen up, a fresh main menu is shown. A splash is let
        // through because the wait below covers its change to the menu.
        if (!(GameHarness.current() instanceof SplashCanvas || GameHarness.current() instanceof MainMenuCanvas)) {
            game.display.setCurrent(new MainMenuCanvas(game, false));
        }
        GameHarness.waitFor(MainMenuCanvas.class, 30000);
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        StageMapCanvas map = GameHarness.waitFor(StageMapCanvas.class, 5000);
        // SOFT_RIGHT skips the map's intro; stageX[0] is then the x of stage 1's marker, and the
        // hero walks left until he is within 4 px of it.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        int markerX = ((int[]) GameHarness.get(map, "stageX"))[0];
        int left = GameHarness.action(Canvas.LEFT);
        GameHarness.hold(left);
        GameHarness.waitUntil("the hero on stage 1", 5000, () -> GameHarness.getInt(map, "heroX") <= markerX + 4);
        GameHarness.release(left);
        int fire = GameHarness.action(Canvas.FIRE);
        // FIRE is held until the cutscene shows and only then released; the level itself may take
        // up to 20 s to appear.
        GameHarness.hold(fire);
        GameHarness.waitFor(IntroCutscene.class, 5000);
        GameHarness.release(fire);
        GameScreen level = GameHarness.waitFor(GameScreen.class, 20000);
        assertEquals(1, GameHarness.getInt(level, "levelId"));

        PlayerFighter player = (PlayerFighter) GameHarness.get(level, "player");
        Enemy[] monsters = (Enemy[]) GameHarness.get(level, "monsters");
        Enemy first = monsters[0];
        // A hero strong enough to outlast the fight: a death respawns him away from the exit's rows.
        game.info_health = 5000;
        // Taken after raising health to 5000, so a lowest value below it means the enemy hit him
        // during this fight.
        int health = game.info_health;
        int lowest = health;
        GameHarness.waitUntil("the hero standing", 5000, () -> player.isStanding());
        int down = GameHarness.action(Canvas.DOWN);
        GameHarness.hold(down);
        // Down is held until the hero's y equals the first enemy's, so both stand on the same row.
        GameHarness.waitUntil("the hero down on the enemies' row", 5000, () -> player.getY() == first.getPosY());
        GameHarness.release(down);
        // The fight gets 30 s. Once that passes, the assertion in the loop fails and reports both
        // positions.
        long end = System.currentTimeMillis() + 30000;
        while (!first.isDead()) {
            assertTrue("the first enemy still lives: hero " + player.getX() + "," + player.getY() + " enemy " + first.getPosX() + "," + first.getPosY(), System.currentTimeMillis() < end);
            int dx = first.getPosX() - player.getX();
            // Beyond 30 px the hero walks toward the enemy, for at most 1.5 s or until he is
            // within 30 px, and every round ends with one FIRE. For example, dx = -80 holds LEFT
            // until the gap is 30 px or less.
            if (Math.abs(dx) > 30) {
                int key = GameHarness.action(dx > 0 ? Canvas.RIGHT : Canvas.LEFT);
                GameHarness.hold(key);
                long step = System.currentTimeMillis() + 1500;
                while (Math.abs(first.getPosX() - player.getX()) > 30 && System.currentTimeMillis() < step) {
                    Thread.sleep(20);
                }
                GameHarness.release(key);
            }
            GameHarness.press(fire);
            lowest = Math.min(lowest, game.info_health);
        }
        assertTrue("the enemy's hits cost health", lowest < health);

        // Starts at index 1 because the first enemy is already dead; 10000 damage kills the rest
        // without fighting.
        for (int i = 1; i < monsters.length; i++) {
            monsters[i].takeDamage(10000);
        }
        GameHarness.waitUntil("every enemy dead", 10000, () -> allDead(monsters));
        PositionedDrawable exit = (PositionedDrawable) GameHarness.get(level, "exitMarker");
        int right = GameHarness.action(Canvas.RIGHT);
        GameHarness.hold(right);
        // Walks right for up to 60 s until within 16 px of the exit's x. Single presses then nudge
        // him left if past it or right if short, until he is within 24 px.
        GameHarness.waitUntil("the hero at the exit", 60000, () -> player.getX() >= exit.getX() - 16);
        GameHarness.release(right);
        GameHarness.waitUntil("the hero standing", 5000, () -> player.isStanding());
        while (Math.abs(player.getX() - exit.getX()) > 24) {
            GameHarness.press(GameHarness.action(player.getX() > exit.getX() ? Canvas.LEFT : Canvas.RIGHT));
        }
        // With every enemy dead, FIRE at the exit clears the level. The stage becomes 2 and the
        // map puts the hero 15 px right of the second marker (index 1).
        GameHarness.press(fire);
        StageMapCanvas next = GameHarness.waitFor(StageMapCanvas.class, 10000);
        assertEquals(2, game.stage);
        int[] markers = (int[]) GameHarness.get(next, "stageX");
        assertEquals(markers[1] + 15, GameHarness.getInt(next, "heroX"));
    }

    @Test
    public void exitIsRefusedWhileEnemiesLiveAndAReplayRaisesNoStage() throws Exception {
        // Stage 2 is set before replaying level 1, so a stage still at 2 after the clear shows a
        // replay does not raise it.
        game.stage = 2;
        GameScreen level = GameHarness.enterLevel(game, 1);
        standAtTheExit(level);
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        // State 9 is the kill-all notice. The next FIRE returns the level to state 1 and leaves
        // the same GameScreen shown.
        GameHarness.waitUntil("the kill-all notice", 3000, () -> GameHarness.getInt(level, "state") == 9);
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        assertEquals(1, GameHarness.getInt(level, "state"));
        assertSame(level, GameHarness.current());

        Enemy[] monsters = (Enemy[]) GameHarness.get(level, "monsters");
        for (Enemy monster : monsters) {
            monster.takeDamage(10000);
        }
        GameHarness.waitUntil("every enemy dead", 10000, () -> allDead(monsters));
        standAtTheExit(level);
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        GameHarness.waitFor(StageMapCanvas.class, 10000);
        assertEquals(2, game.stage);
    }

    @Test
    public void aTrapHitCostsHealth() throws Exception {
        GameScreen level = GameHarness.enterLevel(game, 2);
        // The hero is moved onto the first trap's x and y by field. The wait passes once health
        // drops below its value before the move.
        Monster trap = ((Monster[]) GameHarness.get(level, "traps"))[0];
        int health = game.info_health;
        Object player = GameHarness.get(level, "player");
        GameHarness.set(player, "posX", GameHarness.get(trap, "x"));
        GameHarness.set(player, "posY", GameHarness.get(trap, "y"));
        GameHarness.waitUntil("a trap hit", 3000, () -> game.info_health < health);
    }

    @Test
    public void everyLevelLoadsAndRuns() throws Exception {
        // Each of levels 1 to 15 is entered in turn. After 600 ms of play it must have a live
        // gameThread, be in state 1, and have a tileBottom above 0.
        for (int id = 1; id <= 15; id++) {
            GameScreen level = GameHarness.enterLevel(game, id);
            assertNotNull(GameHarness.get(level, "player"));
            Thread.sleep(600);
            Thread loop = (Thread) GameHarness.get(level, "gameThread");
            assertTrue("level " + id + " runs its frames", loop != null && loop.isAlive());
            assertEquals("level " + id, 1, GameHarness.getInt(level, "state"));
            assertTrue("level " + id + " has drawn its tiles", GameHarness.getInt(level, "tileBottom") > 0);
        }
    }

    /**
     * Places the player on the exit marker by setting posX and posY directly, skipping the walk.
     */
    private static void standAtTheExit(GameScreen level) throws Exception {
        PositionedDrawable exit = (PositionedDrawable) GameHarness.get(level, "exitMarker");
        Object player = GameHarness.get(level, "player");
        GameHarness.set(player, "posX", exit.getX());
        GameHarness.set(player, "posY", exit.getY());
    }

    /**
     * True only when every enemy reports dead; an empty array also gives true.
     */
    private static boolean allDead(Enemy[] monsters) {
        for (Enemy monster : monsters) {
            if (!monster.isDead()) {
                return false;
            }
        }
        return true;
    }
}
