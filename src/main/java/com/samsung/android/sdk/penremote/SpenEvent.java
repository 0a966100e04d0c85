/*
 * Parcelable pen event: a timestamp plus a float array of values, carried between processes by
 * ISpenEventListener. The parcel holds the long timestamp, then the value count, then the floats,
 * and readFromParcel reads them back in that order.
 */
package com.samsung.android.sdk.penremote;

import android.os.Parcel;
import android.os.Parcelable;

public class SpenEvent implements Parcelable
{
	public static final int TYPE_BUTTON = 0;
	public static final int TYPE_AIR_MOTION = 1;
	
	public static final Parcelable.Creator<SpenEvent> CREATOR = new Parcelable.Creator<SpenEvent>() {
		public SpenEvent[] newArray(int size) {
			return new SpenEvent[size];
		}
		
		public SpenEvent createFromParcel(Parcel in) {
			return new SpenEvent(in);
		}
	};
	
	private long mTimeStamp;
	private float[] mValues;
	
	/**
	 * Used by CREATOR when unparceling.
	 */
	public SpenEvent(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Values start at 0 and the timestamp at 0 until the setters fill them.
	 */
	public SpenEvent(int size) {
		mValues = new float[size];
	}
	
	private void readFromParcel(Parcel in) {
		mTimeStamp = in.readLong();
		
		int valuesLength = in.readInt();
		// The array is sized from the stored count before readFloatArray runs, because that call
		// fills an existing array whose length must match the one in the parcel.
		mValues = new float[valuesLength];
		in.readFloatArray(mValues);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public long getTimeStamp() {
		return mTimeStamp;
	}
	
	public float getValue(int index) {
		// An index at or past the end returns a fixed sentinel instead of throwing; with 3 values,
		// getValue(3) returns it.
		if (mValues.length <= index) {
			return -987654321f;
		}
		
		return mValues[index];
	}
	
	public void setTimeStamp(long timeStamp) {
		mTimeStamp = timeStamp;
	}
	
	public void setValue(int index, float value) {
		mValues[index] = value;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mTimeStamp);
		
		dest.writeInt(mValues.length);
		dest.writeFloatArray(mValues);
	}
}
