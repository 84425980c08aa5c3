/*
 * Abstract RecyclerView adapter whose items use SimpleHolder. It keeps the context and an
 * int-to-int layoutIds map.
 */
package com.lanvelor.mobiletour.base.foundation.adapterChain

import android.content.Context
import android.util.SparseIntArray
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter (private val context: Context): RecyclerView.Adapter<SimpleHolder>() {

    private val layoutIds: SparseIntArray = SparseIntArray()
}
