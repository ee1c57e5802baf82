import org.junit.BeforeClass;

/** The boss levels on the large (240x320) device. */
public class BossLargeTest extends BossTest {
    @BeforeClass
    public static void startGame() throws Exception {
        // Hides BossTest's startGame, so this fork starts the large device only.
        game = GameHarness.start(true);
        GameHarness.waitFor(MainMenuCanvas.class, 60000);
    }
}
