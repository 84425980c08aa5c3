/*
 * Base activity that binds the subclass's layout in onCreate, stores it in binding and then calls
 * initViews.
 */
package com.lanvelor.mobiletour.base.app

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseMvvmActivity<BINDING : ViewDataBinding> : LvmmBaseActivity() {
    lateinit var binding: BINDING

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<BINDING>(this,getLayoutId2())
        // This runs after binding is set, so subclasses may use binding here.
        initViews()
    }

    abstract fun getLayoutId2():Int
    abstract fun initViews()
}
