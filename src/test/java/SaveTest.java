/*
 * Checks the save in record store "ToiNK". user.home points at a fresh temporary directory and the
 * MIDlet uses the file record store, so the first start finds no store and gets the new-game
 * defaults. The second test grants paid SMS rewards through SmsSender and checks their effects and
 * the records written at once. The third sets progress, exits from the main menu, and starts the
 * game again in a child JVM (SecondStart) on the same directory. The child prints LOADED key=value
 * lines, which secondStart parses back into Properties for comparison. Name order is required
 * because the exit ends the MIDlet; @AfterClass clears the paid flag and deletes the directory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The save in the record store "ToiNK", kept by MicroEmulator's file record store under a fresh
 * user.home: a first start with no store, the paid SMS rewards, then exit from the main menu and
 * a second start (a second JVM) that continues the same game. The methods run in name order on
 * one MIDlet, since the exit ends it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    /**
     * Holds the record store files for this class only; deleted after the class.
     */
    private static File home;
    private static TruBatGioi game;

    @BeforeClass
    public static void startGame() throws Exception {
        home = Files.createTempDirectory("toink").toFile();
        // Set before the start so the file record store is created under the new directory and not
        // under an earlier run's.
        System.setProperty("user.home", home.getPath());
        game = GameHarness.start(false, "--rms", "file");
        GameHarness.waitFor(MainMenuCanvas.class, 30000);
    }

    @AfterClass
    public static void unpaidAndCleanUp() throws Exception {
        org.microemu.cldc.sms.Connection.setPaid(false);
        // Reverse order puts each file before its directory, so every directory is already empty
        // when it is deleted.
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(home.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    @Test
    public void a_firstStartWithAnEmptyStoreGetsTheNewGameDefaults() throws Exception {
        // New-game defaults: 3 lives, stage 1, 500 gold, one of each of the nine items, and every
        // unlock flag and tiep_tuc at 0.
        assertEquals(3, game.life);
        assertEquals(1, game.stage);
        assertEquals(250, game.info_health);
        assertEquals(60, game.info_power);
        assertEquals(13, game.info_sword);
        assertEquals(10, game.info_def);
        assertEquals(0, game.info_exp);
        assertEquals(500, game.info_money);
        assertEquals(1, game.info_level);
        for (int i = 0; i < 9; i++) {
            assertEquals(1, game.n_item[i]);
        }
        assertEquals(0, game.kich_hoat + game.kich_hoat1 + game.kich_hoat2 + game.tiep_tuc);
        assertFalse(game.isCont);
    }

    @Test
    public void b_paidSmsRewardsGiveWhatTheySayAndTheUnlocksAreSavedAtOnce() throws Exception {
        org.microemu.cldc.sms.Connection.setPaid(true);
        // One snapshot is taken before any reward. Rewards 8 and 9 both add lives: 3 from reward 8
        // and 4 more from reward 9, so life ends at the snapshot plus 7.
        int[] before = {game.n_item[0], game.n_item[4], game.info_money, game.life};
        reward(0, () -> game.n_item[0] == before[0] + 10);
        reward(4, () -> game.n_item[4] == before[1] + 10);
        reward(7, () -> game.info_money == before[2] + 10000);
        reward(8, () -> game.life == before[3] + 3);
        reward(9, () -> game.life == before[3] + 7);
        reward(10, () -> game.kich_hoat == 1);
        reward(11, () -> game.kich_hoat1 == 1);
        reward(12, () -> game.kich_hoat2 == 1);
        assertEquals(before[0] + 10, game.n_item[0]);
        assertEquals(before[1] + 10, game.n_item[4]);
        assertEquals(before[2] + 10000, game.info_money);
        assertEquals(before[3] + 7, game.life);
        // Read with no exit in between, so the 22 records and the "1" in records 19 to 21 show the
        // unlocks are written when granted.
        RecordStore store = RecordStore.openRecordStore("ToiNK", false);
        try {
            assertEquals(22, store.getNumRecords());
            assertEquals("1", new String(store.getRecord(19)));
            assertEquals("1", new String(store.getRecord(20)));
            assertEquals("1", new String(store.getRecord(21)));
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * Uses a fresh SmsSender per reward and waits until its thread field is null, taken as sending
     * having ended, before checking the given condition.
     */
    private static void reward(int item, GameHarness.Condition given) throws Exception {
        SmsSender sender = new SmsSender();
        sender.setupSend(game, item);
        GameHarness.waitUntil("SMS " + item + " to be sent", 3000, () -> GameHarness.get(sender, "thread") == null);
        assertTrue("SMS reward " + item, given.holds());
    }

    @Test
    public void c_exitFromTheMainMenuAndStartAgainContinuesTheSameGame() throws Exception {
        // a new game from the main menu, played to stage 3 (set here), then back to the menu
        MainMenuCanvas first = new MainMenuCanvas(game, game.isCont);
        game.display.setCurrent(first);
        GameHarness.waitUntil("the main menu", 3000, () -> GameHarness.current() == first);
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        GameHarness.waitFor(StageMapCanvas.class, 3000);
        // Progress is set on the map, away from every default, so the second start can only match
        // these values if the save was read.
        game.stage = 3;
        game.life = 5;
        game.info_health = 310;
        game.info_power = 75;
        game.info_sword = 21;
        game.info_def = 17;
        game.info_exp = 420;
        game.info_money = 12345;
        game.info_level = 4;
        for (int i = 0; i < 9; i++) {
            game.n_item[i] = i + 2;
        }
        GameHarness.press(GameHarness.SOFT_RIGHT); // skips the intro
        // The second SOFT_RIGHT and FIRE take the map back to the main menu, where presses move on
        // to entry 4, Exit.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        MainMenuCanvas menu = GameHarness.waitFor(MainMenuCanvas.class, 3000);
        // Named down, but it is the RIGHT action; presses repeat until menuIndex reads 4.
        int down = GameHarness.action(Canvas.RIGHT);
        while (GameHarness.getInt(menu, "menuIndex") != 4) {
            GameHarness.press(down);
        }
        GameHarness.press(GameHarness.action(Canvas.FIRE));
        GameHarness.waitUntil("the MIDlet to end", 5000,
            () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof TruBatGioi));

        Properties second = secondStart();
        // The second start found a save: isCont is true, the menu opened on entry 1, and FIRE
        // there reached the map at phase 1.
        assertEquals("true", second.getProperty("isCont"));
        assertEquals("1", second.getProperty("menuIndex"));
        assertEquals("StageMapCanvas 1", second.getProperty("continued"));
        // The three kich_hoat values of 1 come from the rewards in the second test and show they
        // survived the exit.
        String[] expected = {"stage=3", "life=5", "info_health=310", "info_power=75", "info_sword=21",
            "info_def=17", "info_exp=420", "info_money=12345", "info_level=4",
            "n_item=2,3,4,5,6,7,8,9,10", "kich_hoat=1", "kich_hoat1=1", "kich_hoat2=1"};
        for (String pair : expected) {
            String[] kv = pair.split("=");
            assertEquals(kv[0], kv[1], second.getProperty(kv[0]));
        }
    }

    /** Starts the MIDlet again in a second JVM on the same user.home, and reads what it loaded. */
    private static Properties secondStart() throws Exception {
        // The child runs the same java binary and class path, headless, on the same user.home, so
        // it reads the store this JVM wrote.
        ProcessBuilder pb = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Duser.home=" + home.getPath(), "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), SecondStart.class.getName());
        File out = new File(home, "second-start.txt");
        pb.redirectErrorStream(true);
        // Output and errors go to one file in the directory. After 90 s the child is killed and
        // the test fails.
        pb.redirectOutput(out);
        Process process = pb.start();
        if (!process.waitFor(90, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("the second start did not end");
        }
        Properties loaded = new Properties();
        // "LOADED " may appear anywhere in a line; the text after its 7 characters is loaded as a
        // property line, so "LOADED stage=3" gives stage → "3".
        for (String line : Files.readAllLines(out.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)) {
            int at = line.indexOf("LOADED ");
            if (at >= 0) {
                loaded.load(new java.io.StringReader(line.substring(at + 7)));
            }
        }
        return loaded;
    }

    /** The second start: prints what the game loaded, then continues from the main menu. */
    public static final class SecondStart {
        /**
         * System.exit in finally ends the child whether report returns or throws, so the parent's
         * wait sees the process end.
         */
        public static void main(String[] args) throws Exception {
            try {
                report();
            } finally {
                System.exit(0);
            }
        }

        private static void report() throws Exception {
            // menuIndex is printed before FIRE, which continues from the starting entry; the map's
            // phase is printed last as "continued".
            TruBatGioi game = GameHarness.start(false, "--rms", "file");
            MainMenuCanvas menu = GameHarness.waitFor(MainMenuCanvas.class, 30000);
            // The nine counts are joined with commas to match the expected "n_item=2,3,...,10".
            StringBuffer items = new StringBuffer();
            for (int i = 0; i < 9; i++) {
                items.append(i == 0 ? "" : ",").append(game.n_item[i]);
            }
            System.out.println("LOADED stage=" + game.stage);
            System.out.println("LOADED life=" + game.life);
            System.out.println("LOADED info_health=" + game.info_health);
            System.out.println("LOADED info_power=" + game.info_power);
            System.out.println("LOADED info_sword=" + game.info_sword);
            System.out.println("LOADED info_def=" + game.info_def);
            System.out.println("LOADED info_exp=" + game.info_exp);
            System.out.println("LOADED info_money=" + game.info_money);
            System.out.println("LOADED info_level=" + game.info_level);
            System.out.println("LOADED n_item=" + items);
            System.out.println("LOADED kich_hoat=" + game.kich_hoat);
            System.out.println("LOADED kich_hoat1=" + game.kich_hoat1);
            System.out.println("LOADED kich_hoat2=" + game.kich_hoat2);
            System.out.println("LOADED isCont=" + game.isCont);
            System.out.println("LOADED menuIndex=" + GameHarness.getInt(menu, "menuIndex"));
            GameHarness.press(GameHarness.action(Canvas.FIRE));
            StageMapCanvas map = GameHarness.waitFor(StageMapCanvas.class, 3000);
            System.out.println("LOADED continued=StageMapCanvas " + GameHarness.getInt(map, "phase"));
        }
    }
}
