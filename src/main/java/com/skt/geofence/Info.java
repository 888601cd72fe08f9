/*
 * Maps the numeric result codes declared on GeoFenceManager to fixed English messages and holds
 * the module version string. getErrorMsg is static, so no Info object is needed to look a message
 * up.
 */
package com.skt.geofence;

public class Info {
	static final String MODULE_VERSION = "1.0.140609";
	private static final String MSG_ERR_ILLEGAL_ARGUMENT = "Function called with illegal arguments.";
	private static final String MSG_ERR_NEED_INITIALIZE = "Module not initialized.";
	private static final String MSG_ERR_INITIALIZED = "Module already initialized.";
	private static final String MSG_ERR_SAME_STATE = "Same as current state. Function call not needed.";
	private static final String MSG_ERR_FENCE_NOT_FOUND = "Fence not found.";
	private static final String MSG_ERR_MODULE_RELEASED = "Module has been released.";
	private static final String MSG_ERR_SYSTEM = "System error occured.";
	private static final String MSG_ERR_SERVICE_DISCONNECTED = "GeoFenceService disconnected.";
	
	
	/**
	 * Returns null for RESULT_SUCCESS and for any code with no case, such as 8 or 9, which fall
	 * between RESULT_ERR_SYSTEM (7) and RESULT_ERR_SERVICE_DISCONNECTED (10). Callers that build
	 * text from the result must handle null.
	 */
	public static String getErrorMsg(int errorCode)
	{
		String msg = null;
		switch(errorCode)
		{
		case GeoFenceManager.RESULT_ERR_ILLEGAL_ARGUMENT:
			msg = MSG_ERR_ILLEGAL_ARGUMENT;
			break;
		case GeoFenceManager.RESULT_ERR_NEED_INITIALIZE:
			msg = MSG_ERR_NEED_INITIALIZE;
			break;
		case GeoFenceManager.RESULT_ERR_ALREADY_INITIALIZED:
			msg = MSG_ERR_INITIALIZED;
			break;
		case GeoFenceManager.RESULT_ERR_SAME_STATE:
			msg = MSG_ERR_SAME_STATE;
			break;
		case GeoFenceManager.RESULT_ERR_FENCE_NOT_FOUND:
			msg = MSG_ERR_FENCE_NOT_FOUND;
			break;
		case GeoFenceManager.RESULT_ERR_MODULE_RELEASED:
			msg = MSG_ERR_MODULE_RELEASED;
			break;
		case GeoFenceManager.RESULT_ERR_SYSTEM:
			msg = MSG_ERR_SYSTEM;
			break;
		case GeoFenceManager.RESULT_ERR_SERVICE_DISCONNECTED:
			msg = MSG_ERR_SERVICE_DISCONNECTED;
			break;
		}
		
		return msg;
	}
}
