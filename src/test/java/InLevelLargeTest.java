import org.junit.BeforeClass;

/** The jobs inside a level on the large device (240x320). */
public class InLevelLargeTest extends InLevelJobs {
    @BeforeClass
    public static void startGame() throws Exception {
        // True selects the large device, so the inherited jobs run there.
        game = GameHarness.start(true);
    }
}
