import org.junit.BeforeClass;

/** The stage map's jobs on the large (240x320) device. */
public class StageMapLargeTest extends StageMapCases {
    @BeforeClass
    public static void startGame() throws Exception {
        // Large device; every inherited case runs on this one start.
        startOn(true);
    }
}
