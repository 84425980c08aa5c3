package com.alsaria.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "LOSC_TRAVELS")
public class Losc implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "TRAVEL_ID", dataType = DataType.STRING)
	private String travelId = "";
	@DatabaseField(columnName = "LOSC_IN", dataType = DataType.STRING)
	private String loscIn = "";
	@DatabaseField(columnName = "LOSC_OUT", dataType = DataType.STRING)
	private String loscOut = "";
	/**
	 * Time is the primary key, so two records with the same time overwrite each other.
	 */
	@DatabaseField(columnName = "TIME", dataType = DataType.LONG, id = true, index = true)
	private long time = 0;
	
	/**
	 * No-argument constructor, as ORMLite needs to build rows.
	 */
	public Losc() {
		super();
	}

	/**
	 * Sets every field at once. A null string passed in replaces the empty-string default.
	 */
	public Losc(String travelId, String loscIn, String loscOut, long time) {
		super();
		this.travelId = travelId;
		this.loscIn = loscIn;
		this.loscOut = loscOut;
		this.time = time;
	}

	/**
	 * @return the travelId
	 */
	public String getTravelId() {
		return travelId;
	}
	/**
	 * @param travelId the travelId to set
	 */
	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}
	/**
	 * @return the loscIn
	 */
	public String getLoscIn() {
		return loscIn;
	}
	/**
	 * @param loscIn the loscIn to set
	 */
	public void setLoscIn(String loscIn) {
		this.loscIn = loscIn;
	}
	/**
	 * @return the loscOut
	 */
	public String getLoscOut() {
		return loscOut;
	}
	/**
	 * @param loscOut the loscOut to set
	 */
	public void setLoscOut(String loscOut) {
		this.loscOut = loscOut;
	}
	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}
	
	@Override
	public String toString() {
		return "Losc [travelId=" + travelId + ", loscIn=" + loscIn
				+ ", loscOut=" + loscOut + ", time=" + time + "]";
	}
}
