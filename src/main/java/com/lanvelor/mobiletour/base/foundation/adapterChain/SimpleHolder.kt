/*
 * ViewHolder that either inflates its item view from a layout id or wraps a view that was built
 * elsewhere.
 */
package com.lanvelor.mobiletour.base.foundation.adapterChain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SimpleHolder: RecyclerView.ViewHolder {
    /**
     * Parent only supplies layout params; RecyclerView attaches the view itself.
     */
    constructor(context: Context, layoutId: Int, parent: ViewGroup) : super(
        LayoutInflater.from(context).inflate(layoutId, parent, false)
    ) {

    }

    constructor(itemView: View) : super(itemView) {

    }
}
