/*
 * Second guide page that inflates its layout and wires its button to the doNext callback given at
 * construction, so the host decides what comes next.
 */
package com.lanvelor.mobiletour.home.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.lanvelor.mobiletour.home.R

class Second(private val doNext: () -> Unit) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_guide_page_2, container, false)
        // The listener is set on each view creation, so a recreated view is wired again.
        view.findViewById<Button>(R.id.btn_guide_page_2).setOnClickListener { doNext() }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
