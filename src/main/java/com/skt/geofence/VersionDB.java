/*
 * Keeps a version number per app id in the SQLite table V, where b is the unique app id, c the
 * version and a an auto-increment key. The constructor hands the database name, version and
 * listener to Database.initialize, and the listener's executeDDL runs the q_ddl statements. Each
 * query method fills a format template, escaping app ids with quote, then runs it on mDatabase.
 * Reads return 0 or null when nothing matches. beginTransaction and endTransaction must be called
 * in pairs around a group of writes.
 */
package com.skt.geofence;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.logging.Logger;

public class VersionDB extends Database {
	
    private static final String SERVICE_PACKAGE_NAME = "com.skt.geofence.service.db";
    private static final String DB_NAME = "version.db";
    private static final int VERSION = 1;
    

    public class VersionData {
    	public int type;
        public int fenceId;
        public long date;
        public int processing;
        
        VersionData(int type, int fenceId, long date, int processing) {
        	this.type = type;
            this.fenceId = fenceId;
            this.date = date;
            this.processing = processing;
        }
    }
    
    /**
     * The templates are filled with String.format, so arguments must follow placeholder order;
     * q_update_version takes the version before the app id.
     */
    String q_insert_version = "insert into V (b, c) values('%s', %d)";
	
	String q_select_version_all = "select * from V";
	
	String q_select_version_by_appId = "select * from V where b = '%s'";
	String q_select_version_by_version = "select * from V where c = '%d'";
	
	String q_select_appId_by_version = "select b from V where c = '%d'";

	String q_select_version_by_greatest = "select max(c) from V ";

	String q_update_version = "update V set c = %d where b = '%s' ";

	String q_delete_version = "delete from V where b = '%s'";

	String[] q_ddl = {
			"CREATE TABLE V (a	INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, b	TEXT NOT NULL UNIQUE, c	INTEGER NOT NULL)",
	    	};
	
    private Logger mLogger = Logger.getLogger(VersionDB.class.getName());
    
    private DBListener mDBListener = new DBListener() {
		@Override
		public void onDatabaseOpened(Database db) {
		}
		
		// Returns true only when every statement in q_ddl ran without an SQLException; a failure
		// stops at that statement and prints its trace.
		@Override
		public boolean executeDDL(SQLiteDatabase db) {
			boolean ret = false;
			try {
				for(String query : q_ddl) {
		    		db.execSQL(query);
				}
				ret = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		@Override
		public void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void insertInitialData(SQLiteDatabase db) {
		}

		@Override
		public void onDatabaseOpenError() {
		}

		@Override
		public void onDatabaseCreateError() {
		}
    };
    
    public VersionDB(Context context) {
        super(context);
        initialize(SERVICE_PACKAGE_NAME, DB_NAME, VERSION, mDBListener);
    }
    
    public String getVersionDbName() {
    	return DB_NAME;
    }

	void beginTransaction() {
		mDatabase.beginTransaction();
	}
	
	/**
	 * The transaction is marked successful only when isSuccess is true, so endTransaction commits
	 * the writes made since beginTransaction; otherwise they roll back.
	 */
	void endTransaction(boolean isSuccess) {
		if(isSuccess)
			mDatabase.setTransactionSuccessful();
		mDatabase.endTransaction();
	}
	
	// Escapes single quotes for use inside a quoted SQL literal.
	private static String quote(String value) {
		// String.valueOf turns null into the word null, so a null app id is stored and matched as
		// that text. Doubling quotes keeps, for example, o'k as the single literal 'o''k'.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * executeInsert returns the new row id, which starts at 1 in an AUTOINCREMENT table, or -1 on
	 * failure. A duplicate app id breaks the UNIQUE rule on b and lands in the catch, so both
	 * cases give false.
	 */
	public boolean insertVersion(String appid, int version) {
		String query = String.format(q_insert_version, quote(appid), version);
		
		long idx = 0;
		try (SQLiteStatement s = mDatabase.compileStatement(query)) {
		    idx = s.executeInsert();
		    if (idx >= 1) {
		    	// success     	
		        return true;
		    }
		    else {
		    	return false;
		    }
		}
		catch(SQLException e) {
	    	// e.g. duplicated app id        	
	    	return false;
		}
	}

	/**
	 * true means the statement ran; execSQL reports no row count, so an app id with no row also
	 * yields true.
	 */
	public boolean updateVersion(String appid, int version) {
		
		String query = String.format(q_update_version, version, quote(appid));
    	
		try {
			mDatabase.execSQL(query);
			return true;
		}
		catch(SQLException e) {
	    	return false;
		}
	}

	public boolean deleteVersion(String appid) {
		
		String query = String.format(q_delete_version, quote(appid));
		
		try {
			mDatabase.execSQL(query);
			return true;
		}
		catch(SQLException e) {
	    	return false;
		}
	}
    
    /**
     * Reads only the first row the cursor returns, with no ORDER BY, so with several apps the
     * result is one of their versions.
     */
    public int selectVersionAll( ) {
    	
    	int result = 0;

		Cursor c = mDatabase.rawQuery(q_select_version_all, null);
		// check error
		if (c != null) {
		    if( c.moveToFirst() )
		    {
	    		// select * gives a, b, c, so the first row's version is column 2; 0 on an empty
	    		// table.
	    		result = c.getInt(2);
		    }
		    c.close();
		}

		return result;
    }
    
    public int selectVersionByAppId(String appid) {

    	int result = 0;
    	
    	String query = String.format(q_select_version_by_appId, quote(appid));    		

		Cursor c = mDatabase.rawQuery(query, null);
		// check error
		if (c != null) {
		    if( c.moveToFirst() )
		    {
    	    		// Column 2 is c, the version; 0 when the app id has no row.
    	    		result = c.getInt(2);
    	    }
    	    else {
    	    		// no result
    	    		result = 0;
    	    	}
    	    c.close();
		    }

		return result;
    }
    
    /**
     * An aggregate without GROUP BY always returns one row, so moveToFirst succeeds even on an
     * empty table, where max(c) is NULL.
     */
    public int selectVersionByGreatest( ) {
    	
    	int result = 0;

		Cursor c = mDatabase.rawQuery(q_select_version_by_greatest, null);
		// check error
		if (c != null) {
		    if( c.moveToFirst() )
		    {
	    		result = c.getInt(0);
		    }
		    c.close();
		}

		return result;
    }
    
    /**
     * Returns the matched version itself, so a non-zero result only shows that some app has that
     * version; 0 means none, or that the version was 0.
     */
    public int selectVersionByVersion(int version) {

    	int result = 0;
    	
    	String query = String.format(q_select_version_by_version, version);    		

		Cursor c = mDatabase.rawQuery(query, null);
		// check error
		if (c != null) {
		    if( c.moveToFirst() )
		    {
    	    		result = c.getInt(2);
    	    }
    	    else {
    	    		// no result
    	    		result = 0;
    	    	}
    	    c.close();
		    }

		return result;
    }
    
    /**
     * When several rows share the version, the app id of the first row the cursor returns is used.
     */
    public String selectAppIdByVersion(int version) {
 
    	String result = null;
    	
    	String query = String.format(q_select_appId_by_version, version);    		

		Cursor c = mDatabase.rawQuery(query, null);
		// check error
		if (c != null) {
		    if( c.moveToFirst() )
		    {
    	    		result = c.getString(0);
    	    }
    	    else {
    	    		// no result
    	    		result = null;
    	    	}
    	    c.close();
		    }

		return result;			// null : no app with this version
    }
    
    public int countDB_fromV() {
		return (int) DatabaseUtils.queryNumEntries(mDatabase, "V");
	}
}
