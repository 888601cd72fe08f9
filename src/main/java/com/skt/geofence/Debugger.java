/*
 * Debug helper with two roles. Its lookup methods forward to the GeoFenceManager singleton, which
 * is fetched lazily on first use. It also provides a static log channel: log posts a level and a
 * string through sHandler, which splits the string on '#' and passes the parts to the listener as
 * tag and text. Because sListener is static, calling setListener on any instance changes logging
 * for all of them.
 */
package com.skt.geofence;

import android.os.Handler;
import android.os.Message;

public class Debugger {

    public final static int LOG_LEVEL_DEBUG = 1;
    public final static int LOG_LEVEL_INFO = 2;
    public final static int LOG_LEVEL_WARING = 3;
    public final static int LOG_LEVEL_ERROR = 4;

    private GeoFenceManager mManager;

    private static final int MSG_LOG = 1;
    private static Listener sListener;
    private static Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (sListener != null) {
                // A message with no '#' is dropped. With more than one '#', text after the second
                // is lost: for example, "A#b#c" yields tag "A" and text "b".
                String[] parts = ((String) msg.obj).split("#");
                if (parts.length < 2)
                    return;
                sListener.onLog(msg.arg1, parts[0], parts[1]);
            }
        }
    };

    /**
     * check if the device location is in the fence or not.
     * 
     * @param appId
     *            application id
     * @param fenceId
     *            fence ID
     * @return The device location is in the fence or not.
     */
    public boolean isCheckedIn(String appId, int fenceId) {
        if (mManager == null) {
            mManager = GeoFenceManager.getInstance();
        }
        return mManager.isCheckedIn(appId, fenceId);
    }

    /**
     * set the listener of log(for debug).
     * 
     * @param listener
     *            log listener
     */
    public void setListener(Listener listener) {
        sListener = listener;
    }

    /**
     * Skips building a message when no listener is set. The listener is checked again on delivery,
     * so one cleared in between receives nothing.
     */
    static void log(int level, String string) {
        if (sListener == null)
            return;
        Message msg = sHandler.obtainMessage(MSG_LOG, level, 0, string);
        sHandler.sendMessage(msg);
    }

    public String[] getFenceList() {
        if (mManager == null) {
            mManager = GeoFenceManager.getInstance();
        }
        return mManager.getFenceList();
    }

    public boolean isInPreciseArea(String appId, double lat, double lng) {
        if (mManager == null) {
            mManager = GeoFenceManager.getInstance();
        }
        return mManager.isInPreciseArea(appId, lat, lng);
    }

    public String[] getApListByGridId(String gridId) {
        if (mManager == null) {
            mManager = GeoFenceManager.getInstance();
        }
        return mManager.getApListByGridId(gridId);
    }

    public String[] getGridId(int fenceId) {
        if (mManager == null) {
            mManager = GeoFenceManager.getInstance();
        }
        return mManager.getGridId(fenceId);
    }

    public interface Listener {
        void onLog(int level, String tag, String string);
    }

}
