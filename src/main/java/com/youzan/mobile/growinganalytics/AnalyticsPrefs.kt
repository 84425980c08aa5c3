/*
 * Wraps SharedPreferences that load asynchronously, and exposes stored identity values, a
 * first-launch flag, a location and a JSON map of context properties. Each read or write waits on
 * the Future through the preferences getter and holds a private lock around the access. If loading
 * failed or was interrupted, reads return their defaults and writes are skipped. The device id,
 * its timestamp and the user id are read together on first access and then cached, and a blank
 * device id is replaced by a random UUID and persisted. Context properties are kept as one JSON
 * string under "context_properties", which each change rewrites whole.
 */
package com.youzan.mobile.growinganalytics

import android.content.SharedPreferences
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class AnalyticsPrefs(_loadAnalyticsPrefs: Future<SharedPreferences>) {
    private val lock = Any()
    private val prefsFuture: Future<SharedPreferences> = _loadAnalyticsPrefs
    /**
     * Set by loadDeviceId; the three cached fields below are meaningful only once this is true.
     */
    private var initialized: Boolean = false
    private var hasLaunched: Boolean? = null
    private var storedDeviceId: String? = null
    private var storedDeviceIdTimestamp: Long = 0
    private var storedUserId: String? = null

    val deviceId: String
        get() {
            if (!initialized) {
                loadDeviceId()
            }
            return storedDeviceId ?: ""
        }
    val deviceIdTimestamp: Long
        get() {
            if (!initialized) {
                loadDeviceId()
            }
            return storedDeviceIdTimestamp
        }
    /**
     * The stored value is split on commas and only the first two parts are kept, with the current
     * time appended as a third. For example, "30.2,120.1" gives ["30.2", "120.1", now], while a
     * value with no comma gives null.
     */
    val location: Array<String>?
        get() {
            val pl = getString("location", null) ?: return null
            val pls = pl.split(",")
            return if (pls.size > 1) arrayOf(pls[0], pls[1], System.currentTimeMillis().toString()) else null
        }
    val mobile: String
        get() = getString("mobile") ?: ""
    val userId: String
        get() {
            if (!initialized) {
                loadDeviceId()
            }
            return storedUserId ?: ""
        }

    /**
     * Blocks until the Future completes. An execution failure or an interruption yields null,
     * which the accessors below treat as having no preferences.
     */
    private val preferences: SharedPreferences?
        get() = try {
            prefsFuture.get()
        } catch (executionException: ExecutionException) {
            null
        } catch (interruptedException: InterruptedException) {
            null
        }

    /**
     * The result is computed once per instance and cached in hasLaunched, where true means this is
     * a first launch. Traces: a stored flag gives false; no stored flag with forceFirstLaunch
     * false gives true and writes the flag; forceFirstLaunch true gives false.
     */
    fun checkFirstLaunch(forceFirstLaunch: Boolean): Boolean {
        if (hasLaunched == null) {
            hasLaunched = if (getBoolean("has_launched", false)) {
                false
            } else {
                !forceFirstLaunch
            }
        }
        if (hasLaunched == true) {
            // Persisting the flag makes later instances read a stored true and report false.
            putValue("has_launched", true)
        }
        return hasLaunched ?: false
    }

    /**
     * Keeps properties whose expireTime is 0 (no expiry) or later than now, and deletes expired
     * ones from storage before returning. A missing or malformed stored value, or any error while
     * parsing an entry, gives null.
     */
    @Synchronized
    fun getContextProperties(): Map<String, Analytics.ContextProperty>? {
        val contextJson: JSONObject? = try {
            JSONObject(getString("context_properties", null))
        } catch (ignored: Exception) {
            null
        }
        if (contextJson != null) {
            val now = System.currentTimeMillis()
            try {
                val contextProperties = LinkedHashMap<String, Analytics.ContextProperty>()
                val expiredProperties = ArrayList<String>()
                val iterator = contextJson.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val json = contextJson.getJSONObject(key)
                    if (json != null) {
                        val property = Analytics.ContextProperty.parse(json)
                        if (property != null) {
                            if (property.expireTime == 0L || property.expireTime > now) {
                                contextProperties[property.key] = property
                            } else {
                                expiredProperties.add(property.key)
                            }
                        }
                    }
                }
                // This re-reads and rewrites the stored string. It runs under this method's
                // instance monitor, which is not the lock that getString and putValue use.
                removeContextProperties(expiredProperties)
                return contextProperties
            } catch (e: Exception) {
                return null
            }

        }
        return null
    }

    /**
     * Starts from an empty object when nothing parsable is stored, and replaces any entry that has
     * the same key.
     */
    fun addContextProperty(props: Analytics.ContextProperty) {
        val contextJson: JSONObject = try {
            JSONObject(getString("context_properties", null))
        } catch (ignored: Exception) {
            JSONObject()
        }
        contextJson.put(props.key, props.value)
        putValue("context_properties", contextJson.toString())
    }

    /**
     * A null list does nothing, and so does a missing or unparsable stored value. Keys that are
     * not present are ignored.
     */
    fun removeContextProperties(keys: List<String>?) {
        if (keys != null) {
            val contextJson: JSONObject? = try {
                JSONObject(getString("context_properties", null))
            } catch (e: Exception) {
                null
            }

            if (contextJson != null) {
                val keysIter = keys.iterator()
                while (keysIter.hasNext()) {
                    val key = keysIter.next()
                    contextJson.remove(key)
                }
                putValue("context_properties", contextJson.toString())
            }
        }
    }

    /**
     * Every getter returns the default for a null key or when the preferences could not be loaded.
     */
    private fun getString(key: String?, defaultValue: String? = null): String? {
        if (key == null) {
            return defaultValue
        } else {
            synchronized(lock) {
                val prefs = preferences ?: return defaultValue
                return prefs.getString(key, defaultValue)
            }
        }
    }

    private fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        if (key == null) {
            return defaultValue
        } else {
            synchronized(lock) {
                val prefs = preferences ?: return defaultValue
                return prefs.getBoolean(key, defaultValue)
            }
        }
    }

    private fun getLong(key: String?, defaultValue: Long): Long {
        if (key == null) {
            return defaultValue
        } else {
            synchronized(lock) {
                val prefs = preferences ?: return defaultValue
                return prefs.getLong(key, defaultValue)
            }
        }
    }

    /**
     * A null key or value writes nothing. Types not listed are stored as their toString, and
     * apply() writes to disk asynchronously.
     */
    private fun putValue(key: String?, value: Any?) {
        if (key != null && value != null) {
            synchronized(lock) {
                val editor = preferences?.edit() ?: return
                when (value) {
                    is String -> editor.putString(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    else -> editor.putString(key, value.toString())
                }
                editor.apply()
            }
        }
    }

    /**
     * Only the device id is generated when absent, together with the current time as its
     * timestamp; a missing user id stays "".
     */
    private fun loadDeviceId() {
        storedDeviceId = getString("device_id", "")
        storedUserId = getString("user_id", "")
        storedDeviceIdTimestamp = getLong("device_id_timestamp", 0)
        if (storedDeviceId.isNullOrBlank()) {
            storedDeviceId = UUID.randomUUID().toString()
            storedDeviceIdTimestamp = System.currentTimeMillis()
            saveDeviceId()
        }
        initialized = true
    }

    private fun saveDeviceId() {
        putValue("device_id", storedDeviceId)
        // Makes sure a non-zero timestamp is always stored alongside the id.
        if (storedDeviceIdTimestamp == 0L) {
            storedDeviceIdTimestamp = System.currentTimeMillis()
        }
        putValue("device_id_timestamp", storedDeviceIdTimestamp)
    }

    companion object

}
