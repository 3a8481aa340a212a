/*
 * View side of the page list screen; it only receives the pages to display.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.core.mvp.BaseView;
import com.belrazo.binder.model.entity.Page;

import java.util.List;

public interface PageView extends BaseView {
    void setListItems(List<Page> list);
}
