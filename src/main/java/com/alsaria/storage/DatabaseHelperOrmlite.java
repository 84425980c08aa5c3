/*
 * Opens the app's SQLite database through ORMLite as a file named kc.db3 in the context's cache
 * directory at schema version 10, and builds its tables. A new database gets the cache, contact
 * and comment-draft tables plus four offline tables. An upgrade from below 10 drops and rebuilds
 * all but the cache and draft tables, then every upgrade tries to add two draft columns. The two
 * DAO getters give model classes a typed Dao, or null.
 */
package com.alsaria.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.alsaria.storage.model.BeenOrWant;
import com.alsaria.storage.model.CommentDraftModel;
import com.alsaria.storage.model.DbCache;
import com.alsaria.storage.model.Losc;
import com.alsaria.storage.model.MyNotice;
import com.alsaria.storage.model.OfflineTravel;
import com.alsaria.storage.model.OrderContactModel;

import java.io.File;
import java.sql.SQLException;

/**
 * 数据库操作  ORMLite库
 */
public class DatabaseHelperOrmlite extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DatabaseHelperOrmlite";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored old version; the
	 * drop-and-rebuild branch there applies only to values below 10.
	 */
	private static final int DATABASE_VERSION = 10;

	public DatabaseHelperOrmlite(Context context) {
		/**
		 * 构造函数
		 * @param Context context　为Android上下文
		 * @param databaseName 数据库的名称
		 * @param factory    A cursor factory to associate with the database.
		 * @param databaseVersion 版本号
		 */
		super(context, context.getCacheDir().getAbsolutePath() + File.separator + "kc.db3", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// A failure creating any table is logged and rethrown unchecked, so opening the database
		// fails instead of going on with only part of the schema.
		try {
			//创建表
			TableUtils.createTable(connectionSource, DbCache.class);
			TableUtils.createTable(connectionSource, OrderContactModel.class);
			TableUtils.createTable(connectionSource, CommentDraftModel.class);

			createOfflineTables(connectionSource);
		} catch (SQLException e) {
			AppLog.logException(TAG, e);
			throw new RuntimeException("数据库创建失败", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
	                      ConnectionSource connectionSource, int oldVersion, int newVersion) {

		// Below version 10 every row in the five dropped tables is lost; the true flag makes each
		// drop ignore errors such as a missing table. CommentDraftModel is not dropped, so saved
		// drafts survive.
		if (oldVersion < 10) {
			try {
				TableUtils.dropTable(connectionSource, OrderContactModel.class, true);
				TableUtils.dropTable(connectionSource, OfflineTravel.class, true);
				TableUtils.dropTable(connectionSource, BeenOrWant.class, true);
				TableUtils.dropTable(connectionSource, Losc.class, true);
				TableUtils.dropTable(connectionSource, MyNotice.class, true);

				TableUtils.createTable(connectionSource, OrderContactModel.class);
				TableUtils.createTableIfNotExists(connectionSource, CommentDraftModel.class);

				createOfflineTables(connectionSource);
			} catch (SQLException e) {
				AppLog.logException(TAG, e);
			}
		}
		// These run on every upgrade whatever the old version; when the column already exists, as
		// after createTableIfNotExists built the table from the current model, SQLite rejects the
		// ALTER and the error is only logged.
		try 
		{
			getStringDao(CommentDraftModel.class).executeRaw("ALTER TABLE " + 
					"`CommentDraftModel` " + "ADD COLUMN productType text DEFAULT '';");
		} catch (SQLException e) {
			AppLog.logException(TAG, e);
		}
		try 
		{
			getStringDao(CommentDraftModel.class).executeRaw("ALTER TABLE " + 
					"`CommentDraftModel` " + "ADD COLUMN isAperiodic integer DEFAULT 0;");
		} catch (SQLException e) {
			AppLog.logException(TAG, e);
		}
	}

	private void createOfflineTables(ConnectionSource connectionSource) throws SQLException {
		TableUtils.createTable(connectionSource, OfflineTravel.class);
		TableUtils.createTable(connectionSource, BeenOrWant.class);
		TableUtils.createTable(connectionSource, Losc.class);
		TableUtils.createTable(connectionSource, MyNotice.class);
	}

	/**
	 * Returns null instead of throwing when ORMLite cannot build the DAO.
	 */
	public <T> Dao<T, Integer> getIntDao(Class<T> class1) {
		try {
			return getDao(class1);
		} catch (SQLException e) {
			return null;
		}
	}

	public <T> Dao<T, String> getStringDao(Class<T> class1) {
		try {
			return getDao(class1);
		} catch (SQLException e) {
			return null;
		}
	}
}
