import org.junit.BeforeClass;

/** The jobs inside a level on the default device (176x220). */
public class InLevelTest extends InLevelJobs {
    @BeforeClass
    public static void startGame() throws Exception {
        game = GameHarness.start(false);
    }
}
