/*
 * Hosts a KcWebFragment that loads a fixed CMS page, whose address is passed in a "url" argument.
 * Each time the view is created, a new web fragment is swapped into the home_fragment3 container
 * through the activity's fragment manager, and that swap is put on the back stack. Changes to this
 * fragment's hidden state are forwarded to the web fragment.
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

public class Fragment3 extends LvmmBaseFragment {

    private String[] urls = new String[]{"https://portal.example/sx/cms/?templateId=qCCzLv3LkLdf4JxUVhIA&hideAppHeader=1",
            "https://portal.example/sx/me/target"};

    private KcWebFragment webFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment3, container, false);
        // Uses the activity's manager instead of the child manager, so the transaction and its
        // back-stack entry belong to the activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        webFragment = new KcWebFragment();
        transaction.replace(R.id.home_fragment3, webFragment);
        Bundle bundle = new Bundle();
        bundle.putString("url", getCmsUrl());
        // Arguments are set before commit, while the fragment has not yet been added.
        webFragment.setArguments(bundle);
        transaction.addToBackStack(KcWebFragment.class.getName());
        // commit only schedules the swap, which runs after onCreateView returns.
        transaction.commit();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webFragment != null) {
            webFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String getCmsUrl() {
        return "https://portal.example/sx/cms/?templateId=oZ3FUgmbSdaI9M4vXuvT&hideAppHeader=1";
    }
}
