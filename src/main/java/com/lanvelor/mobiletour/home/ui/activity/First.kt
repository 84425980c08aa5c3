/*
 * Static first guide page. It inflates its layout without attaching it, leaving that to the
 * fragment host, and onDestroyView only calls the superclass.
 */
package com.lanvelor.mobiletour.home.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lanvelor.mobiletour.home.R

class First : Fragment() {
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_guide_page_1, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
