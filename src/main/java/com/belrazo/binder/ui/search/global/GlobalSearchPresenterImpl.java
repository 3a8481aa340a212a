package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.model.interactor.GlobalSearchInteractor;
import com.belrazo.binder.model.interactor.ResultCallback;

import java.util.List;

/**
 * Runs a search through the interactor and reports it to the view: the first page as results,
 * the pages loadMore asks for as more results. A page that adds nothing is asked for again by the
 * next loadMore. The request carries every filter whether the search is advanced or not.
 */
public class GlobalSearchPresenterImpl implements GlobalSearchPresenter {
    private final GlobalSearchInteractor interactor;
    private GlobalSearchView view;
    private String keyWords;
    private String binderId;
    private List<String> typeFilters;
    private List<String> ownerFilters;
    private GlobalSearchInteractor.DateRange dateRange;
    private int nextPage;

    public GlobalSearchPresenterImpl(GlobalSearchInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void attachView(GlobalSearchView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void cleanup() {
        keyWords = null;
    }

    @Override
    public void setPageGroup(Void model) {
    }

    @Override
    public void search(String keyWords, String binderId, List<String> typeFilters, List<String> ownerFilters,
                       GlobalSearchInteractor.DateRange dateRange, boolean isAdvanceSearch) {
        this.keyWords = keyWords;
        this.binderId = binderId;
        this.typeFilters = typeFilters;
        this.ownerFilters = ownerFilters;
        this.dateRange = dateRange;
        nextPage = 0;
        if (view != null) {
            view.onSearchStarted();
        }
        request(false);
    }

    /**
     * Asks for the next page of the last search; does nothing before a search.
     */
    public void loadMore() {
        if (keyWords != null) {
            request(true);
        }
    }

    private void request(final boolean more) {
        final int page = nextPage;
        interactor.search(keyWords, binderId, typeFilters, ownerFilters, dateRange, page,
                new ResultCallback<List<GlobalSearchInteractor.SearchResultItem>>() {
                    @Override
                    public void onCompleted(List<GlobalSearchInteractor.SearchResultItem> items) {
                        if (!items.isEmpty()) {
                            nextPage = page + 1;
                        }
                        if (view == null) {
                            return;
                        }
                        view.hideProgress();
                        if (more) {
                            view.onMoreResults(items);
                        } else {
                            view.onSearchResults(items);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (view != null) {
                            view.hideProgress();
                            view.onSearchError(message);
                        }
                    }
                });
    }
}
