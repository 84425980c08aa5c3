/*
 * Keeps the model fixed from construction and the view only between attachView and detachView.
 * Outside that window getView returns null, so callers check it before use, as PresenterCallback
 * does.
 */
package com.lanvelor.mobiletour.base.foundation.mvp;

/**
 * Holds a model and, while the screen lives, its view.
 */
public abstract class BasePresenter<M extends Model, V extends MvpView> {
    private final M model;
    private V view;

    protected BasePresenter(M model) {
        this.model = model;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public M getModel() {
        return model;
    }

    /** Called once the view is created and attached. */
    public abstract void onViewReady();
}
