package com.skt.geofence;

/**
 * Base for fence shapes. mType holds one TYPE_* value set by the subclass. The fields are
 * package-private, so subclasses and their parcel code set them directly.
 */
public abstract class Fence {
    public final static int TYPE_CIRCLE = 1;
    public final static int TYPE_RECTANGLE = 2;
    public final static int TYPE_FLOOR = 3;

    /**
     * Event values are bit flags combined with |. For example, EVENT_CHECK_IN | EVENT_CHECK_OUT is
     * 0x3, the default used by the short subclass constructors.
     */
    public final static int EVENT_CHECK_IN = 0x00000001;
    public final static int EVENT_CHECK_OUT = 0x00000002;
    public final static int EVENT_STAYING = 0x00000004;

    int mId;
    int mType;
    String mTag;
    String mAppId;
    int mEvent;
    int mStayTime;
    int mWebFence;

    /**
     * Get application id for this fence.
     * 
     * @return application id.
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * Get id of this fence.
     * 
     * @return id.
     */
    public int getId() {
        return mId;
    }

    /**
     * Get tag of this fence.
     * 
     * @return tag.
     */
    public String getTag() {
        return mTag;
    }

    /**
     * Get type of this fence.
     * 
     * @return type.
     */
    public int getType() {
        return mType;
    }

    /**
     * Get event type of this fence.
     * 
     * @return event type.
     */
    public int getEvent() {
        return mEvent;
    }

    /**
     * Get staying time of this fence.
     * 
     * @return staying time.
     */
    public int getStayTime() {
        return mStayTime;
    }

    /**
     * Set application id to this fence.
     * 
     * @param appId
     *            application id.
     */
    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * set web fence flag.
     * 
     * @param webFence
     *            web fence flag
     */
    public void setWebFence(int webFence) {
        mWebFence = webFence;
    }

    /**
     * get web fence flag.
     * 
     * @return web fence flag
     */
    public int getWebFence() {
        return mWebFence;
    }
    
    
}
