/*
 * Keeps one process-wide link from the app to a separately installed geofence agent service,
 * reached through Android service binding. initialize resolves the agent by an intent action,
 * starts it and binds to it. When the binding completes, the binder is wrapped as GFAgentInterface
 * and a callback stub is registered under the app's package name; sync state and HTTP results then
 * flow back through that stub to the caller's GeoFenceAgentListener. Each public W-method and
 * fence setting forwards one call to the agent and returns false, or does nothing, while no agent
 * is connected. release unregisters the callback and unbinds.
 */
package com.skt.geofence.agent.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.skt.geofence.AppData;
import com.skt.geofence.GeoFenceSyncState;

/**
 * Held as a lazily created singleton, so all callers share one binding, one registered callback
 * stub and one listener; calling initialize again replaces the listener and binds again.
 */
public class AgentManager
{
	private final static String TAG = "AMLog";
	private static AgentManager sManager = null;
	/**
	 * Set by initialize to the application context, which lives as long as the process, so the
	 * singleton keeps no Activity alive; release uses it to unregister and unbind.
	 */
	private Context mContext;
	/**
	 * Written only by initialize, which sets it to STATE_READY.
	 */
	private int mState;
	/**
	 * Target of each agent callback; every stub method calls it directly, so the listener given to
	 * initialize must be non-null.
	 */
	private GeoFenceAgentListener mListener;

	private static final int STATE_INIT = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_RELEASED = 2;

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_ERR_ILLEGAL_ARGUMENT = 1;
	public static final int RESULT_ERR_NEED_INITIALIZE = 2;
	public static final int RESULT_ERR_ALREADY_INITIALIZED = 3;
	public static final int RESULT_ERR_SAME_STATE = 4;
	public static final int RESULT_ERR_FENCE_NOT_FOUND = 5;
	public static final int RESULT_ERR_MODULE_RELEASED = 6;
	public static final int RESULT_ERR_SYSTEM = 7;
	public static final int RESULT_ERR_SERVICE_DISCONNECTED = 10;

	/**
	 * Checked exception pairing a message with an int code that callers read through getErrorCode;
	 * its constructor is package-private, so only code in this package can create one.
	 */
	public static class GeoFenceAgentException extends Exception
	{

		private static final long serialVersionUID = 1L;
		private int mCode;

		GeoFenceAgentException(int errorCode, String message)
		{
			super(message);
			mCode = errorCode;
		}

		public int getErrorCode()
		{
			return mCode;
		}

	}

	/**
	 * Agent proxy, non-null only between onServiceConnected and onServiceDisconnected; every
	 * forwarding method checks it first and skips the agent call when it is null.
	 */
	private GFAgentInterface mService;
	/**
	 * Becomes true on the bindService call and stays true after a disconnect, so release still
	 * unbinds after the agent has dropped.
	 */
	private boolean mBound;
	/**
	 * Binder stub handed to the agent in registerCallback. The agent calls its methods across
	 * processes, and each method passes its arguments to the matching listener method:
	 * onHttpResponse to onResponseReceived, onHttpError to onError, onHttpStatus to
	 * onHttpStatusChanged.
	 */
	private GFAgentCallback.Stub mCallback = new GFAgentCallback.Stub() {

		@Override
		public void onSynchronizeStatusChanged(GeoFenceSyncState state, boolean isSyncComplete) throws RemoteException
		{
			if(!state.type.equals(GeoFenceSyncState.syncFinished))
			{
				state.type.equals(GeoFenceSyncState.synchronizing);
			}
			// The state object reaches the listener as received from the agent, together with the
			// completion flag.
			mListener.onSynchronizeStatusChanged(state, isSyncComplete);
		}

		@Override
		public void onHttpResponse(int httpCode, String body) throws RemoteException
		{
			mListener.onResponseReceived(httpCode, body);
		}


		@Override
		public void onHttpError(int httpErrorCode, String message) throws RemoteException
		{
			mListener.onError(httpErrorCode, message);
		}

		@Override
		public void onHttpStatus(int status) throws RemoteException
		{
			mListener.onHttpStatusChanged(status);
		}

		@Override
		public void onServiceConnected() throws RemoteException
		{
			mListener.onServiceConnected();
		}
	};



