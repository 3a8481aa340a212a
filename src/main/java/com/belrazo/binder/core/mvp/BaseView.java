package com.belrazo.binder.core.mvp;

/**
 * A view driven by a presenter.
 */
public interface BaseView {
    /**
     * Hides the progress shown while a presenter's request runs.
     */
    void hideProgress();
}
