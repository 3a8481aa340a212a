/*
 * Callbacks for the global search screen: search started, first page of results, appended pages,
 * and an error message.
 */
package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.core.mvp.BaseView;
import com.belrazo.binder.model.interactor.GlobalSearchInteractor;

import java.util.List;

public interface GlobalSearchView extends BaseView {
    void onSearchResults(List<GlobalSearchInteractor.SearchResultItem> items);
    void onSearchStarted();
    void onSearchError(String errorMsg);
    void onMoreResults(List<GlobalSearchInteractor.SearchResultItem> items);
}
