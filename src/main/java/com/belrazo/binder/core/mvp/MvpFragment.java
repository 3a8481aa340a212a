package com.belrazo.binder.core.mvp;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment that is a presenter's view. Subclasses keep the view they create in mRootView.
 */
public class MvpFragment extends Fragment implements BaseView {
    protected View mRootView;

    /**
     * A fragment shows no progress of its own; one that does hides it here.
     */
    @Override
    public void hideProgress() {
    }
}
