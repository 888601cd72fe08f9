/*
 * Shared constants. The string keys, such as EVENT_ID and META_INFO, each hold a value equal to
 * the constant's own name. The int constants are accuracy levels LOW 1, MIDDLE 2 and HIGH 3, plus
 * HPSCLIENT_UNUSE 0 and HPSCLIENT_USE 1 as an off/on pair.
 */
package com.skt.geofence;

public class GeoConstData {
    public final static String WEB_FENCE = "WEB_FENCE";
    public final static String EVENT_ID = "EVENT_ID";
    public final static String STORE_ID = "STORE_ID";
    public final static String FENCE_ID = "FENCE_ID";
    public final static String EVENT_NAME = "EVENT_NAME";
    public final static String META_INFO = "META_INFO";
    public final static String GROUP_ID = "GROUP_ID";
    public final static String GROUP_NAME = "GROUP_NAME";
    public final static String GROUP_DESC = "GROUP_DESC";
    public final static String START_DATE = "START_DATE";
    public final static String END_DATE = "END_DATE";
    public final static String EVENT_TYPE = "EVENT_TYPE";
    public final static String CHECK_TYPE = "CHECK_TYPE";
    
    public final static int ACCURACY_LEVEL_LOW    = 1;
    public final static int ACCURACY_LEVEL_MIDDLE = 2;
    public final static int ACCURACY_LEVEL_HIGH   = 3;

    public final static int HPSCLIENT_UNUSE = 0;
    public final static int HPSCLIENT_USE   = 1;
   
}
