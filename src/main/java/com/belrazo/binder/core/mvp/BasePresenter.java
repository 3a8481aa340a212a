package com.belrazo.binder.core.mvp;

/**
 * A presenter of a view V whose model is M. The screen attaches its view once the view exists
 * and detaches it when the view goes; cleanup releases what the presenter holds.
 */
public interface BasePresenter<V, M> {
    void attachView(V view);

    void detachView();

    void cleanup();

    void setPageGroup(M model);
}
