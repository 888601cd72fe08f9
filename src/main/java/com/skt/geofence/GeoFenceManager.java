package com.skt.geofence;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Facade over the GeoFenceManagerEx singleton. Every method forwards to impl and returns its
 * result unchanged, adding no argument checks of its own.
 */
public class GeoFenceManager 
{
	private GeoFenceManagerEx impl;
	private static GeoFenceManager instance = null;
    
    /**
     * Result codes. Codes 8 and 9 are not defined. Info.getErrorMsg gives a message for each
     * non-zero code here and null for RESULT_SUCCESS.
     */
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
     * Checked exception carrying a numeric code. The code is stored as given and is not checked
     * against the RESULT_ constants.
     */
    public static class GeoFenceException extends Exception 
    {
		private static final long serialVersionUID = 1L;
		private int errorCode;
        
        public GeoFenceException(int errorCode, String message)
        {
            super(message);
            this.errorCode = errorCode;
        }
        
        public int getErrorCode()
        {
            return errorCode;
        }
    }
    
    /**
     * <p>Get a GeoFenceManager instance.
     *
     * @return GeoFenceManager instance.
     *
     * @par GeoFenceManager is singleton class. All fences managed by a single instance.
     */
    static public GeoFenceManager getInstance() 
    {
        // Created on the first call; later calls return the same object.
        if(instance == null)
        {
            instance = new GeoFenceManager();
        }
        
        // Logs on every call, not only the first.
        Debugger.log(Debugger.LOG_LEVEL_DEBUG, "GeoFenceManager getInstance");
        return instance;
    }

    private GeoFenceManager()
    {
    	// impl is assigned only here, and no method replaces it afterwards.
    	impl = GeoFenceManagerEx.getInstance();
    }

	public void initialize(Context context, String packageName, String tdcProjectKey, 
    		GeoFenceListener listener) throws GeoFenceException 
    {
    	// All four arguments are forwarded as given. Validation and repeat-call handling are left
    	// to impl.
    	this.impl.initialize(context, packageName, tdcProjectKey, listener);
    }


    /**
     * <p>Release GeoFenceManager module
     *
     * @return (void)
     *
     * @see     initialize(void)
     */
	public void release() throws GeoFenceException
    {
    	impl.release();
    }


	/**
     * <p>Generate circle fence request function.
     *
     * @param  [in,out]   fence     specifies fence and return generated ID.
     * @return Generated fence ID. It can be used by removeFence().
     *
     * @see     removeFence()
     */
    public int addFence(CircleFence fence) throws GeoFenceException 
    {
    	return impl.addFence(fence);
    }

    /**
     * <p>Generate rectangle fence request function.
     *
     * @param  [in,out]   fence     specifies fence and return generated ID.
     * @return Generated fence ID. It can be used by removeFence().
     *
     * @see     removeFence()
     */
    public int addFence(RectangleFence fence) throws GeoFenceException 
    {
    	return impl.addFence(fence);
    }
    
    public int addFence(String appId, CircleFence fence) throws GeoFenceException 
    {
    	return impl.addFence(appId, fence);
    }
    
    public int addFence(String appId, RectangleFence fence) throws GeoFenceException {
    	return impl.addFence(appId, fence);
    }
    
    public int addFence_with_managerId(String appId, CircleFence fence, String managerId) throws GeoFenceException {
    	return impl.addFence_with_managerId(appId, fence, managerId);
    }
    
    public int addFence_with_managerId(String appId, RectangleFence fence, String managerId) throws GeoFenceException {
    	return impl.addFence_with_managerId(appId, fence, managerId);
    }
    
    public int addFences(String appId, ArrayList <Fence> list) throws GeoFenceException {
    	// Returns the count reported by impl. The list is handed over as the same object, not a
    	// copy.
    	return impl.addFences(appId, list);
    }
    
    public int addFences(ArrayList <Fence> list) throws GeoFenceException {
    	return impl.addFences(list);
    }
    
    /**
     * <p>Generate remove fence by id request function.
     *
     * @param  id	id of fence.
     *
     * @return the result reported by the manager.
     */
    public boolean removeFence(int id) throws GeoFenceException 
    {
    	return impl.removeFence(id);
    }
    
    public boolean removeFence_with_tag1(String appId, String tag1) throws GeoFenceException {
    	return impl.removeFence_with_tag1(appId, tag1);
    }
    
    public boolean removeFence_with_ManagerId(String appId, String managerId) throws GeoFenceException {
    	return impl.removeFence_with_ManagerId(appId, managerId);
    }
    
    public boolean removeFence(String appId, int id) throws GeoFenceException 
    {
    	return impl.removeFence(appId, id);
    }

    /**
     * <p>Generate remove all fences request function.
     *
     * @return (void)
     */
    public void removeAllFences() throws GeoFenceException 
    {
        impl.removeAllFences();
    }
    
    /**
     * <p>Request the fence with given id.
     *
     * @return the fence, or null when there is none.
     */
    public Fence getFence(int id) throws GeoFenceException 
    {
    	return impl.getFence(id);
    }
    
