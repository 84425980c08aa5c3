/*
 * A presenter's screen: a context, plus a loading indicator to start and hide.
 */
package com.lanvelor.mobiletour.base.foundation.mvp;

import android.content.Context;

/**
 * The screen side of a presenter.
 */
public interface MvpView {
    Context getContext();

    void startLoading();

    void hideLoading();
}
