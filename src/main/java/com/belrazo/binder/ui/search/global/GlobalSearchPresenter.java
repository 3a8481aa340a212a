/*
 * Presenter contract for global search: runs a keyword search with optional binder, type, owner
 * and date-range filters, in plain or advanced mode.
 */
package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.core.mvp.BasePresenter;
import com.belrazo.binder.model.interactor.GlobalSearchInteractor;

import java.util.List;

public interface GlobalSearchPresenter extends BasePresenter<GlobalSearchView, Void> {
    void search(String keyWords, String binderId, List<String> typeFilters, List<String> ownerFilters, GlobalSearchInteractor.DateRange dateRange, boolean isAdvanceSearch);
}
