/*
 * ORMLite maps this to a row of the BEEN_OR_WANT table, keyed by the string ID column; instances
 * can also be written with Java serialization.
 */
package com.alsaria.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A place the user has been to or wants to go to.
 */
@DatabaseTable(tableName = "BEEN_OR_WANT")
public class BeenOrWant implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "ID", dataType = DataType.STRING, id = true)
	private String id = "";

	/**
	 * ORMLite needs a no-argument constructor to build rows read from the table.
	 */
	public BeenOrWant() {
		super();
	}
}
