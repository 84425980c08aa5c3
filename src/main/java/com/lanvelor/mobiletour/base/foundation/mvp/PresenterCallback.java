/*
 * Passes a successful reply body to shouldInterceptResponse only while the presenter still has a
 * view; once detachView has run, the reply is dropped silently. interceptErrors goes to
 * HttpCallback unchanged.
 */
package com.lanvelor.mobiletour.base.foundation.mvp;

import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;

/**
 * An HttpCallback of a presenter: the reply reaches shouldInterceptResponse only while the
 * presenter still has its view.
 */
public abstract class PresenterCallback extends HttpCallback {
    private final BasePresenter<?, ?> presenter;

    public PresenterCallback(BasePresenter<?, ?> presenter, boolean interceptErrors) {
        super(interceptErrors);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String responseStr) {
        if (presenter.getView() != null) {
            shouldInterceptResponse(responseStr);
        }
    }

    /** Handles the reply body. */
    public abstract void shouldInterceptResponse(String response);
}
