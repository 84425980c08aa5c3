/*
 * Maps one offline travel-note entry to an ORMLite table keyed by a string, holding owner and
 * travel ids, numeric range, length and state fields, an expiry and the offline content. The
 * five-argument constructor turns a date string into the expiry in seconds through toDate. toDate
 * picks a SimpleDateFormat pattern from the separators it finds, or reads a string with none of
 * them as epoch seconds, and falls back to the current time on any failure.
 */
package com.alsaria.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = "OFFLINE_TRAVELS")
public class OfflineTravel implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "KEY", id = true, index = true)
	private String key; // 唯一标识
	@DatabaseField(columnName = "TRAVEL_ID", dataType = DataType.STRING)
	private String travelId = "";
	@DatabaseField(columnName = "USER_ID", dataType = DataType.STRING)
	private String userId = ""; //用户Id
	@DatabaseField(columnName = "RANGE", dataType = DataType.LONG)
	private long range;
	@DatabaseField(columnName = "LENGTH", dataType = DataType.LONG)
	private long length;
	@DatabaseField(columnName = "EXPIRES", dataType = DataType.LONG)
	private long expires; // 有效期
	@DatabaseField(columnName = "STATE", dataType = DataType.INTEGER)
	private int state = 0;
	@DatabaseField(columnName = "CONTENT", dataType = DataType.STRING)
	private String content = ""; // 游记离线内容

	public OfflineTravel() {

	}

	public OfflineTravel(String key, String travelId, String userId,
			String validDate, String content) {
		this.key = key;
		this.travelId = travelId;
		this.userId = userId;
		Date date = toDate(validDate);
		if (date != null) {
			// Integer division by 1000 turns the millisecond time into seconds and drops any
			// sub-second part.
			this.expires = date.getTime() / 1000;
		}
		this.content = content;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTravelId() {
		return travelId;
	}

	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}

	public long getRange() {
		return range;
	}

	public void setRange(long range) {
		this.range = range;
	}

	public long getExpires() {
		return expires;
	}

	/**
	 * Takes a boxed Long, so passing null throws NullPointerException when it is unboxed into the
	 * primitive field.
	 */
	public void setExpires(Long expires) {
		this.expires = expires;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "OfflineTravel [key=" + key + ", travelId=" + travelId
				+ ", userId=" + userId + ", range=" + range + ", length=" + length
				+ ", expires=" + expires + ", state=" + state + ", content="
				+ content + "]";
	}
	
	/** 
	 * 字符串转换为Date对象，解析失败时返回当前时间
	 * @param str（格式可为 2012-12-01,2012/12/01 12:12:20,12515875,2012-10-10 20:20:20）
	 */
	public static Date toDate(String str) {
		try {
			String format = "yyyy-MM-dd";
			// The dot test runs first, so a string with both '.' and '-' gets the dotted pattern;
			// a time part is expected only when a space and a colon are both present.
			if (str.contains(".")) {
				if (str.contains(" ") && str.contains(":")) {
					format = "yyyy.MM.dd HH:mm:ss";
				} else {
					format = "yyyy.MM.dd";
				}
			} else if (str.contains("-")) {
				if (str.contains(" ") && str.contains(":")) {
					format = "yyyy-MM-dd HH:mm:ss";
				} else {
					format = "yyyy-MM-dd";
				}
			} else if (str.contains("/")) {
				if (str.contains(" ") && str.contains(":")) {
					format = "yyyy/MM/dd HH:mm:ss";
				} else {
					format = "yyyy/MM/dd";
				}
			} else {
				// Used when the string has no '.', '-' or '/': "12515875" is read as seconds and
				// becomes 12515875000 ms. A non-numeric string throws NumberFormatException, which
				// the catch below handles.
				long time = Long.parseLong(str);
				return new Date(time * 1000);
			}

			// A new formatter is built on each call, using the default time zone and the lenient
			// parsing SimpleDateFormat has by default.
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			Date date = dateFormat.parse(str);
			return date;
		} catch (Exception e) {
			return new Date();
		}
	}

}
