/*
 * Parcelable record of a local picture the user picked: its original id, file path and checked
 * flag.
 */
package com.bs.encc.enty;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的本地图片
 */
public class PicInfo implements Parcelable {
	private long origId;
	private String path;
	private boolean check;

	public PicInfo() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; changing one order without the
	 * other misreads the parcel.
	 */
	private PicInfo(Parcel in) {
		origId = in.readLong();
		path = in.readString();
		check = in.readInt() == 1;
	}

	public void setOrigId(long origId) {
		this.origId = origId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(origId);
		dest.writeString(path);
		// check travels as 1 or 0 and is read back by comparing with 1.
		dest.writeInt(check ? 1 : 0);
	}

	public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
		@Override
		public PicInfo createFromParcel(Parcel in) {
			return new PicInfo(in);
		}

		@Override
		public PicInfo[] newArray(int size) {
			return new PicInfo[size];
		}
	};
}
