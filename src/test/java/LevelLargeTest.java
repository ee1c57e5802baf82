import org.junit.BeforeClass;

/** The same level jobs and rules on the large (240x320) device. */
public class LevelLargeTest extends LevelTest {
    @BeforeClass
    public static void startGame() throws Exception {
        // True selects the large device, so every inherited LevelTest job reruns there.
        game = GameHarness.start(true);
    }
}
