/*
 * Wraps one SQLite database in one of two modes, chosen by the initialize overload that last ran:
 * read-only access to an existing file, or read-write access through an SQLiteOpenHelper.
 * openReadOnlyDB and open each start a background thread and return at once. Their outcome reaches
 * the DBListener through mHandler as onDatabaseOpened, onDatabaseOpenError or
 * onDatabaseCreateError. During a writable open, the helper's onCreate asks the listener to run
 * the DDL and insert seed data, and mDBStatus records whether that creation succeeded. close
 * releases the handle only when mOpenCounter drops to zero.
 */
package com.skt.geofence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class Database {
    /**
     * Values for mDBStatus. open presets ALREADY_EXIST, and onCreate sets CREATE_FAILED, then
     * CREATE_SUCCEEDED only if the DDL returned true. An open that never triggers onCreate
     * therefore keeps ALREADY_EXIST.
     */
    private static final int STATUS_ALREADY_EXIST = 0;
    private static final int STATUS_CREATE_FAILED = 1;
    private static final int STATUS_CREATE_SUCCEEDED = 2;

    /**
     * Codes the worker threads post to mHandler, one per DBListener callback.
     */
    private static final int MSG_DBOPEN_SUCCEED = 0;
    private static final int MSG_DBOPEN_FAILED = 1;
    private static final int MSG_DBCREATE_FAILED = 2;

    public interface DBListener {
        // 생성한 db 오픈 성공
        void onDatabaseOpened(Database database);

        // 생성한 db 오픈 실패
        void onDatabaseOpenError();

        // 생성한 DB 생성 실패
        void onDatabaseCreateError();

        // DDL 실행한다. 실패하면 false를 return.
        boolean executeDDL(SQLiteDatabase database);

        // 초기 데이터 insert.
        void insertInitialData(SQLiteDatabase database);

        // DB Upgrade 시 호출.
        void onDatabaseUpgrade(SQLiteDatabase database, int oldVersion,
                int newVersion);
    }

    /**
     * Hands schema creation and upgrades to the DBListener; its callbacks run inside
     * getWritableDatabase, on whichever thread calls it.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        public void onCreate(SQLiteDatabase db) {
            // 최초시점에만 호출.
            mDBStatus = STATUS_CREATE_FAILED;

            if (mListener != null && mListener.executeDDL(db)) {
                mListener.insertInitialData(db);
                mDBStatus = STATUS_CREATE_SUCCEEDED;
            }
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (mListener != null) {
                mListener.onDatabaseUpgrade(db, oldVersion, newVersion);
            }
        }

        public DatabaseHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
    }

    protected String mDBPath;
    protected String mDBName;
    protected int mDBVersion;
    protected SQLiteDatabase mDatabase;
    protected Context mContext;
    private boolean mReadOnly;
    private DBListener mListener;
    private int mDBStatus;
    private DatabaseHelper mHelper;
    /**
     * open and openReadOnlyDB only move this from 0 to 1, so repeated opens do not stack. The
     * path-based initialize increments it on every call.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this Database and delivers the listener callbacks on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_DBOPEN_SUCCEED:
                if (mListener != null) {
                    mListener.onDatabaseOpened(Database.this);
                }
                break;
            case MSG_DBOPEN_FAILED:
                if (mListener != null) {
                    mListener.onDatabaseOpenError();
                }
                break;
            case MSG_DBCREATE_FAILED:
                if (mListener != null) {
                    mListener.onDatabaseCreateError();
                }
                break;
            }

            super.handleMessage(msg);
        }
    };

    public Database(Context context) {
        mContext = context;
    }

    /**
     * Read-only setup: path is the full file path that openReadOnlyDB passes to
     * SQLiteDatabase.openDatabase. mDBName, mDBVersion and mHelper are left unset, so open returns
     * false in this mode.
     */
    public void initialize(String path, DBListener listener) {
        mReadOnly = true;
        mListener = listener;
        mDBPath = path;
    }

    /**
     * database initialize
     * 
     * @param internal
     *            true = internal, false = external
     * @param name
     *            db name
     * @param version
     *            db version
     * @param listener
     *            DBListener
     */
    public void initialize(boolean internal, String name, int version,
            DBListener listener) {
        mReadOnly = false;
        mListener = listener;
        mDBPath = (internal) ? mContext.getDatabasePath(name).getParent() : mContext
                .getExternalFilesDir(null).getPath();
        mDBName = name;
        mDBVersion = version;

        // For internal storage the helper gets the bare name, which SQLiteOpenHelper resolves
        // inside the app's database directory; for external storage it gets directory plus
        // separator plus name.
        String path = (internal) ? mDBName : mDBPath + File.separator + mDBName;
        mHelper = new DatabaseHelper(mContext, path, null, mDBVersion);
    }

    /**
     * database initialize
     * 
     * @param exAppPackage
     *            external application package name
     * @param name
     *            db name
     * @param version
     *            db version
     * @param listener
     *            DBListener
     */
    public void initialize(String exAppPackage, String name, int version,
            DBListener listener) {
        mReadOnly = false;
        mListener = listener;
        // The database lives under Android/data/<exAppPackage> on external storage, and the
        // directory is created if missing.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Android/data/";
        mDBPath = path + exAppPackage;
        File pathName = new File(mDBPath);
        if (!pathName.exists()) {
            pathName.mkdirs();
        }

        mDBName = name;
        mDBVersion = version;

        String databaseName = mDBPath + File.separator + mDBName;
        mHelper = new DatabaseHelper(mContext, databaseName, null, mDBVersion);

        // Unlike open, this opens at once on the calling thread, running onCreate or onUpgrade
        // there. Only the call that takes the counter to 1 opens, and no listener message is
        // posted.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mHelper.getWritableDatabase();
        }
    }

    /**
     * Returns false unless the read-only initialize was used. Otherwise it returns true before the
     * open has been attempted; the real result arrives through the listener.
     */
    public boolean openReadOnlyDB() {
        if (!mReadOnly) {
            return false;
        }
        // A handle opened here counts once, for close().
        mOpenCounter.compareAndSet(0, 1);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mDatabase = SQLiteDatabase.openDatabase(mDBPath, null,
                            SQLiteDatabase.OPEN_READONLY);
                    mHandler.sendEmptyMessage(MSG_DBOPEN_SUCCEED);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    mDatabase = null;
                    mHandler.sendEmptyMessage(MSG_DBOPEN_FAILED);
                }

            }
        });

        thread.start();
        return true;
    }

    public boolean open() {
        if (mReadOnly) {
            return false;
        }
        mOpenCounter.compareAndSet(0, 1);

        // Preset before the worker runs. If onCreate never runs, the status stays ALREADY_EXIST,
        // and the default branch reports success or failure from the exception alone.
        mDBStatus = STATUS_ALREADY_EXIST;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean succeeded = true;

                try {
                    mDatabase = mHelper.getWritableDatabase();
                } catch (SQLiteException e) {
                    succeeded = false;
                }

                switch (mDBStatus) {
                // Closes and drops the handle, if the helper gave one, removes the file at
                // mDBPath/mDBName, and reports a create error instead of an open result.
                case STATUS_CREATE_FAILED:
                    if (mDatabase != null) {
                        mDatabase.close();
                    }
                    mDatabase = null;

                    File file = new File(mDBPath, mDBName);
                    file.delete();

                    mHandler.sendEmptyMessage(MSG_DBCREATE_FAILED);
                    break;
                default:
                    mHandler.sendEmptyMessage(succeeded ? MSG_DBOPEN_SUCCEED
                            : MSG_DBOPEN_FAILED);
                    break;
                }
            }
        });

        thread.start();
        return true;
    }

    /**
     * Decrements only while a handle exists and closes at zero; for example, one open leaves the
     * count at 1, so the first close closes the handle. mDatabase keeps the reference, so isOpened
     * then reports false through isOpen.
     */
    public void close() {
        if (mDatabase != null) {
            int openCount = mOpenCounter.decrementAndGet();
            if (openCount == 0) {
                mDatabase.close();
            }
        }
    }

    /**
     * Closes the writable handle, deletes the file and starts a fresh asynchronous open, so
     * onCreate runs the DDL and seed insert again. mDatabase must be non-null on entry.
     */
    public void reset() {
        mDatabase.close();
        mDatabase = null;

        File file = new File(mDBPath, mDBName);
        file.delete();

        open();
    }

    /**
     * Returns null until an initialize has set a path. Read-only mode stored the full file path;
     * the writable modes join directory and name.
     */
    public String getPath() {
        if (TextUtils.isEmpty(mDBPath)) {
            return null;
        }

        String path;
        if (mReadOnly) {
            path = mDBPath;
        } else {
            path = mDBPath + File.separator + mDBName;
        }

        return path;
    }

    public boolean isOpened() {
        if (mDatabase == null) {
            return false;
        } else {
            return mDatabase.isOpen();
        }
    }
}
