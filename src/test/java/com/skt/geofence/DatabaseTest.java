/*
 * Tests Database, the SQLite wrapper whose open work reports to a DBListener on the main looper.
 * Each test builds a listener that runs a given DDL, inserts one row into T and records each
 * report in heard. report() pumps the main looper until a report arrives. The tests cover writable
 * internal and external files, reset, a file under another app's data directory, failed creation
 * that must leave no file behind, and read-only opening of an existing file.
 */
package com.skt.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    /** Runs the given DDL on create and records what the Database reports. */
    private Database.DBListener listener(String ddl) {
        return new Database.DBListener() {
            public void onDatabaseOpened(Database database) { heard.add("opened"); }
            public void onDatabaseOpenError() { heard.add("open error"); }
            public void onDatabaseCreateError() { heard.add("create error"); }
            // The boolean tells Database whether creation worked. Catching the SQL error turns a
            // bad DDL into false instead of an exception thrown on the open thread.
            public boolean executeDDL(SQLiteDatabase database) {
                try {
                    database.execSQL(ddl);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }
            // This step always inserts into T, so a DDL that creates any other table makes it
            // throw. failedCreateLeavesNoFile relies on that for its second case.
            public void insertInitialData(SQLiteDatabase database) { database.execSQL("insert into T values (1)"); }
            public void onDatabaseUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) { }
        };
    }

    /** Waits for the open thread's report to reach the main looper. */
    private String report() throws InterruptedException {
        // The loop polls up to 500 times, 10 ms apart (about five seconds), and idles the main
        // looper each time so that posted reports run. If nothing arrives, remove(0) throws and
        // the test fails.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return heard.remove(0);
    }

    private static long rows(Database database) {
        // Reads the package-visible mDatabase handle directly, so the count reflects the file that
        // Database actually holds open.
        return DatabaseUtils.queryNumEntries(database.mDatabase, "T");
    }

    @Test
    public void writableDatabasesRunTheDDLResetAndClose() throws Exception {
        Database internal = new Database(context);
        internal.initialize(true, "internal.db", 1, listener("create table T (a integer)"));
        assertTrue(internal.open());
        assertEquals("opened", report());
        assertTrue(new File(internal.getPath()).exists());
        assertEquals(1, rows(internal));
        // A second row is added so that reset has a visible effect: afterwards T holds only the
        // one initial row, which means the file was rebuilt through the DDL and insertInitialData.
        internal.mDatabase.execSQL("insert into T values (2)");
        internal.reset();
        assertEquals("opened", report());
        assertEquals(1, rows(internal));
        internal.close();
        assertFalse(internal.isOpened());

        Database external = new Database(context);
        // Passing false selects the app's external files directory instead of the internal
        // database path, as the startsWith check confirms.
        external.initialize(false, "external.db", 1, listener("create table T (a integer)"));
        assertTrue(external.open());
        assertEquals("opened", report());
        assertTrue(external.getPath().startsWith(context.getExternalFilesDir(null).getPath()));

        Database otherApp = new Database(context);
        // The package-name overload opens straight away, with no report to wait for. isOpened is
        // already true, and the file lands under Android/data of the named package.
        otherApp.initialize("com.example.other", "shared.db", 1, listener("create table T (a integer)"));
        assertTrue(otherApp.isOpened());
        assertTrue(otherApp.getPath().endsWith("/Android/data/com.example.other/shared.db"));
        otherApp.close();
        assertFalse(otherApp.isOpened());
    }

    @Test
    public void failedCreateLeavesNoFile() throws Exception {
        Database database = new Database(context);
        // The misspelled keyword makes execSQL throw, so executeDDL returns false. Database
        // reports a create error and the file it started is removed.
        database.initialize(true, "broken.db", 1, listener("create tabel T"));
        database.open();
        assertEquals("create error", report());
        assertFalse(new File(database.getPath()).exists());
        assertFalse(database.isOpened());

        Database noData = new Database(context);
        // The DDL itself succeeds, but it creates U, so the insert into T fails. That is also
        // reported as a create error with no file left behind.
        noData.initialize(true, "nodata.db", 1, listener("create table U (a integer)"));
        noData.open();
        assertEquals("create error", report());
        assertFalse(new File(noData.getPath()).exists());
    }

    @Test
    public void readOnlyOpensAnExistingFile() throws Exception {
        File file = context.getDatabasePath("existing.db");
        file.getParentFile().mkdirs();
        // Creates an empty SQLite file first, because the read-only path opens an existing file
        // rather than creating one.
        SQLiteDatabase.openOrCreateDatabase(file, null).close();
        Database database = new Database(context);
        database.initialize(file.getPath(), listener(""));
        // On a Database initialized with a full path, open() returns false; openReadOnlyDB is the
        // call that opens it, and the handle it gives reports isReadOnly.
        assertFalse(database.open());
        assertTrue(database.openReadOnlyDB());
        assertEquals("opened", report());
        assertEquals(file.getPath(), database.getPath());
        assertTrue(database.mDatabase.isReadOnly());
        database.close();
        assertFalse(database.isOpened());

        Database missing = new Database(context);
        missing.initialize(new File(file.getParent(), "missing.db").getPath(), listener(""));
        // The path does not exist, so the read-only open reports an open error rather than a
        // create error.
        missing.openReadOnlyDB();
        assertEquals("open error", report());
    }
}
