/*
 * Wires a fragment to its presenter across the lifecycle. onCreate creates and attaches the
 * presenter, then calls preparePresenter. onCreateView inflates getLayoutId(). onViewCreated runs
 * initView, initListeners and then presenter.onViewReady, and onDestroy detaches the view. Every
 * MvpView loading call goes to LvmmBaseFragment's request spinner.
 */
package com.lanvelor.mobiletour.base.foundation.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvelor.mobiletour.base.app.LvmmBaseFragment;

/**
 * A fragment driven by a presenter: creates it, attaches itself as its view, inflates
 * getLayoutId() and calls initView and initListeners.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends LvmmBaseFragment implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    public abstract int getLayoutId();

    protected abstract void initView(@NonNull View view);

    public abstract void initListeners();

    /** Reads what the presenter needs (arguments, intent) before the view is built. */
    public void preparePresenter() {
    }

    /**
     * The unchecked warning comes from calling attachView(this) on P, whose bound is the raw
     * BasePresenter type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
        // preparePresenter runs after attachView, so the presenter already has its view when a
        // subclass hands it arguments.
        preparePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListeners();
        // onViewReady comes last, so the presenter finds views and listeners already set up.
        presenter.onViewReady();
    }

    @Override
    public void onDestroy() {
        // The view is detached in onDestroy, not in onDestroyView, so between the two the
        // presenter still has a view while the fragment has no layout.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * showLoading, showLoadingDialog and startLoading all show the same spinner; dismissLoading
     * and hideLoading close it.
     */
    public void showLoading() {
        showRequestLoading();
    }

    public void dismissLoading() {
        dismissRequestLoading();
    }

    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void startLoading() {
        showLoading();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }
}
