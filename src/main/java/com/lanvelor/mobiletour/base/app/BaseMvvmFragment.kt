/*
 * Base fragment that inflates the subclass's layout with data binding in onCreateView, stores it
 * in dataBinding, calls initViews and returns the binding root as the fragment's view.
 * onDestroyView empties viewCache through the overridable clearViewCache.
 */
package com.lanvelor.mobiletour.base.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseMvvmFragment<BINDING : ViewDataBinding> : LvmmBaseFragment() {
    lateinit var dataBinding: BINDING

    private var viewCache: HashMap<Any, Any>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        dataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        initViews()
        return dataBinding.root
    }

    abstract fun getLayoutId(): Int
    abstract fun initViews()
    /**
     * A null cache is left alone, and an existing cache is emptied but kept.
     */
    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache?.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
