/*
 * Round-trips a DbCache row through the ORMLite DAO from DatabaseHelperOrmlite, keyed by a string
 * id: create, read back by id, delete, and confirm it is gone.
 */
package com.alsaria.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.alsaria.storage.model.DbCache;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperOrmliteTest {

    @Test
    public void cacheRowsRoundTripAndDelete() throws Exception {
        DatabaseHelperOrmlite helper = new DatabaseHelperOrmlite(RuntimeEnvironment.getApplication());
        Dao<DbCache, String> dao = helper.getStringDao(DbCache.class);

        // createOrUpdate inserts the row, or replaces one with the same id.
        dao.createOrUpdate(new DbCache("home", "{\"a\":1}", 60L));
        assertEquals("{\"a\":1}", dao.queryForId("home").getContent());

        dao.deleteById("home");
        // queryForId returns null once the row is deleted.
        assertNull(dao.queryForId("home"));
        helper.close();
    }
}