	/**
	 * Creates the instance on the first call and returns that same instance on every later call;
	 * no field is set until initialize runs.
	 */
	public static AgentManager getInstance()
	{
		if(sManager == null)
		{
			sManager = new AgentManager();
		}

		return sManager;
	}

	private AgentManager()
	{

	}

	/**
	 * Returns before the agent has connected, because Android reports a completed bind later
	 * through mConnection; forwarding calls made right after it return false until then.
	 */
	public void initialize(Context context, GeoFenceAgentListener listener) throws GeoFenceAgentException
	{
		// Must be set before connectGeoFenceAgent, which needs it for the package manager and for
		// binding.
		mContext = context.getApplicationContext();

		connectGeoFenceAgent();										//GF 바인드 서비스.

		mListener = listener;

		mState = STATE_READY;
	}


	public void release() throws GeoFenceAgentException
	{
		try
		{
			if(mService != null)
			{
				// Unregistering comes before unbinding, while the binder is still held. A binding
				// made in initialize is released even when the agent has not connected yet, has
				// disconnected, or unregistering fails.
				mService.unregisterCallback(mContext.getPackageName());
			}
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}

		// Cleared before unbindService so that a repeated release skips unbinding; a release
		// before initialize also skips it, because the flag starts false.
		if(mBound)
		{
			mBound = false;
			mContext.unbindService(mConnection);
		}
	}


//********************************* GF 서비스 접속. *********************************//
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// asInterface turns the raw binder into the typed proxy that the forwarding methods
			// call.
			mService = GFAgentInterface.Stub.asInterface(service);

			try {
				// Registers under the app's package name, the same key release uses to unregister.
				// If this throws, mService stays set, so forwarding calls still reach the agent
				// but no callbacks come back.
				mService.registerCallback(mContext.getPackageName(), mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className)
		{
			// After this, forwarding calls return false or do nothing until Android re-establishes
			// the binding, whose onServiceConnected then wraps the binder and registers the
			// callback again.
			mService = null;
		}
	};


