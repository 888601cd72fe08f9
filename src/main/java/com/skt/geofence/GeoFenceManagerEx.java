/*
 * Wraps a bound geofence service for one app and chooses which installed app hosts that service by
 * reading a version table in VersionDB. connectGeoFenceService binds the package that holds the
 * greatest recorded version. mConnection then registers mCallback with the auth key saved by
 * initialize. Binder callbacks pack fence events into Messages, and mHandler hands them to the
 * GeoFenceListener. Fence calls pass abortIfNotAvailable, so initialize must come first and
 * release ends use. When the service announces a newer version, onUnbind polls until that version
 * is found and rebinds, and a disconnect rebinds after RECONNECT_WAIT_TIME.
 */
package com.skt.geofence;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.skt.geofence.GeoFenceManager.GeoFenceException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GeoFenceManagerEx {
    public interface Listener {
        void onCheckIn(String id);
        void onManagerReady();
    }

    /**
     * Shared by mState, which initialize and release set, and mStatus, the connection state
     * returned by getStatus.
     */
    private static final int STATE_INIT     = 0x00;
    private static final int STATE_READY    = 0x01;
    private static final int STATE_RELEASED = 0x02;

    /**
     * Codes 1 to 3 carry fence events from mCallback to mHandler. handleMessage also maps
     * MSG_CONNECTED to onServiceConnected and ignores every other code.
     */
    private static final int MSG_CHECK_IN    = 1;
    private static final int MSG_CHECK_OUT   = 2;
    private static final int MSG_STAYING     = 3;
    private static final int MSG_CONNECTED   = 11;
    private static final int MSG_DEBUG 		 = 12;
    private static final int MSG_SERVICE 	 = 13;

    private static final String TAG = "GFMLog";
  
    /**
     * Both delays are milliseconds for postDelayed. RETRY_INTERVAL paces the polling for a new
     * version, and RECONNECT_WAIT_TIME is the wait before rebinding after a disconnect.
     */
    private static final int RETRY_INTERVAL = 1000;
    private static final int RECONNECT_WAIT_TIME = 3000;

    private static final String DB_VER_FILE = "geofence_ver_table.txt";
    /**
     * The version this client reports. It is compared with the DB's greatest version and with
     * mNewVersion, and it is sent to unbindAll.
     */
    public static final int MY_RELEASE_VERSION = 1;

    /**
     * Created in initialize and null before it, which is why onPkgRemoved checks it before use.
     */
    private VersionDB versionDB;   

	/**
	 * The version the service announced in onUnbind, or 0 before any announcement.
	 * onServiceConnected records this client's version in the DB only when this equals
	 * getMyVersion.
	 */
	private int mNewVersion;
	/**
	 * Reset to null on each getVersionFromSqlDB call and filled with the app id that holds the
	 * greatest version. When it stays null, connectGeoFenceService binds this app's own package.
	 */
	private String mPackageFromDB;
	/**
	 * Set when the DB's greatest version is older than this client's, and cleared only when
	 * UnbindAllTry succeeds. While it is set, onServiceConnected starts the unbind loop instead of
	 * reporting ready.
	 */
	private boolean mNeedUpdate;
	private int mStatus;
	/**
	 * Static and shared by all instances. This class only ever sets it to null.
	 */
	private static GeoFenceManager sManager;
	private String mAppId;
	/**
	 * Packages found in the version table but no longer installed. The list is rebuilt by
	 * removeNotExistedPkgFromSqlDB, extended in onServiceConnected, and sent to the service
	 * through clearRemovedApp.
	 */
	List<String> mRemovedPkgList;
    private class GeoFenceLocationInfo {
        double latitude;
        double longitude;
        int    accuracy;
        long   time;        
    }
    private class Version {
        int number;
        String name;

        Version(int number, String name) {
            this.number = number;
            this.name = name;
        }
    }
    
    public static final String  VERSION_DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();	
    /**
     * An absolute path on external storage. getVersionFromSqlDB checks whether this file exists
     * before it consults the version table at all.
     */
    public static final String VERSION_DB_NAME = VERSION_DB_PATH+"/Android/data/com.skt.geofence.service.db/version.db";
    /**
     * Created lazily by getInstance. The constructor is public, so other instances can also exist,
     * and they share the static auth fields.
     */
    private static GeoFenceManagerEx sExManager;
    List<String> mAuthKeys = new ArrayList<String>();
    private static String sAuthAppId = null;
    private static String sAuthKey = null;
    /**
     * STATE_INIT until initialize, STATE_READY after it, and STATE_RELEASED after release. The
     * abort guards read it.
     */
    private int mState;
    /**
     * Set in onServiceConnected only for the authorized package and cleared in
     * onServiceDisconnected. Every public call checks it before use.
     */
    protected GeoFenceServiceInterface mService;
    private String ver;
    private GeoFenceListener mListener;
    protected Context mContext;
    private GeoFenceLocationInfo mGeoFenceLocationInfo;
    
    public static GeoFenceManagerEx getInstance() 
    {
        if (sExManager == null) 
        {
        	sExManager = new GeoFenceManagerEx();
        }
        
        Debugger.log(Debugger.LOG_LEVEL_DEBUG, "GeoFenceManagerEx getInstance");
        
        return sExManager;
    }

    public GeoFenceManagerEx()
    {       
    	// With MY_RELEASE_VERSION 1, ver becomes "1>".
    	ver = getMyVersion() + ">";
    }

    // Waits until the newer service version is available, then reconnects to it.
    private Runnable mConnectToNewVer = new Runnable() 
    {
        public void run() 
        {
            // Example: newVer 2 and own version 1. While the DB's greatest version is still 1, the
            // check retries every second. Once some app records 2, the client binds that app's
            // service. Each poll also prunes uninstalled packages through getVersionFromSqlDB.
            if(mNewVersion == getMyVersion()) 
            {
                connectGeoFenceService(true);
            }else if(mNewVersion == getVersionFromSqlDB())
            	connectGeoFenceService(false);
            else
            	mHandler.postDelayed(mConnectToNewVer, RETRY_INTERVAL);
        }
    };

    private Runnable mReconnect = new Runnable() 
    {
        public void run() 
        {
        	// Posted by onServiceDisconnected. onServiceConnected removes it, so a pending rebind
        	// is dropped when a connection arrives first.
        	connectGeoFenceService(false);
        }
    };

    /**
     * These stub methods run on binder threads. Fence events are therefore posted to mHandler to
     * reach the listener on the handler's thread. onServiceStatus and onPkgRemoved act directly on
     * the calling thread.
     */
    private final GeoFenceServiceCallback.Stub mCallback = new GeoFenceServiceCallback.Stub() 
    {
        @Override
        public void onUnbind(int oldVer, int newVer) throws RemoteException 
        {
            // Stored so that mConnectToNewVer and onServiceConnected can compare the announced
            // version with their own and the DB's.
            mNewVersion = newVer;
            if(mService != null) 
            {
                mContext.unbindService(mConnection);
            }

            // Marks the status released, so getVersion returns 0 until a later connection sets
            // STATE_READY again.
            mStatus = STATE_RELEASED;
            sManager = null;
           
            // Starts polling for the new version's host; each failed poll schedules the next.
            mHandler.postDelayed(mConnectToNewVer, RETRY_INTERVAL);
        }

        @Override
        public void onCheckIn(CircleFence circle, RectangleFence rectangle) throws RemoteException 
        {
            // arg1 holds the fence kind, Fence.TYPE_CIRCLE or Fence.TYPE_RECTANGLE. A circle wins
            // when both are given, and nothing is sent when both are null.
            Message msg = mHandler.obtainMessage(MSG_CHECK_IN);

            if(circle != null) 
            {
                msg.arg1 = Fence.TYPE_CIRCLE;
                msg.obj = circle;
            } else if(rectangle != null)
            {
                msg.arg1 = Fence.TYPE_RECTANGLE;
                msg.obj = rectangle;
            }else
            {
                return;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCheckOut(CircleFence circle, RectangleFence rectangle) throws RemoteException 
        {
            // Same packing as onCheckIn: arg1 holds the fence kind, and nothing is sent when both
            // are null.
            Message msg = mHandler.obtainMessage(MSG_CHECK_OUT);
            if(circle != null) 
            {
                msg.arg1 = Fence.TYPE_CIRCLE;
                msg.obj = circle;
            } else if(rectangle != null) 
            {
                msg.arg1 = Fence.TYPE_RECTANGLE;
                msg.obj = rectangle;
            } else {
                return;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onStaying(CircleFence circle, RectangleFence rectangle) throws RemoteException 
        {
            // Same packing as onCheckIn: arg1 holds the fence kind, and nothing is sent when both
            // are null.
            Message msg = mHandler.obtainMessage(MSG_STAYING);

            if(circle != null) 
            {
                msg.arg1 = Fence.TYPE_CIRCLE;
                msg.obj = circle;
            } else if(rectangle != null) 
            {
                msg.arg1 = Fence.TYPE_RECTANGLE;
                msg.obj = rectangle;
            } else 
            {
                return;
            }
            mHandler.sendMessage(msg);
        }

        
        @Override
		public void onLog(int level, String msg) throws RemoteException {
        	mHandler.obtainMessage(MSG_DEBUG);            
            // The service's log lines are written through the local Debugger at the level the
            // service gives.
            Debugger.log(level, msg);
		}
		
        
        @Override
		public void onServiceStatus(boolean status) throws RemoteException {
        	 // Called straight from the binder thread, not through mHandler, so the listener must
        	 // tolerate a background thread here.
        	 if (mListener != null) 
             {
                 mListener.onServiceStatus(status);
             }
		}

		@Override
		public void onPkgRemoved(String removedAppId) throws RemoteException {
			// Drops the removed app's row from the version table through deleteVersion.
			if(versionDB != null)
				versionDB.deleteVersion(removedAppId);
		}
    };

    
    /**
     * The auth values live in static fields, so every instance shares the last ones given.
     * onServiceConnected compares the connecting package against sAuthAppId.
     */
    public void initialize(Context context, String pkgId, String tdcKey, GeoFenceListener listener)
            throws GeoFenceManager.GeoFenceException {
    	
    	sAuthAppId = null;
    	sAuthKey = null;
	    sAuthAppId = pkgId;
	    sAuthKey = tdcKey;
    	// Keeps the application context, so the binding is not tied to the lifetime of the
    	// caller's component.
    	mContext = context.getApplicationContext();
		versionDB = new VersionDB(mContext);
		mRemovedPkgList = new ArrayList<String>();					
		// Binding is asynchronous. When initialize runs on the main thread, mListener and mState
		// are set before onServiceConnected is delivered there.
		connectGeoFenceService(false);
		
        mListener = listener;

        mState = STATE_READY;
    }

    /**
     * Marks the module released, so guarded calls throw error 6. With no service bound, this only
     * marks the status released too. Otherwise it unregisters this package's callback, then unbinds,
     * even when unregistering fails.
     */
    public void release() throws GeoFenceException {
        mState = STATE_RELEASED;
        if(mService == null) {
            mStatus = STATE_RELEASED;
            sManager = null;

            return;
        }
        try {
            if (mService != null) 
            {
                // Unregisters by this app's package name, the same key registerCallback used.
                mService.unregisterCallback(mContext.getPackageName());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(mConnection != null) 
        {
            mContext.unbindService(mConnection);
        }
    }

    /**
     * TYPE_CIRCLE is sent as a circle and TYPE_RECTANGLE as a rectangle. Any other type, or a
     * RemoteException, returns 0.
     */
    public int addFence(Fence fence) throws GeoFenceException {
        abortIfNotAvailable();

        int result = 0;

        try {
            switch(fence.getType()) {
            case Fence.TYPE_CIRCLE:
                result = mService.addCircleFence(mContext.getPackageName(), (CircleFence) fence);
                break;
            case Fence.TYPE_RECTANGLE:
                result = mService.addRectagleFence(mContext.getPackageName(), (RectangleFence) fence);
                break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same as addFence(Fence), except that the fence is filed under the given package rather than
     * this app's.
     */
    public int addFence(String packageName, Fence fence) throws GeoFenceException {
        abortIfNotAvailable();

        int result = 0;

        try {
            switch(fence.getType()) {
            case Fence.TYPE_CIRCLE:
                result = mService.addCircleFence(packageName, (CircleFence) fence);
                break;
            case Fence.TYPE_RECTANGLE:
                result = mService.addRectagleFence(packageName, (RectangleFence) fence);
                break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Also passes managerId to the service, which findFenceByManagerId and
     * removeFence_with_ManagerId take as their key. Types other than circle and rectangle return
     * 0.
     */
    public int addFence_with_managerId(String packageName, Fence fence, String managerId) throws GeoFenceException {
        abortIfNotAvailable();

        int result = 0;

        try {
            switch(fence.getType()) {
            case Fence.TYPE_CIRCLE:
                result = mService.addCircleFence_with_managerId(packageName, (CircleFence) fence, managerId);
                break;
            case Fence.TYPE_RECTANGLE:
                result = mService.addRectagleFence_with_managerId(packageName, (RectangleFence) fence, managerId);
                break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }    

    /**
     * Counts a fence when it is added, and also counts TYPE_FLOOR without calling the service.
     * Fences of other types, or whose call throws RemoteException, are not counted. For example,
     * circle, rectangle, floor and type 5 gives 3. An empty list gives 0.
     */
    public int addFences(String packageName, ArrayList<Fence> fences) throws GeoFenceException {
        abortIfNotAvailable();

        int count = 0;

        for(Fence fence : fences) {
            try {
                switch(fence.getType()) {
                case Fence.TYPE_CIRCLE:
                    // The service's return value is ignored here, so a call that returns normally
                    // is counted whatever it reports.
                    mService.addCircleFence(packageName, (CircleFence) fence);
                    count++;
                    break;
                case Fence.TYPE_RECTANGLE:
                    mService.addRectagleFence(packageName, (RectangleFence) fence);
                    count++;
                    break;
                case Fence.TYPE_FLOOR:
                    count ++;
                    break;
                }
 
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    /**
     * Counts fences the same way as the overload above, but files them under this app's package.
     */
    public int addFences(ArrayList<Fence> fences) throws GeoFenceException {
        abortIfNotAvailable();

        int count = 0;

        for(Fence fence : fences) {
            try {
                switch(fence.getType()) {
                case Fence.TYPE_CIRCLE:
                    mService.addCircleFence(mContext.getPackageName(), (CircleFence) fence);
                    count++;
                    break;
                case Fence.TYPE_RECTANGLE:
                    mService.addRectagleFence(mContext.getPackageName(), (RectangleFence) fence);
                    count++;
                    break;
                case Fence.TYPE_FLOOR:
                    count ++;
                    break;
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    /**
     * Returns false both when the service reports failure and when a RemoteException is caught.
     */
    public boolean removeFence(int id) throws GeoFenceException {
        abortIfNotAvailable();

        boolean result = false;

        try {
            result = mService.removeFence(mContext.getPackageName(), id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Removal is keyed by tag1 under the given package; a RemoteException gives false.
     */
    public boolean removeFence_with_tag1(String packageName, String tag1) throws GeoFenceException {
        abortIfNotAvailable();

        boolean result = false;

        try {
            result = mService.removeFence_with_tag1(packageName, tag1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    public boolean removeFence_with_ManagerId(String packageName, String managerId) throws GeoFenceException {
        abortIfNotAvailable();

        boolean result = false;

        try {
            result = mService.removeFence_with_ManagerId(packageName, managerId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike the add and remove calls, this skips abortIfNotAvailable and lets RemoteException
     * reach the caller. While no service is bound it returns 0.
     */
    public int findFenceByManagerId(String packageName, String managerId, List<CircleFence> circles, List<RectangleFence> rectangles) throws RemoteException
    {
    	if(mService == null) return 0;
    	return mService.findFenceByManagerId(packageName, managerId, circles, rectangles);
    	
    }
    
    /**
     * Unlike the add and remove calls, this skips abortIfNotAvailable and lets RemoteException
     * reach the caller. While no service is bound it returns 0.
     */
    public int findFenceByTag(String packageName, String tag1, List<CircleFence> circles, List<RectangleFence> rectangles) throws RemoteException {
    	if(mService == null) return 0;
    	
    	return mService.findFenceByTag(packageName, tag1, circles, rectangles);
    	
    }

    public boolean removeFence(String packageName, int id) throws GeoFenceException {
        abortIfNotAvailable();

        boolean result = false;

        try {
            result = mService.removeFence(packageName, id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void removeAllFences() throws GeoFenceException {
        abortIfNotAvailable();

        try {
            mService.removeAllFences(mContext.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's fence with this id, or null when it has none.
     */
    public Fence getFence(int id) throws GeoFenceException {

        abortIfNotAvailable();

        Fence result = null;

        try {
            // Both empty fences are out parameters for the service to fill. The returned type
            // picks which one is handed back, and any other type leaves the result null.
            CircleFence circle = new CircleFence();
            RectangleFence rectangle = new RectangleFence();
            int type = mService.getFence(mContext.getPackageName(), id, circle, rectangle);

            switch(type) {
            case Fence.TYPE_CIRCLE:
                result = circle;
                break;
            case Fence.TYPE_RECTANGLE:
                result = rectangle;
                break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            
        }
        
        return	result;
        
    }

    public ArrayList<Fence> getAllFences() throws GeoFenceException 
    {
        abortIfNotAvailable();

        ArrayList<Fence> result = null;

        try 
        {
            ArrayList<CircleFence> circles = new ArrayList<CircleFence>();
            ArrayList<RectangleFence> rectangles = new ArrayList<RectangleFence>();
            // A count of 0 or less returns null rather than an empty list. Otherwise circles come
            // first, then rectangles. For example, 2 circles and 1 rectangle give [c1, c2, r1]. A
            // RemoteException also yields null.
            int count = mService.getAllFences(mContext.getPackageName(), circles, rectangles);
            if(count <= 0)
            {
                return result;
            }
            result = new ArrayList<Fence>();
            for(CircleFence item : circles) {
                result.add(item);
            }
            for(RectangleFence item : rectangles) {
                result.add(item);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    
    /**
     * enableFence and disableFence both call the service's enableFence, differing only in the
     * flag, true or false.
     */
    public boolean enableFence(String packageName, int id) throws GeoFenceException {
        abortIfNotAvailable();

        boolean result = false;

        try {
            result = mService.enableFence(packageName, id, true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean disableFence(String packageName, int id) throws GeoFenceException {
        abortIfNotAvailable();

        boolean result = false;

        try {
            result = mService.enableFence(packageName, id, false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }   

    /**
     * Changes the event type of one of this app's fences; false on failure or RemoteException.
     */
    public boolean changeEventType(int id, int eventType) throws GeoFenceException {
        abortIfNotAvailable();

        boolean result = false;

        try {
            result = mService.changeEventType(mContext.getPackageName(), id, eventType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }    

    /**
     * The stay time is given in seconds for one of this app's fences.
     */
    public boolean setStayTime(int id, int seconds) throws GeoFenceException {
        abortIfNotAvailable();

        boolean result = false;

        try {
            result = mService.setStayTime(mContext.getPackageName(), id, seconds);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isStayingInFence(int id) throws GeoFenceException {
        abortIfNotAvailable();

        boolean result = false;

        try {
            result = mService.isStayingInFence(mContext.getPackageName(), id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Static, so the constructor and the Runnables can use it before any instance state is ready.
     */
    public static int getMyVersion()
    {
    	return	GeoFenceManagerEx.MY_RELEASE_VERSION;
    }

   
    
    /**
     * Scans every installed application with flags 0 and matches the package name exactly. Its
     * cost grows with the number of installed apps, and it runs once per DB row during pruning.
     */
    private boolean isPackageExisted(String targetPackage){
        PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage))return true;
            }
        return false;
        }

    private void removeNotExistedPkgFromSqlDB(){
    	mRemovedPkgList.clear();           	   	   			  
		// Column index 1 of each row from q_select_version_all is read as the package name.
		Cursor c = versionDB.mDatabase.rawQuery(versionDB.q_select_version_all, null);
		while(c.moveToNext())
		{					
			String packageName = c.getString(1);
			if(!isPackageExisted(packageName))
			{
				mRemovedPkgList.add(packageName);				
			}			 						
		}
		c.close();
		
		// Deletion runs after the scan so that the rows it reads stay fixed while it runs.
		for(int i = 0; i < mRemovedPkgList.size(); i++)						
			versionDB.deleteVersion(mRemovedPkgList.get(i));

    }
    
    private int getVersionFromSqlDB(){
    	mPackageFromDB = null;
    	int lastVersion =0;
		File f = mContext.getDatabasePath(VERSION_DB_NAME);
		// When the file is absent this returns 0 and leaves mPackageFromDB null.
		// connectGeoFenceService then binds this app's own package and sets mNeedUpdate, because 0
		// < 1.
		if(!f.exists())
		{
			return 0;
		}
		try { 			
			// Pruning runs first, so the greatest version is taken only from packages that are
			// still installed.
			removeNotExistedPkgFromSqlDB();			
			lastVersion = versionDB.selectVersionByGreatest();
			mPackageFromDB = 
					versionDB.selectAppIdByVersion(lastVersion);				
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
			
		return lastVersion;
    }  
   

    private void setVersionToSqlDB(String packageId, int version)
    {
    	// Tries an insert first and falls back to an update when insertVersion returns false.
    	if(!versionDB.insertVersion(packageId, version))
		{
			versionDB.updateVersion(packageId, version);			
		}    	
    }
       
    /**
     * Binds the service of this app's own package for a new-version connect. Otherwise it binds
     * the service of the app holding the greatest version in the DB, or this app's own when the
     * DB names none, and sets mNeedUpdate when that version is older than this client's.
     */
    private void connectGeoFenceService(boolean isNewVerConnect) 
    {    	
    	String servicePackage = mContext.getPackageName();
    	if(!isNewVerConnect)
    	{
    		// Example: the DB's greatest version is 0 and this client's is 1, so mNeedUpdate is
    		// set. The flag is never cleared here, only by UnbindAllTry.
    		if(getVersionFromSqlDB() < getMyVersion())
    			mNeedUpdate = true;
    		if(mPackageFromDB != null)
    			servicePackage = mPackageFromDB;
    	}
    	// The action is the interface's fully qualified name, and setPackage limits the match to
    	// the chosen package's service.
    	Intent serviceIntent = new Intent(GeoFenceServiceInterface.class.getName());
    	serviceIntent.setPackage(servicePackage);
    	// BIND_AUTO_CREATE starts the service when it is not running. The boolean result of
    	// bindService is not checked.
    	mContext.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) 
        {
        	// The check compares this app's own package name with sAuthAppId, not the package that
        	// hosts the service.
        	String packageName = mContext.getPackageName();
        	mHandler.removeCallbacks(mReconnect);

        	// Only the application registered in initialize() may use the service.
        	if(packageName.equals(sAuthAppId))
        	{
        		// When countDB_fromV returns 1 and this app's own external version.db is absent,
        		// the greatest-version package is checked for installation. If it is missing, it
        		// is queued for clearRemovedApp.
        		if(versionDB.countDB_fromV() == 1)
        		{
        			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/";
        			String dbPath =  path+packageName+File.separator+"version.db";
        			File file = new File(dbPath);
    				if(!file.exists())
    				{
    					int lastVersion = versionDB.selectVersionByGreatest();
    					String packageFromDB =  versionDB.selectAppIdByVersion(lastVersion);  
    					if(!isPackageExisted(packageFromDB))
        				{
        					mRemovedPkgList.add(packageFromDB);
        				}
    				}
        		}    		
       
	        	 mService = GeoFenceServiceInterface.Stub.asInterface(service);

	             try
	             {
	                 // Registers with the key saved by initialize; the service receives sAuthKey
	                 // along with the callback.
	                 mService.registerCallback(packageName, sAuthKey, mCallback);
	                 mService.setDebugAppId(packageName);

	                 // While an update is pending, mStatus is not set to ready and the listener is
	                 // not told. UnbindAllTry runs instead.
	                 if(mNeedUpdate)
	                 {
	                     mHandler.post(new UnbindAllTry());
	                 } 
	                 else
	                 {
	                	 // Only when the service has announced this client's own version is this
	                	 // app recorded in the DB as that version's host. For example, mNewVersion
	                	 // 1 equal to own 1 writes the row (sAuthAppId, 1).
	                	 if(mNewVersion == GeoFenceManagerEx.getMyVersion())
	                     {
	                		 setVersionToSqlDB(sAuthAppId, GeoFenceManagerEx.getMyVersion());
	                     }

    					// Sends the packages found uninstalled to the service before reporting
    					// ready.
    					mService.clearRemovedApp(mRemovedPkgList);
	    				mStatus = STATE_READY;
	    				// The listener is told through mHandler, so it runs on the handler's
	    				// thread like the fence events.
	    				mHandler.post(new Runnable() {
	    					@Override
	    					public void run() {
	    						 if (mListener != null) 
	    		                 {
	    		                     mListener.onServiceConnected();
	    		                 }
	    					}				
	    				});
	    						        	 				
	                }
	             } catch (RemoteException e) 
	             {
	                    e.printStackTrace();
	             }
             
        	}
        	else
        	{
        		// An unauthorized package unbinds and mService stays null. Guarded calls therefore
        		// keep throwing the disconnect error and retrying the bind.
        		mContext.unbindService(mConnection);
      		
        	}
        	
        }

        public void onServiceDisconnected(ComponentName className)
        {
            // Clearing mService makes the guarded calls throw and the unguarded ones return
            // defaults until the scheduled rebind connects.
            mService = null;
            mStatus = STATE_INIT;
            
                
            mHandler.postDelayed(mReconnect, RECONNECT_WAIT_TIME);
        }
    };
    
    // Keeps asking the service to unbind all clients until it succeeds.
    class UnbindAllTry implements Runnable 
    {
        /**
         * Nothing resets loop, so the loop ends only through the break after a successful
         * unbindAll.
         */
        boolean loop = true;
        public void run() 
        {
            while(loop) 
            {
                try {
                    // Passes this client's version. Because the Runnable is posted to mHandler,
                    // queued listener messages wait on that thread while it loops.
                    boolean result = mService.unbindAll(getMyVersion());
                    if (!result) 
                    {
                        try {
                            // Waits 10 seconds between failed attempts.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else 
                    {
                        mNeedUpdate = false;
                        break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * listener callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) 
        {
            // Messages are dropped while no listener is set, so events that arrive before
            // initialize finishes are lost.
            if (mListener == null) 
            {
                return;
            }

            switch (msg.what) {
                case MSG_CHECK_IN:
                    // Both CircleFence and RectangleFence are passed as Fence, and arg1 is not
                    // read here.
                    mListener.onCheckIn((Fence)msg.obj);
                    break;
                case MSG_CHECK_OUT:
                    mListener.onCheckOut((Fence)msg.obj);
                    break;
                case MSG_STAYING:
                    mListener.onStaying((Fence)msg.obj);
                    break;
                case MSG_CONNECTED:
                    mListener.onServiceConnected();
                    break;
                default:
                    break;
            }
        }
    };

    
    private void abortIfInitializedAlready() throws GeoFenceException 
    {
        // Throws unless the state is still STATE_INIT.
        if(mState != STATE_INIT) 
        {
            throw new GeoFenceException(GeoFenceManager.RESULT_ERR_ALREADY_INITIALIZED,
                    Info.getErrorMsg(GeoFenceManager.RESULT_ERR_ALREADY_INITIALIZED));
        }
    }

    private void abortIfNotInitialized() throws GeoFenceException 
    {
        if(mState == STATE_INIT) 
        {
            throw new GeoFenceException(GeoFenceManager.RESULT_ERR_NEED_INITIALIZE,
                    Info.getErrorMsg(GeoFenceManager.RESULT_ERR_NEED_INITIALIZE));
        }
    }
    
    private void abortIfReleased() throws GeoFenceException 
    {
        if(mState == STATE_RELEASED) 
        {
            throw new GeoFenceException(GeoFenceManager.RESULT_ERR_MODULE_RELEASED,
                    Info.getErrorMsg(GeoFenceManager.RESULT_ERR_MODULE_RELEASED));
        }
    }
    
    /**
     * Order matters: an uninitialized module gives RESULT_ERR_NEED_INITIALIZE, a released one
     * gives RESULT_ERR_MODULE_RELEASED, and only then is the binding checked.
     */
    protected void abortIfNotAvailable() throws GeoFenceException 
    {
        abortIfNotInitialized();
        abortIfReleased();
        if(mService == null) 
        {
            // Starts a rebind before throwing, so a later call can succeed once onServiceConnected
            // sets mService. For example, after a disconnect, addFence throws
            // RESULT_ERR_SERVICE_DISCONNECTED and triggers the bind.
            connectGeoFenceService(false);
            throw new GeoFenceException(GeoFenceManager.RESULT_ERR_SERVICE_DISCONNECTED,
                    Info.getErrorMsg(GeoFenceManager.RESULT_ERR_SERVICE_DISCONNECTED));
        }
    }

    /**
     * From here on the calls skip the initialize and release guards. They return null, false or
     * nothing while unbound or on RemoteException.
     */
    public String[] getFenceList() 
    {
        String[] result = null;

        if(mService != null) 
        {
            try {
                result = mService.getFenceList();
            } catch (RemoteException e) 
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * STATE_READY after an authorized connection with no update pending, STATE_INIT (also the
     * initial 0) after a disconnect, and STATE_RELEASED after onUnbind or an unbound release.
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * Asks the service whether the given package is inside fence id; false when unbound or on
     * failure.
     */
    public boolean isCheckedIn(String packageName, int id) {
        boolean result = false;

        if(mService != null) {
            try {
                result = mService.isCheckedIn(packageName, id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Passes the given coordinates to the service's check for that package; false when unbound or
     * on RemoteException.
     */
    public boolean isInPreciseArea(String packageName, double lat, double lng) {
        boolean result = false;

        if(mService != null) {
            try {
                result = mService.isInPreciseArea(packageName, lat, lng);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public boolean setUserAccuracy(String packageName, int accuracy) {
        boolean result = false;
        if(mService == null) return result;

        try {
            result = mService.setUserAccuracy(packageName, accuracy);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean setBasementFixUse(String packageName, int enable) {
        boolean result = false;
        if(mService == null) return result;

        try {
            result = mService.setBasementFixUse(packageName, enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean setIntervalFixUse(String packageName, int enable) {
        boolean result = false;
        if(mService == null) return result;

        try {
            result = mService.setIntervalFixUse(packageName, enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
   
    public boolean getGeoFenceStatus(String packageName) {
        boolean result = false;
        if(mService == null) return result;

        try {
            result = mService.getGeoFenceStatus(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * On RemoteException, or while no service is bound, the caller gets the preallocated 4-element
     * array with every element null. Otherwise the service's array replaces it.
     */
    public String[] getGeoFenceLocationInfo(String packageName) {
        String[] result = new String[4];
        if(mService == null) return result;

        try {
            result = mService.getGeoFenceLocationInfo(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result; 
    }
    
    public boolean setGoogleClient(String packageName, int status) {
        boolean result = false;
        if(mService == null) return result;

        try {
            result = mService.setGoogleClient(packageName, status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * The public name differs from the service call; it forwards to useHPSClient.
     */
    public boolean setHPSClientOption(String packageName, int status) {
        boolean result = false;
        if(mService == null) return result;

        try {
            result = mService.useHPSClient(packageName, status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Returns the service's array for the fence id, or null when unbound or on RemoteException.
     */
    public String[] getGridId(int fenceId)
    {
        if(mService == null) return null;
        try {
            return mService.getGridId(fenceId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public String[] getApListByGridId(String gridId) {
        if(mService == null) return null;
        try {
            return mService.getApListByGridId(gridId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }  
       
    public void testPrint(int mode)
    {
        if(mService == null) return;
        try {
              mService.testPrint(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

    }
    
    public int getVersion()
    {
		// Returns 0 unless the status is STATE_READY, which also covers the time while an update
		// is pending.
		if( mStatus != STATE_READY )
		{
			return 0;
		}
		
		try
		{
			// The service returns its version as a string. For example, "3" gives 3. A non-numeric
			// string makes Integer.parseInt throw NumberFormatException, which this method does
			// not catch.
			return Integer.parseInt( mService.getVersion() );
		} catch( RemoteException e )
		{
			e.printStackTrace();
		}
	return 0;
    }
}
