/*
 * Hosts MapFragment in the shared container layout. For key code 4 it first posts true on the
 * "mapBack" channel of LiveDataBus, and the normal key handling still runs afterwards.
 */
package react.com.map.activity

import android.os.Bundle
import android.view.KeyEvent
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.app.LvmmBaseActivity
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus

class MapActivity : LvmmBaseActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        val transaction = supportFragmentManager.beginTransaction()
        // replace drops any fragment already in the container, leaving a single MapFragment there.
        transaction.replace(R.id.fragment_container, MapFragment())
        transaction.commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == 4) {
            LiveDataBus.instance.getChannel("mapBack").value = true
        }
        return super.onKeyDown(keyCode, event)
    }
}
