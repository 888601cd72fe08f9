/*
 * Binds a GeoFenceManagerEx to the remote geofence service and keeps its connection state current.
 * On connect, it continues only if the running package equals GeoFenceManagerEx.packageName and
 * unbinds otherwise; it may queue an uninstalled app id for removal, registers the callback,
 * stores the version, sets status to 1 and notifies the listener. On disconnect it clears the
 * service, sets status to 0 and schedules disconnectTask, which a later connect cancels.
 */
package com.skt.geofence;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;

final class ServiceConnector implements ServiceConnection {
	private GeoFenceManagerEx manager;
	
	ServiceConnector(GeoFenceManagerEx manager) {
		this.manager = manager;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder _service) {
		String currentAppId = manager.context.getPackageName();
		// Cancels a disconnectTask still pending from onServiceDisconnected, so a reconnect within
		// 3000 ms stops it from running.
		manager.handler.removeCallbacks(manager.disconnectTask);

		if (currentAppId.equals(GeoFenceManagerEx.packageName)) {
			// Only with a count of one and no version.db under external storage is the
			// greatest-version app id checked and queued if it is no longer installed.
			if(manager.versionDb.countDB_fromV() == 1) {
				String dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
				String st = dbPath + currentAppId + File.separator + "version.db";
				File f = new File(st);

				if(!f.exists()){
					int selectedVersion = manager.versionDb.selectVersionByGreatest();
					String selectedAppId = manager.versionDb.selectAppIdByVersion(selectedVersion);
					
					if(manager.isInstalled(selectedAppId) == false){
						manager.removedAppIds.add(selectedAppId);
					}
				}
			}
			
            manager.service = GeoFenceServiceInterface.Stub.asInterface(_service);
            
            try {
            	manager.service.registerCallback(currentAppId, GeoFenceManagerEx.appKey, manager.serviceCallback);
            	manager.service.setDebugAppId(currentAppId);
            	
            	if(manager.serverVersion == GeoFenceManagerEx.MY_RELEASE_VERSION){
                    // If insertVersion returns false, updateVersion writes the row instead.
                    if(manager.versionDb.insertVersion(GeoFenceManagerEx.packageName, GeoFenceManagerEx.MY_RELEASE_VERSION) == false){
                        manager.versionDb.updateVersion(GeoFenceManagerEx.packageName, GeoFenceManagerEx.MY_RELEASE_VERSION);
                    }
            	}
				manager.service.clearRemovedApp(manager.removedAppIds);
            	manager.status = 1;
                
            	// The listener's null check happens when the posted task runs, not at posting
            	// time.
            	manager.handler.post(new Runnable() {
				private ServiceConnector connector;
				{
					connector = ServiceConnector.this;
				}
				public void run() {
					if (connector.manager.listener != null)
						connector.manager.listener.onServiceConnected();
				}
            	});
            } catch (RemoteException ex) {
				// On RemoteException, status stays unchanged and the listener is not notified.
				ex.printStackTrace();
			}
		} else {
			manager.context.unbindService(manager.serviceConnection);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
        manager.service = null;
        manager.status = 0;
        manager.handler.postDelayed(manager.disconnectTask, 3000L);
	}
};
