/*
 * Exercises VersionDB, which keeps one version row per app id. It covers inserts, lookups by app
 * id and by version, the greatest version, the row count, deletion, and the insert-then-update
 * pattern for an app that already has a row. Missing rows read as 0 or null rather than raising
 * errors.
 */
package com.skt.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionDBTest {
    @Test
    public void versionRowsPerApp() {
        VersionDB db = new VersionDB(RuntimeEnvironment.getApplication());
        // An empty table answers 0 for the greatest version and null for the app of version 0.
        assertEquals(0, db.selectVersionByGreatest());
        assertNull(db.selectAppIdByVersion(0));

        assertTrue(db.insertVersion("a", 5));
        // The apostrophe in the app id checks that it is stored and matched exactly as written.
        assertTrue(db.insertVersion("b'quote", 3));
        assertEquals(5, db.selectVersionByAppId("a"));
        assertEquals(3, db.selectVersionByAppId("b'quote"));
        assertEquals(5, db.selectVersionAll());
        assertEquals(3, db.selectVersionByVersion(3));
        // No row has version 4, so the lookup answers 0.
        assertEquals(0, db.selectVersionByVersion(4));
        assertEquals(5, db.selectVersionByGreatest());
        assertEquals("a", db.selectAppIdByVersion(5));
        assertEquals(2, db.countDB_fromV());

        // The upsert GeoFenceManagerEx does: a taken app id fails to insert, then updates.
        assertFalse(db.insertVersion("a", 7));
        assertTrue(db.updateVersion("a", 7));
        assertEquals(7, db.selectVersionByAppId("a"));

        // Deleting a present row answers true, after which its lookup reads 0 and the count drops
        // to 1.
        assertTrue(db.deleteVersion("a"));
        assertEquals(0, db.selectVersionByAppId("a"));
        assertEquals(1, db.countDB_fromV());
    }
}
