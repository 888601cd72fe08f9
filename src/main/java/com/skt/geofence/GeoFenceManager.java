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
        Debugger.log(1, "GeoFenceManager getInstance");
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
    	int result = 0;
        result = impl.addFence(fence);
        return result;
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
    	int result = 0;
        result = impl.addFence(fence);
        return result;
    }
    
    public int addFence(String appId, CircleFence fence) throws GeoFenceException 
    {
    	int result = 0;
        result = impl.addFence(appId, fence);
        return result;
    }
    
    public int addFence(String appId, RectangleFence fence) throws GeoFenceException {
    	int result = 0;
        result = impl.addFence(appId, fence);
        return result;
    }
    
    public int addFence_with_managerId(String appId, CircleFence fence, String managerId) throws GeoFenceException {
    	int result = 0;
        result = impl.addFence_with_managerId(appId, fence, managerId);
        return result;
    }
    
    public int addFence_with_managerId(String appId, RectangleFence fence, String managerId) throws GeoFenceException {
    	int result = 0;
        result = impl.addFence_with_managerId(appId, fence, managerId);
        return result;
    }
    
    public int addFences(String appId, ArrayList <Fence> list) throws GeoFenceException {
    	int count = 0;
    	// Returns the count reported by impl. The list is handed over as the same object, not a
    	// copy.
    	count = impl.addFences(appId, list);
        return count;
    }
    
    public int addFences(ArrayList <Fence> list) throws GeoFenceException {
    	int count = 0;
    	count = impl.addFences(list);
        return count;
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
    	boolean result = false;
        result = impl.removeFence(id);
        return result;
    }
    
    public boolean removeFence_with_tag1(String appId, String tag1) throws GeoFenceException {
    	boolean result = false;
        result = impl.removeFence_with_tag1(appId, tag1);
        return result;
    }
    
    public boolean removeFence_with_ManagerId(String appId, String managerId) throws GeoFenceException {
    	boolean result = false;
        result = impl.removeFence_with_ManagerId(appId, managerId);
        return result;
    }
    
    public boolean removeFence(String appId, int id) throws GeoFenceException 
    {
    	boolean result = false;
        result = impl.removeFence(appId, id);
        return result;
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
    	Fence result = null;
        result = impl.getFence(id);
        return result;
    }
    
    /**
     * <p>Get all fence data currently registered.
     *
     * @return The list of all fences.
     */
    public ArrayList<Fence> getAllFences() throws GeoFenceException 
    {       
    	ArrayList<Fence> result = null;
        result = impl.getAllFences();
        return result;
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
    	int result = 0;
    	// Declares RemoteException rather than GeoFenceException. Both lists are handed to impl as
    	// the caller's own objects.
    	result = impl.findFenceByTag(appId, tag,  circles, rectangles);
    	return result;
    }
    
    public int findFenceByManagerId(String appId, String managerId, List <CircleFence> circles, List <RectangleFence> rectangles) throws RemoteException 
    {
    	int result = 0;
    	// Same pattern as findFenceByTag: RemoteException, lists passed through unchanged.
    	result = impl.findFenceByManagerId(appId, managerId, circles, rectangles);
    	return result;
    }
    
    public boolean enableFence(String appId, int fenceId) throws GeoFenceException 
    {
    	boolean result = false;
    	result = impl.enableFence(appId, fenceId);
    	return result;
    }
    
    public boolean disableFence(String appId, int fenceId) throws GeoFenceException 
    {
    	boolean result = false;
    	result = impl.disableFence(appId, fenceId);
    	return result;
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
    	boolean result = false;
    	// eventType is forwarded without any range check here.
    	result = impl.changeEventType(fenceId, eventType);
        return result;
        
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
    	boolean result = false;
    	// sec is forwarded unchecked; zero or negative values are left to impl.
    	result = impl.setStayTime(fenceId, sec);
        return result;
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
    	boolean result = false;
    	result = impl.isStayingInFence(fenceId);
    	return result;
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
    	boolean result = false;
    	// This and the methods below declare no checked exception, unlike the add and remove
    	// calls.
    	result = impl.isCheckedIn(appId, fenceId);
    	return result;
    }
    
    /**
     * <p>make fence list.
     *
     * @return the fence list.
     */
    public String[] getFenceList() 
    {
    	String[] result = null;
    	result = impl.getFenceList();
    	return result;
    }
    
    public boolean isInPreciseArea(String appId, double Latitude, double Longitude) 
    {
    	boolean result = false;
    	result = impl.isInPreciseArea(appId, Latitude, Longitude);
    	return result;
    }
    
    public boolean setUserAccuracy(String appId, int accuracy ) 
    {
    	boolean result = false;
    	result = impl.setUserAccuracy(appId, accuracy);
    	return result;
    }
    
    public boolean setGoogleClient(String appId, int enable) 
    {
    	boolean result = false;
    	// enable is an int, not a boolean. Which values count as on is decided by impl.
    	result = impl.setGoogleClient(appId, enable);
    	return result;
    }
    
    public boolean setBasementFixUse(String appId, int enable) 
    {
    	boolean result = false;
    	result = impl.setBasementFixUse(appId, enable);
    	return result;
    }
    
    public boolean setIntervalFixUse(String appId, int enable) 
    {
    	boolean result = false;
    	result = impl.setIntervalFixUse(appId, enable);
    	return result;
    }
    
    public boolean getGeoFenceStatus(String appId) 
    {
    	boolean result = false;
    	result = impl.getGeoFenceStatus(appId);
    	return result;
    }
    
    public String[] getGeoFenceLocationInfo(String appId) {
    	return impl.getGeoFenceLocationInfo(appId);
    }
    
    public boolean setHPSClientOption(String appId, int enable) 
    {
    	boolean result = false;
    	result = impl.setHPSClientOption(appId, enable);
    	return result;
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
