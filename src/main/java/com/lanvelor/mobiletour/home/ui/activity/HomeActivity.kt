package com.lanvelor.mobiletour.home.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.lanvelor.mobiletour.base.foundation.bean.LiveDataKeys
import com.lanvelor.mobiletour.base.foundation.utils.app.APPVersionDownLoad
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.widget.dialog.AdvertDialogHelper
import com.lanvelor.mobiletour.base.umeng.StatisticsReporter
import com.lanvelor.mobiletour.home.R
import com.lanvelor.mobiletour.home.ui.fragment.Fragment3
import com.lanvelor.mobiletour.home.ui.fragment.Fragment4
import com.lanvelor.mobiletour.home.ui.fragment.HomeFragment
import com.lanvelor.mobiletour.home.ui.fragment.HomePage1Fragment
import react.com.map.activity.MapFragment
import react.com.mine.MineFragment
import react.com.webview.kcweb.KcWebFragment

/**
 * The main screen: five bottom tabs (home, map, CMS web, service web, mine), shown and hidden so
 * each tab keeps its state and hears onHiddenChanged.
 */
class HomeActivity : AppCompatActivity() {

    private val tabIds = intArrayOf(R.id.home_tab_home, R.id.home_tab_map, R.id.home_tab_cms, R.id.home_tab_service, R.id.home_tab_mine)
    private val tabs: Array<Fragment> by lazy { arrayOf(HomeFragment(), MapFragment(), Fragment3(), Fragment4(), MineFragment())
        .mapIndexed { i, tab -> supportFragmentManager.findFragmentByTag("tab$i") ?: tab }.toTypedArray() }
    private var current: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val bar = findViewById<RadioGroup>(R.id.home_tab_bar)
        // The floating bar is as high as the bottom padding the map and mine tabs leave for it.
        bar.layoutParams.height = SystemUtil.dpToPx(20) + (SystemUtil.getScreenWidth(this) - SystemUtil.dpToPx(30)) / 7
        bar.setOnCheckedChangeListener { _, checkedId -> showTab(tabIds.indexOf(checkedId)) }
        // The first time page 1 of the home tab has its view, the home is loaded: its curtain opens.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: android.view.View, savedInstanceState: Bundle?) {
                if (f is HomePage1Fragment) {
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    LiveDataBus.getChannel(LiveDataKeys.ON_LOAD_HOME).value = true
                }
            }
        }, false)
        bar.check(R.id.home_tab_home)
        LiveDataBus.getChannel(LiveDataKeys.CHANGE_TAB_TO_MAP).observe(this, Observer { bar.check(R.id.home_tab_map) })
        APPVersionDownLoad(this).checkUpdate(false)
        AdvertDialogHelper.show(this, 2)
    }

    private fun showTab(index: Int) {
        val tab = tabs[index]
        val transaction = supportFragmentManager.beginTransaction()
        current?.let { transaction.hide(it) }
        if (tab.isAdded) transaction.show(tab) else transaction.add(R.id.home_tab_container, tab, "tab$index")
        transaction.commitNow()
        current = tab
        if (index == 0) {
            LiveDataBus.getChannel(LiveDataKeys.ON_HOME_PAGE).value = true
        }
    }

    /**
     * Back first goes back in the web page of the CMS or service tab (their web fragments sit on
     * this activity's back stack); otherwise it leaves, without popping those pages.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val web = (current as? Fragment3)?.let { supportFragmentManager.findFragmentById(R.id.home_fragment3) }
                ?: (current as? Fragment4)?.let { supportFragmentManager.findFragmentById(R.id.home_fragment4) }
            if (web is KcWebFragment && web.onBackKey(keyCode)) {
                return true
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            StatisticsReporter.reportStatistics()
        }
    }
}
