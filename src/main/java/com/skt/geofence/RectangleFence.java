/*
 * Describes a rectangle fence by two corner points plus the settings it shares with Fence, and
 * moves it across a Parcel. writeToParcel and readFromParcel use the same field order, and CREATOR
 * rebuilds each fence through the Parcel constructor, which hands off to readFromParcel.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * mType TYPE_RECTANGLE marks a rectangle. Every constructor sets it except the Parcel one, which
 * takes it from the parcel.
 */
public class RectangleFence extends Fence implements Parcelable {
	LocationPoint mLeftTop;
	LocationPoint mRightBottom;
	
	public RectangleFence()
	{
		this.mType = TYPE_RECTANGLE;
	}
	
	public RectangleFence(LocationPoint leftTop, LocationPoint rightBottom, String tag)
	{
		this(leftTop, rightBottom, EVENT_CHECK_IN | EVENT_CHECK_OUT, 0, tag);
	}

	/**
	 * Leaves mAppId and mWebFence as Fence leaves them; the six-argument form also sets mWebFence,
	 * and only the seven-argument form sets mAppId.
	 */
	public RectangleFence(LocationPoint leftTop, LocationPoint rightBottom, int eventType, int stayTime, String tag)
	{
		this.mLeftTop = leftTop;
		this.mRightBottom = rightBottom;
		this.mEvent = eventType;
		this.mStayTime = stayTime;
		this.mTag = tag;
		this.mType = TYPE_RECTANGLE;
	}
	
	public RectangleFence(LocationPoint leftTop, LocationPoint rightBottom, String tag, int webFence)
	{
		this(leftTop, rightBottom, EVENT_CHECK_IN | EVENT_CHECK_OUT, 0, tag, webFence);
	}

	public RectangleFence(LocationPoint leftTop, LocationPoint rightBottom, int eventType, int stayTime, String tag, int webFence)
	{
		this.mLeftTop = leftTop;
		this.mRightBottom = rightBottom;
		this.mEvent = eventType;
		this.mStayTime = stayTime;
		this.mWebFence = webFence;
		this.mTag = tag;
		this.mType = TYPE_RECTANGLE;
	}
	
	public RectangleFence(String appId, LocationPoint leftTop, LocationPoint rightBottom, int eventType, int stayTime, String tag, int webFence)
	{
		this.mAppId = appId;
		this.mLeftTop = leftTop;
		this.mRightBottom = rightBottom;
		this.mEvent = eventType;
		this.mStayTime = stayTime;
		this.mWebFence = webFence;
		this.mTag = tag;
		this.mType = TYPE_RECTANGLE;
	}
	
	public RectangleFence(Parcel in) {
		this.readFromParcel(in);
	}
	
	@Override
    public int describeContents() {
        return 0;
    } 

	/**
	 * Both corners must be non-null here, or the getLatitude calls throw, and a fence from the
	 * no-argument constructor has no corners until they are set. Any new field must go at the same
	 * position here and in readFromParcel.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.mAppId);
		out.writeInt(this.mId);
        out.writeString(this.mTag);
        out.writeInt(this.mType);
        out.writeInt(this.mEvent);
        out.writeInt(this.mStayTime);
        out.writeInt(this.mWebFence);
        
        out.writeDouble(mLeftTop.getLatitude());
        out.writeDouble(mLeftTop.getLongitude());
        out.writeDouble(mRightBottom.getLatitude());
        out.writeDouble(mRightBottom.getLongitude());
    }
    
    public static final Parcelable.Creator<RectangleFence> CREATOR
    = new Parcelable.Creator<RectangleFence>() {
        public RectangleFence createFromParcel(Parcel in) {
            return new RectangleFence(in);
        }
        
        public RectangleFence[] newArray(int size) {
            return new RectangleFence[size];
        }
    };
    
    /**
     * Java evaluates arguments left to right, so each new LocationPoint takes latitude then
     * longitude, which matches the write order. Fresh points are built, so the rebuilt fence
     * shares no point objects with the one that was written.
     */
    public void readFromParcel(Parcel in) {
    	this.mAppId = in.readString();
    	this.mId = in.readInt();
		this.mTag = in.readString();
		this.mType = in.readInt();
		this.mEvent = in.readInt();
		this.mStayTime = in.readInt();
		this.mWebFence = in.readInt();
		this.mLeftTop = new LocationPoint(in.readDouble(), in.readDouble());
		this.mRightBottom = new LocationPoint(in.readDouble(), in.readDouble());
	}
    
	public LocationPoint getLeftTop() {
		return mLeftTop;
	}

	public LocationPoint getRightBottom() {
		return mRightBottom;
	}
}