	private void connectGeoFenceAgent()
	{

		// The intent action is the fully qualified name of the AIDL interface; resolveService
		// picks one matching service, and its package and class make the intent explicit.
		Intent serviceIntent = new Intent(GFAgentInterface.class.getName());
		PackageManager pm = mContext.getPackageManager();
		ResolveInfo info = pm.resolveService(serviceIntent, 0);

		// With no match, nothing is started or bound, mBound stays false and mService stays null,
		// so every forwarding method returns false or does nothing.
		if(info != null)
		{
			serviceIntent.setComponent( new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
			// The service is started before it is bound, so it remains a started service after
			// release unbinds.
			mContext.startService(serviceIntent);
			// Whatever bindService returns, the connection is to be unbound in release().
			mContext.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
			mBound = true;
		}
	}
	/**
	 *
	 * 여기서부터 서비스 한테 접근할 수 있는 함수 설정.........
	 *
	 */
	public boolean setWStoreGroupMap(String objectJson)
	{
		// From here on each method forwards one call to the agent and needs mService, which is set
		// only after onServiceConnected: before it, or after a disconnect, the method returns false
		// without calling the agent. Otherwise a false return means either the agent answered false
		// or a RemoteException was caught and printed.
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.setWStoreGroupMap(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean updateWStoreGroupMap(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.updateWStoreGroupMap(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean deleteWStoreGroupMap(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.deleteWStoreGroupMap(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Takes the page number as a String and hands it to the agent unchanged.
	 */
	public boolean getWStoreGroupAll(String pageNo)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.getWStoreGroupAll(pageNo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean setWStoreGroup(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.setWStoreGroup(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Takes a group id rather than JSON; the null check and the false result on failure are the
	 * same as in the other forwarders.
	 */
	public boolean getWStoreGroup(String groupId)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.getWStoreGroup(groupId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean updateWStoreGroup(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.updateWStoreGroup(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean deleteWStoreGroup(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.deleteWStoreGroup(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Paged like getWStoreGroupAll, with the page number passed as a String.
	 */
	public boolean getWStoreAll(String pageNo)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.getWStoreAll(pageNo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean setWStore(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.setWStore(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Takes a store id instead of a JSON object.
	 */
	public boolean getWStore(String storeId)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.getWStore(storeId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean updateWStore(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.updateWStore(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean deleteWStore(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.deleteWStore(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Paged, with the page number passed to the agent as a String.
	 */
	public boolean getWEventAll(String pageNo)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.getWEventAll(pageNo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean setWEvent(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.setWEvent(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Takes an event id instead of a JSON object.
	 */
	public boolean getWEvent(String eventId)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.getWEvent(eventId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean updateWEvent(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.updateWEvent(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean deleteWEvent(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.deleteWEvent(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean setWEventStore(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.setWEventStore(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean updateWEventStore(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.updateWEventStore(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean deleteWEventStore(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.deleteWEventStore(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Paged like the other getAll forwarders.
	 */
	public boolean getWFenceAll(String pageNo)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.getWFenceAll(pageNo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Takes a fence id instead of a JSON object.
	 */
	public boolean getWFence(String fenceId)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.getWFence(fenceId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean setWFence(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.setWFence(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean updateWFence(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.updateWFence(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean deleteWFence(String objectJson)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.deleteWFence(objectJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public void setWOpStart()
	{

	}

	public void setWOpEnd()
	{

	}

	/**
	 * Unlike the boolean forwarders, gives the caller no result: a missing agent and a
	 * RemoteException both end quietly, apart from the printed stack trace.
	 */
	public void syncWDB(AppData data)
	{
		if(mService == null) return;
		try {
			mService.syncWDB(data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same no-result pattern as syncWDB, passing the AppData object to the agent's appWSync.
	 */
	public void appWSync(AppData data)
	{
		if(mService == null) return;
		try {
			mService.appWSync(data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}


	public void setAppData(AppData upData)
	{
		// Before connecting, or with null data, it returns without calling the agent.
		if(mService == null || upData == null) return;

		try {
			mService.setAppData(upData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}



	/**
	 * Forwards the API key, the fence id and the on or off flag unchanged; false means no agent
	 * was connected, the agent refused, or a RemoteException occurred.
	 */
	public boolean enableFence(String apiKey, String fenceId, boolean isEnable)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.enableFence(apiKey, fenceId, isEnable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Like enableFence, but without a fence id.
	 */
	public boolean enableAllFence(String apiKey, boolean isEnable)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.enableAllFence(apiKey, isEnable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * The accuracy value goes to the agent alongside the JSON with no range check here.
	 */
	public boolean setUserAccuracy(String objectJson,  int accuracy)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.setUserAccuracy(objectJson, accuracy);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * The use value is passed through unchecked, the same way as the accuracy value in
	 * setUserAccuracy.
	 */
	public boolean setGoogleClient(String objectJson, int use)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.setGoogleClient(objectJson, use);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * Same shape as setGoogleClient: JSON plus an int use flag, passed through unchanged.
	 */
	public boolean setBasementFixUse(String objectJson, int use)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.setBasementFixUse(objectJson, use);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Same shape as setBasementFixUse, passed through unchanged to the agent's setIntervalFixUse.
	 */
	public boolean setIntervalFixUse(String objectJson, int use)
	{
		boolean ret = false;
		if(mService == null) return ret;

		try {
			ret = mService.setIntervalFixUse(objectJson, use);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

}
