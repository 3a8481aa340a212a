/*
 * Holds one page group and pushes its pages to the view when a view attaches.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.FileEntity;

public class PagePresenterImpl implements PagePresenter {
    private PageView view;

    private FileEntity pageGroup;

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void setPageGroup(FileEntity pageGroup) {
        this.pageGroup = pageGroup;
    }

    @Override
    public void attachView(PageView view) {
        this.view = view;
        // setPageGroup must run before attachView for the list to be filled. With no group set,
        // the view is stored but receives no items.
        if (this.pageGroup == null) {
            return;
        }
        this.view.setListItems(this.pageGroup.getPages());
    }
}
