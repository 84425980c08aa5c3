/*
 * Keeps request parameters as an ordered list of parts, each either a plain string value or a
 * prebuilt multipart file part. put and putFile keep one part per key by first removing any
 * earlier entries with that key, so a replaced key moves to the end. HttpRequest reads the parts
 * to choose an empty, url-encoded or multipart POST body, and toQueryString joins the string
 * parts. Instances can be written to and read back from an Android Parcel.
 */
package com.alsaria.android.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpRequestParams implements Parcelable {

	private static final MediaType DEFAULT_MEDIA_TYPE = MediaType
			.parse("application/octet-stream");

	/**
	 * Each single list call is synchronized; the parceling constructor replaces this with the list
	 * that Parcel creates.
	 */
	protected List<PartWrapper> parts = Collections
			.synchronizedList(new LinkedList<PartWrapper>());
	protected boolean encodeEnabled = true;

	public HttpRequestParams() {
	}

	protected HttpRequestParams(Parcel in) {
		// Reads must follow the order writeToParcel uses: the parts first, then the flag byte.
		this.parts = in.createTypedArrayList(PartWrapper.CREATOR);
		this.encodeEnabled = in.readByte() != 0;
	}

	/**
	 * Entries go through put, so blank keys or values are dropped, and the part order follows the
	 * map's iteration order.
	 */
	public HttpRequestParams(Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				put(entry.getKey(), entry.getValue());
			}
		}
	}

	public HttpRequestParams(final String key, final String value) {
		// A one-entry map routes the pair through the same filtering as the map constructor.
		this(new HashMap<String, String>() {

			{
				put(key, value);
			}

		});
	}

	public List<PartWrapper> getParts() {
		return parts;
	}

	public boolean hasFileParts() {
		// Returns true as soon as one part is not STRING, and that switches HttpRequest to a
		// multipart body.
		for (PartWrapper part : parts) {
			if (part.type != PartWrapper.PART_TYPE.STRING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Values are appended as stored, with no encoding; for example, parts a=1, a file f and b=2
	 * give "a=1&b=2".
	 */
	public String toQueryString() {
		StringBuilder builder = new StringBuilder();
		for (PartWrapper part : parts) {
			if (part.type != PartWrapper.PART_TYPE.STRING) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append("&");
			}

			builder.append(part.name).append("=").append(part.value);
		}

		return builder.toString();
	}

	/**
	 * http请求的key所对应的参数的值
	 */
	public String get(String key) {
		// Searches from the end and returns null when the key is absent or belongs to a file part,
		// whose value is null.
		for (int i = parts.size() - 1; i >= 0; --i) {
			if (TextUtils.equals(key, parts.get(i).name)) {
				return parts.get(i).value;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (PartWrapper part : parts) {
			if (builder.length() > 0) {
				builder.append("&");
			}

			builder.append(part.name).append("=");
			// Files and streams are shown by their kind instead of their contents, for example
			// "a=1&f=FILE".
			switch (part.type) {
			case STRING:
				builder.append(part.value);
				break;
			case FILE:
				builder.append("FILE");
				break;
			case STREAM:
				builder.append("STREAM");
				break;
			default:

				break;
			}
		}

		return builder.toString();

	}

	/**
	 * put传递的键值对
	 * 
	 * @return HttpRequestParams 当前的参数键值对
	 */
	public HttpRequestParams put(String key, String value) {
		// A blank key or value is skipped. Otherwise the old entry is removed so the new one goes
		// last: a=1, b=2 followed by put a=3 gives b=2&a=3.
		if (!Preconditions.isBlank(key) && !Preconditions.isBlank(value)) {
			/***
			 * remove the params with this key
			 */
			remove(key);
			parts.add(PartWrapper.ofString(key, value));

		}

		return this;
	}

	public HttpRequestParams put(String key, int value) {
		// Numbers are stored as their String.valueOf text; for example, 1.5 becomes "1.5".
		return put(key, String.valueOf(value));
	}

	public HttpRequestParams put(String key, long value) {
		return put(key, String.valueOf(value));
	}

	public HttpRequestParams put(String key, double value) {
		return put(key, String.valueOf(value));
	}

	public HttpRequestParams putFile(String key, File file)
			throws FileNotFoundException {
		return putFile(key, file, null, null);
	}

	public HttpRequestParams putFile(String key, File file,
			String contentType, String fileName) throws FileNotFoundException {
		// The file is checked before the key, so a missing file throws even when the key is blank
		// and nothing would be added.
		if (file == null || !file.exists()) {
			throw new FileNotFoundException();
		}
		if (!Preconditions.isBlank(key)) {
			remove(key);

			// Defaults to the application/octet-stream media type and the file's own name; the
			// body reads the file when it is written out.
			MultipartBody.Part part = MultipartBody.Part
					.createFormData(key,
							fileName == null ? file.getName() : fileName,
							RequestBody.create((contentType == null ? DEFAULT_MEDIA_TYPE
									: MediaType
											.parse(contentType)), file));
			parts.add(PartWrapper.ofPart(key, part,
					PartWrapper.PART_TYPE.FILE));
		}
		return this;
	}

	public void remove(String key) {
		// Walks backwards so removing index i does not shift the entries still to be checked;
		// every match is removed.
		for (int i = parts.size() - 1; i >= 0; --i) {
			if (TextUtils.equals(key, parts.get(i).name)) {
				parts.remove(i);
			}
		}

	}

	public boolean containsKey(String key) {
		for (PartWrapper part : parts) {
			if (TextUtils.equals(key, part.name)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// PartWrapper writes each part without its multipart body, so file parts come back without
		// it.
		dest.writeTypedList(this.parts);
		dest.writeByte(this.encodeEnabled ? (byte) 1 : (byte) 0);
	}

	public static final Parcelable.Creator<HttpRequestParams> CREATOR = new Parcelable.Creator<HttpRequestParams>() {
		@Override
		public HttpRequestParams createFromParcel(Parcel source) {
			return new HttpRequestParams(source);
		}

		@Override
		public HttpRequestParams[] newArray(int size) {
			return new HttpRequestParams[size];
		}
	};

}
