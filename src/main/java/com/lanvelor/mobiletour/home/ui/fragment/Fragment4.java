/*
 * Hosts a KcWebFragment on a fixed page, whose address is given as its "url" argument. Each time
 * the view is created, the web fragment is swapped into the home_fragment4 container through the
 * activity's fragment manager and added to the back stack. Changes to this fragment's hidden state
 * are passed on to the web fragment.
 */
package com.lanvelor.mobiletour.home.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.mobiletour.base.app.LvmmBaseFragment;
import com.lanvelor.mobiletour.home.R;

import react.com.webview.kcweb.KcWebFragment;

public class Fragment4 extends LvmmBaseFragment {

    private KcWebFragment webFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment4, container, false);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        webFragment = new KcWebFragment();
        transaction.replace(R.id.home_fragment4, webFragment);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://portal.example/sx/csservice/?hideAppHeader=1");
        webFragment.setArguments(bundle);
        transaction.addToBackStack(KcWebFragment.class.getName());
        transaction.commit();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The web fragment is null before the first onCreateView, so earlier visibility changes
        // are not forwarded.
        if (webFragment != null) {
            webFragment.onHiddenChanged(hidden);
        }
    }
}
