/*
 * Runs the shared stage-map cases on the default device and adds the rules that decide whether
 * confirming on a stage enters it: a stage past the player's progress, no lives left, and stage
 * four without activation. Purchases go through the SMS connection, whose send fails until
 * setPaid(true). Each buy is therefore tried unpaid first, to show nothing changes, and then paid,
 * to show the reward.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stage map on the default (176x220) device, and the rules that decide whether a stage opens. */
public class StageMapTest extends StageMapCases {
    @BeforeClass
    public static void startGame() throws Exception {
        startOn(false);
    }

    @Test
    public void aLaterStageIsBlocked() throws Exception {
        // Even with activation set, stage 3 is past progress stage 2, so confirm only shows the
        // blocked notice, and FIRE dismisses it without leaving the map.
        StageMapCanvas map = openMap(2, 3, 1);
        walkOnto(map, 3);
        fire();
        assertTrue(flag(map, "stageBlocked"));
        assertNull(game.gameScreen);
        fire();
        assertFalse(flag(map, "stageBlocked"));
        assertSame(map, GameHarness.current());
    }

    @Test
    public void noLivesBlocksEntryAndTheDialogSellsLives() throws Exception {
        StageMapCanvas map = openMap(1, 0, 0);
        walkOnto(map, 1);
        fire();
        assertTrue(flag(map, "outOfNetwork"));
        fire(); // buy lives, item 8: the stand-in answers unpaid
        assertFalse(flag(map, "outOfNetwork"));
        // Gives the failed purchase time to finish so the unchanged life count is not read too
        // early.
        Thread.sleep(300);
        assertEquals(0, game.life);
        fire();
        assertTrue(flag(map, "outOfNetwork"));
        assertNull(game.gameScreen);
        org.microemu.cldc.sms.Connection.setPaid(true);
        fire();
        // Once paid, the same item raises lives to 3, after which the dialog no longer stops
        // entry.
        GameHarness.waitUntil("three lives", 3000, () -> game.life == 3);
        fire();
        assertEntered(1);
    }

    @Test
    public void stageFourIsLockedWhileUnpaidAndAPaidActivationOpensItAndIsSaved() throws Exception {
        StageMapCanvas map = openMap(4, 3, 0);
        walkOnto(map, 4);
        fire();
        assertTrue(flag(map, "doorLocked"));
        fire(); // buy the activation, item 10: unpaid
        assertFalse(flag(map, "doorLocked"));
        Thread.sleep(300);
        assertEquals(0, game.kich_hoat);
        fire();
        assertTrue(flag(map, "doorLocked"));
        assertNull(game.gameScreen);
        org.microemu.cldc.sms.Connection.setPaid(true);
        fire();
        GameHarness.waitUntil("the activation", 3000, () -> game.kich_hoat == 1);
        Thread.sleep(500); // nhanItem sets the flag, then rewrites the store
        RecordStore store = RecordStore.openRecordStore("ToiNK", false);
        try {
            // The rewritten store holds 22 records, and records 19 and 2 are expected to read "1"
            // and "4", the same values as the new kich_hoat and the stage set by openMap.
            assertEquals(22, store.getNumRecords());
            assertEquals("1", new String(store.getRecord(19)));
            assertEquals("4", new String(store.getRecord(2)));
        } finally {
            store.closeRecordStore();
        }
        GameHarness.waitUntil("the unlock notice", 3000, () -> flag(map, "unlockWarning"));
        fire();
        assertFalse(flag(map, "unlockWarning"));
        fire();
        assertEntered(4);
    }
}
