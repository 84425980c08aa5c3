/*
 * Holds one request parameter as either a name with a string value or a name with a prebuilt
 * multipart part, tagged with its PART_TYPE. ofString fills only the value, and ofPart fills only
 * the part. Parceling keeps only the name, value and type, so a wrapper read back from a Parcel
 * always has a null part.
 */
package com.alsaria.android.http;

import android.os.Parcel;
import android.os.Parcelable;

import okhttp3.MultipartBody;

public class PartWrapper implements Parcelable {
	final String value;
	final String name;
	final MultipartBody.Part part;
	final PART_TYPE type;

	private PartWrapper(String name, String value, PART_TYPE type) {
		this(name, value, null, type);
	}

	private PartWrapper(String name, MultipartBody.Part part, PART_TYPE type) {
		this(name, null, part, type);
	}

	private PartWrapper(String name, String value, MultipartBody.Part part, PART_TYPE type) {
		this.value = value;
		this.name = name;
		this.part = part;
		this.type = type;
	}

	public static PartWrapper ofString(String name, String value) {
		return new PartWrapper(name, value, PART_TYPE.STRING);
	}

	public static PartWrapper ofPart(String name, MultipartBody.Part part,
			PART_TYPE type) {
		return new PartWrapper(name, part, type);
	}

	public enum PART_TYPE {
		STRING, FILE, STREAM
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.value);
		// The type is stored by its ordinal, with -1 for null, so reordering PART_TYPE changes
		// what already written parcels decode to.
		dest.writeInt(this.type == null ? -1 : this.type.ordinal());
	}

	protected PartWrapper(Parcel in) {
		this.part = null;// the part is not written to the parcel
		// Reads follow the same order as writeToParcel: name, value, then type.
		this.name = in.readString();
		this.value = in.readString();
		int tmpType = in.readInt();
		this.type = tmpType == -1 ? null : PART_TYPE.values()[tmpType];
	}

	public static final Parcelable.Creator<PartWrapper> CREATOR = new Parcelable.Creator<PartWrapper>() {
		@Override
		public PartWrapper createFromParcel(Parcel source) {
			return new PartWrapper(source);
		}

		@Override
		public PartWrapper[] newArray(int size) {
			return new PartWrapper[size];
		}
	};
}
