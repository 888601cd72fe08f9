package com.skt.geofence.agent.service;

import com.skt.geofence.GeoFenceSyncState;

/**
 * Interface definition for callbacks from the geo-fence agent service.
 */
public interface GeoFenceAgentListener {

	/**
	 * Forwarded from the service's own callback after registerCallback, not from the local
	 * ServiceConnection. Like the other methods here, it may arrive on a binder thread.
	 */
	public void onServiceConnected();
	/**
	 * Called when the synchronization status changes.
	 *
	 * @param state synchronization state.
	 * @param value new status.
	 */
    public void onSynchronizeStatusChanged(GeoFenceSyncState state,boolean value) ;

    /**
     * Called when an HTTP response is received.
     *
     * @param id       response code.
     * @param response response body.
     */
    public void onResponseReceived(int id, String response);

    /**
     * Called when an HTTP error occurs.
     *
     * @param id  error code.
     * @param message error message.
     */
    public void onError(int id,String message);

    /**
     * Called when the HTTP status changes.
     *
     * @param status HTTP status.
     */
    public void onHttpStatusChanged(int status);

}
