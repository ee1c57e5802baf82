import org.junit.BeforeClass;

/** The stage map on the default (176x220) device. */
public class StageMapTest extends StageMapCases {
    @BeforeClass
    public static void startGame() throws Exception {
        startOn(false);
    }
}
