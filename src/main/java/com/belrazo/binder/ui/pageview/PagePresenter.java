/*
 * Presenter contract for the page list screen, pairing PageView with a FileEntity.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.core.mvp.BasePresenter;
import com.belrazo.binder.model.entity.FileEntity;

public interface PagePresenter extends BasePresenter<PageView, FileEntity> {
}