    /**
     * <p>Get all fence data currently registered.
     *
     * @return The list of all fences.
     */
    public ArrayList<Fence> getAllFences() throws GeoFenceException 
    {       
    	return impl.getAllFences();
    }
    
    public int getFence(String appId, String tag1, CircleFence circle, RectangleFence rectangle) throws GeoFenceException 
    {
    	int result = 0;
    	// Only tag1 is used: it is parsed as a decimal int and passed to impl.getFence(int), and the
    	// found fence's type is returned, 0 when none. appId, circle and rectangle are ignored. A
    	// null or non-numeric tag1 throws NumberFormatException.
    	Fence fence = impl.getFence(Integer.parseInt(tag1));
    	if(fence != null)
    		result = fence.getType();
    	return result;
    }
    
    public int findFenceByTag(String appId, String tag, List <CircleFence> circles, List <RectangleFence> rectangles) throws RemoteException 
    {
    	// Declares RemoteException rather than GeoFenceException. Both lists are handed to impl as
    	// the caller's own objects.
    	return impl.findFenceByTag(appId, tag,  circles, rectangles);
    }
    
    public int findFenceByManagerId(String appId, String managerId, List <CircleFence> circles, List <RectangleFence> rectangles) throws RemoteException 
    {
    	// Same pattern as findFenceByTag: RemoteException, lists passed through unchanged.
    	return impl.findFenceByManagerId(appId, managerId, circles, rectangles);
    }
    
    public boolean enableFence(String appId, int fenceId) throws GeoFenceException 
    {
    	return impl.enableFence(appId, fenceId);
    }
    
    public boolean disableFence(String appId, int fenceId) throws GeoFenceException 
    {
    	return impl.disableFence(appId, fenceId);
    }
    
    /**
     * <p>Change event type.
     *
     * @param  eventType   new event type of the fence.
     *
     * @return true is success, false is fail.
     */
    public boolean changeEventType(int fenceId, int eventType) throws GeoFenceException 
    {
    	// eventType is forwarded without any range check here.
    	return impl.changeEventType(fenceId, eventType);
        
    }
    
    /**
     * <p>Set stay time.
     *
     * @param  [in]   Set  sec.
     *
     * @return true is success, false is fail.
     */
    public boolean setStayTime(int fenceId, int sec) throws GeoFenceException 
    {
    	// sec is forwarded unchecked; zero or negative values are left to impl.
    	return impl.setStayTime(fenceId, sec);
    }
    
    /**
     * <p>Check current status.
     *
     * @param  fenceId    fence id
     *
     * @return true if staying in the fence.
     */
    public boolean isStayingInFence(int fenceId) throws GeoFenceException 
    {
    	return impl.isStayingInFence(fenceId);
    }
    
    /**
     * <p>check whether checked in to the fence
     *
     * @param  appId      the identifer of the app which sends a request.
     * @param  fenceId    fence id
     *
     * @return true if checked in.
     */
    public boolean isCheckedIn(String appId, int fenceId) 
    {
    	// This and the methods below declare no checked exception, unlike the add and remove
    	// calls.
    	return impl.isCheckedIn(appId, fenceId);
    }
    
    /**
     * <p>make fence list.
     *
     * @return the fence list.
     */
    public String[] getFenceList() 
    {
    	return impl.getFenceList();
    }
    
    public boolean isInPreciseArea(String appId, double latitude, double longitude) 
    {
    	return impl.isInPreciseArea(appId, latitude, longitude);
    }
    
    public boolean setUserAccuracy(String appId, int accuracy ) 
    {
    	return impl.setUserAccuracy(appId, accuracy);
    }
    
    public boolean setGoogleClient(String appId, int enable) 
    {
    	// enable is an int, not a boolean. Which values count as on is decided by impl.
    	return impl.setGoogleClient(appId, enable);
    }
    
    public boolean setBasementFixUse(String appId, int enable) 
    {
    	return impl.setBasementFixUse(appId, enable);
    }
    
    public boolean setIntervalFixUse(String appId, int enable) 
    {
    	return impl.setIntervalFixUse(appId, enable);
    }
    
    public boolean getGeoFenceStatus(String appId) 
    {
    	return impl.getGeoFenceStatus(appId);
    }
    
    public String[] getGeoFenceLocationInfo(String appId) {
    	return impl.getGeoFenceLocationInfo(appId);
    }
    
    public boolean setHPSClientOption(String appId, int enable) 
    {
    	return impl.setHPSClientOption(appId, enable);
    }

    public String[] getGridId(int fenceId)
    {
    	return impl.getGridId(fenceId);
    }
    
    public String[] getApListByGridId(String gridId)
    {
    	return impl.getApListByGridId(gridId);
    }
    /**
     * <p>Test output.
     *
     * @param mode     
     *
     * @return (void)
     */
    public void testPrint(int mode) 
    {
    	impl.testPrint(mode);
    }
    
    /**
     * <p>get version.
     *
     * @param (void)
     *
     * @return (String)
     */
    public String getVersion() 
    {
        // Fixed string, independent of Info.MODULE_VERSION.
        return "1";
    }
}
