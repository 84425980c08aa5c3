/*
 * Maps one row of the DB_CACHE table: cached text content under a unique string key, plus a
 * creation time and an expiry value. The public constructor stamps the creation time from the
 * current clock; the private no-argument constructor lets ORMLite build instances when reading
 * rows.
 */
package com.alsaria.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "DB_CACHE")
public class DbCache implements Serializable {
	public static final String COLUMN_KEY = "CACHE_KEY";
	public static final String COLUMN_CONTENT = "CONTENT";
	public static final String COLUMN_CREATED_TIME = "CREATED_SECONDS";
	public static final String COLUMN_EXPIRES = "expires";
	public static final Long DEFAULT_EXPIRES_TIME = 4413686784L;

	private static final long serialVersionUID = 1L;

	/**
	 * As the id column the key is the row's primary key, so a second entry with the same key
	 * either replaces or collides with the first, depending on which DAO call saves it.
	 */
	@DatabaseField(columnName = COLUMN_KEY, id = true, index = true)
	private String cacheKey;
	@DatabaseField(columnName = COLUMN_CONTENT, dataType = DataType.LONG_STRING)
	private String content;
	@DatabaseField(columnName = COLUMN_CREATED_TIME)
	private Long createdSeconds;
	@DatabaseField(columnName = COLUMN_EXPIRES)
	private Long expires;

	public DbCache(String key, String content, Long expires) {
		this.cacheKey = key;
		this.content = content;
		// new Date().getTime() gives milliseconds since the epoch, so this field holds
		// milliseconds, not seconds.
		this.createdSeconds = new Date().getTime();
		this.expires = expires;
	}

	private DbCache() {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getExpires() {
		return expires;
	}

	public void setExpires(Long expires) {
		this.expires = expires;
	}

	public Long getCreatedSeconds() {
		return createdSeconds;
	}

	public void setCreatedSeconds(Long createdSeconds) {
		this.createdSeconds = createdSeconds;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
}
