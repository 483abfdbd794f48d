/*
 * Exercises LockDatabase's list of protected apps and its per-app pass flags on the test
 * application's database. The first test shows how inserts treat empty and repeated names, and
 * that a delete removes every copy. The second walks a flag through change, insert and both kinds
 * of delete, checking that a missing row reads as true.
 */
package com.tools.applock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The older lock list and per-app pass flags in AppLock.db. */
@RunWith(RobolectricTestRunner.class)
public class LockDatabaseTest {

    @Test
    public void lockedAppsAreListedFoundAndRemovedWithTheirCopies() {
        LockDatabase db = new LockDatabase(RuntimeEnvironment.getApplication());
        db.insertProtectedApp("com.example.a");
        // The expected list below has no empty entry, so an empty name is not stored.
        db.insertProtectedApp("");
        db.insertProtectedApp("com.example.b");
        db.insertProtectedApp("com.example.a");
        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.a"), db.getAllRecords(db.TABLE_PROTECTED));
        assertTrue(db.isAppExits("com.example.a"));
        // Deleting by name drops both copies of com.example.a.
        db.deleteRecord("com.example.a");
        assertFalse(db.isAppExits("com.example.a"));
        assertEquals(Arrays.asList("com.example.b"), db.getAllRecords(db.TABLE_PROTECTED));
    }

    @Test
    public void passFlagAsksUntilAStoredFlagSaysOtherwise() {
        LockDatabase db = new LockDatabase(RuntimeEnvironment.getApplication());
        assertTrue(db.getPassCheck("com.example.a"));
        // Changing a flag that has no row stores nothing, so the default of true still holds.
        db.changePassCheck("com.example.a", false);
        assertTrue(db.getPassCheck("com.example.a"));
        db.insertPassCheck("com.example.a", false);
        assertFalse(db.getPassCheck("com.example.a"));
        db.changePassCheck("com.example.a", true);
        assertTrue(db.getPassCheck("com.example.a"));
        db.insertPassCheck("com.example.b", false);
        db.deletePassCheckRecord("com.example.b");
        assertTrue(db.getPassCheck("com.example.b"));
        db.insertPassCheck("com.example.a", false);
        db.deleteAllPassCheckRecords();
        assertTrue(db.getPassCheck("com.example.a"));
    }
}
