/*
 * Checks PhoneFinderDbHelper on Robolectric's application context. The command updates act as
 * upserts. The trusted number comes from the first inserted row and cannot be updated before any
 * row exists. A password keeps its text form. No getter may leave a cursor open while StrictMode's
 * leaked-SQLite check is on. JUnit makes a fresh test instance, and so a fresh helper, for every
 * test method.
 */
package com.evrivik.device.finder.find.my.lost.device.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.StrictMode;
import android.os.strictmode.Violation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhoneFinderDbHelperTest {
    private final PhoneFinderDbHelper store = new PhoneFinderDbHelper(RuntimeEnvironment.getApplication());

    @Test
    public void commandUpdatesInsertTheMissingRowThenReplaceIt() {
        // The first pass finds no row, so each update must insert one and still return true.
        // Reading the "new" values back shows that the second pass overwrote them.
        for (String name : new String[] {"old", "new"}) {
            assertTrue(store.updateLostPhoneCommand("1", "LostPhone", name + "lost"));
            assertTrue(store.updateSimInfoCommand("1", "SimINfo", name + "info"));
            assertTrue(store.updateSimImeiCommand("1", "SIMIMEI", name + "imei"));
            assertTrue(store.updateFlashOnCommand("1", "FlashLight", name + "flash"));
        }
        assertEquals("newlost", store.getLostPhoneCommands());
        assertEquals("newinfo", store.getSimInfoCommands());
        assertEquals("newimei", store.getSimImeiCommands());
        assertEquals("newflash", store.getFlashOnCommands());
    }

    @Test
    public void trustedNumberIsTheRowWithId1() {
        // With no row yet, the update returns false and the getter gives the empty string.
        assertFalse(store.updateTrustedNumber("1", "+4711111111"));
        assertEquals("", store.getTrustedNumber());
        assertTrue(store.insertTrustedNumber("+4722222222"));
        assertTrue(store.insertTrustedNumber("+4733333333"));
        assertEquals("+4722222222", store.getTrustedNumber());
        assertTrue(store.updateTrustedNumber("1", "+15550100"));
        assertEquals("+15550100", store.getTrustedNumber());
    }

    @Test
    public void passwordKeepsItsLeadingZero() {
        store.getWritableDatabase().execSQL("insert into pwd_tbl(_id) values (1)");
        // Read back as a number, "0123" would become 123.
        assertTrue(store.updatePassword("1", "ann@example.com", "0123"));
        assertEquals("0123", store.getPasswords());
        assertEquals("ann@example.com", store.getEmails());
    }

    @Test
    public void gettersCloseTheirCursors() {
        List<Violation> leaks = new CopyOnWriteArrayList<>();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyListener(Runnable::run, leaks::add).build());
        try {
            store.getPasswords(); store.getEmails(); store.getTrustedNumber(); store.getPasscode();
            store.getLostPhoneCommands(); store.getRingSilentCommands(); store.getLockPhoneCommands(); store.getRingPlayCommands();
            store.getWipeDataCommands(); store.getSimInfoCommands(); store.getSimImeiCommands(); store.getFlashOnCommands();
            // A leaked cursor is reported only when it is finalized unclosed, so collection and
            // finalization run a few times before the count is read.
            for (int i = 0; i < 3; i++) {
                System.gc();
                System.runFinalization();
            }
        } finally {
            // Restores the lax policy even if a getter throws.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        assertEquals(0, leaks.size());
    }
}
