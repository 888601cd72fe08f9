package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Circular fence of mRadius meters around mCenter. Constructors set mType to TYPE_CIRCLE; an
 * instance read from a parcel takes mType from the data instead.
 */
public class CircleFence extends Fence implements Parcelable {
    LocationPoint mCenter;

    int mRadius;

    /**
     * Constructor.
     * 
     * @param center
     *            center coordinate.
     * @param radius
     *            (meter).
     * @param tag
     *            tag.
     */
    public CircleFence(LocationPoint center, int radius, String tag) {
        // Defaults to check-in and check-out events with no staying time. mWebFence stays 0 and
        // mAppId stays null.
        this(center, radius, EVENT_CHECK_IN | EVENT_CHECK_OUT, 0, tag);
    }

    /**
     * Constructor.
     * 
     * @param center
     *            center coordinate.
     * @param radius
     *            (meter).
     * @param event
     *            check event(in, out, staying)
     * @param stayTime
     *            staying time.
     * @param tag
     *            tag.
     */
    public CircleFence(LocationPoint center, int radius, int event,
            int stayTime, String tag) {
        mCenter = center;
        mRadius = radius;
        mEvent = event;
        mStayTime = stayTime;
        mTag = tag;
        mType = TYPE_CIRCLE;
    }

    /**
     * Constructor.
     * 
     * @param center
     *            center coordinate.
     * @param radius
     *            (meter).
     * @param tag
     *            tag.
     * @param webFence
     *            web fence flag.
     */
    public CircleFence(LocationPoint center, int radius, String tag, int webFence) {
        // Same defaults as the first constructor, but with the web fence flag set.
        this(center, radius, EVENT_CHECK_IN | EVENT_CHECK_OUT, 0, tag, webFence);
    }

    /**
     * Constructor.
     * 
     * @param center
     *            center coordinate.
     * @param radius
     *            (meter).
     * @param event
     *            check event(in, out, staying)
     * @param stayTime
     *            staying time.
     * @param tag
     *            tag.
     * @param webFence
     *            web fence flag.
     */
    public CircleFence(LocationPoint center, int radius, int event,
            int stayTime, String tag, int webFence) {
        mCenter = center;
        mRadius = radius;
        mEvent = event;
        mStayTime = stayTime;
        mWebFence = webFence;
        mTag = tag;
        mType = TYPE_CIRCLE;
    }

    /**
     * Constructor.
     * 
     * @param appId
     *            application id.
     * @param center
     *            center coordinate.
     * @param radius
     *            (meter).
     * @param event
     *            check event(in, out, staying)
     * @param stayTime
     *            staying time.
     * @param tag
     *            tag.
     * @param webFence
     *            web fence flag.
     */
    public CircleFence(String appId, LocationPoint center, int radius,
            int event, int stayTime, String tag, int webFence) {
        mAppId = appId;
        mCenter = center;
        mRadius = radius;
        mEvent = event;
        mStayTime = stayTime;
        mWebFence = webFence;
        mTag = tag;
        mType = TYPE_CIRCLE;
    }

    /**
     * Create CircleFence Instance from a parcel.
     * 
     * @param in
     *            parcel.
     */
    public CircleFence(Parcel in) {
        // Every field, including mType, comes from the parcel.
        readFromParcel(in);
    }

    /**
     * Constructor.
     */
    public CircleFence() {
        // Only the type is set. mCenter stays null until assigned or read from a parcel, and
        // writeToParcel needs it.
        mType = TYPE_CIRCLE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must stay in the same order as readFromParcel. mCenter must be non-null here because its
        // coordinates are read directly.
        out.writeString(mAppId);
        out.writeInt(mId);
        out.writeString(mTag);
        out.writeInt(mType);
        out.writeInt(mEvent);
        out.writeInt(mStayTime);
        out.writeInt(mWebFence);
        out.writeDouble(mCenter.getLatitude());
        out.writeDouble(mCenter.getLongitude());
        out.writeInt(mRadius);
    }

    public static final Parcelable.Creator<CircleFence> CREATOR = new Parcelable.Creator<CircleFence>() {
        public CircleFence createFromParcel(Parcel in) {
            return new CircleFence(in);
        }

        public CircleFence[] newArray(int size) {
            return new CircleFence[size];
        }
    };

    public void readFromParcel(Parcel in) {
        mAppId = in.readString();
        mId = in.readInt();
        mTag = in.readString();
        mType = in.readInt();
        mEvent = in.readInt();
        mStayTime = in.readInt();
        mWebFence = in.readInt();
        // Java evaluates constructor arguments left to right, so latitude is read before
        // longitude, matching the write order.
        mCenter = new LocationPoint(in.readDouble(), in.readDouble());
        mRadius = in.readInt();
    }

    /**
     * Get center coordinate of circle fence.
     * 
     * @return center coordinate.
     */
    public LocationPoint getCenter() {
        return mCenter;
    }

    /**
     * Get the radius of circle fence.
     * 
     * @return radius(meter).
     */
    public int getRadius() {
        return mRadius;
    }
}
