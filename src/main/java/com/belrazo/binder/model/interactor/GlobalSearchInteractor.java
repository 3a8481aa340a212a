package com.belrazo.binder.model.interactor;

import com.belrazo.isdk.protocol.ApiObject;

import java.util.List;

/**
 * Searches the user's binders for items matching keywords, a page at a time.
 */
public interface GlobalSearchInteractor {
    int PAGE_SIZE = 10;

    /**
     * Asks for one page (from 0) of the items matching the keywords. A null binderId searches all
     * binders; empty or null filters and a null date range leave that condition out.
     */
    void search(String keyWords, String binderId, List<String> typeFilters, List<String> ownerFilters,
                DateRange dateRange, int page, ResultCallback<List<SearchResultItem>> callback);

    /**
     * Creation times from and to, in milliseconds, both included.
     */
    class DateRange {
        final long from;
        final long to;

        public DateRange(long from, long to) {
            this.from = from;
            this.to = to;
        }
    }

    class SearchResultItem {
        private final String title;
        private final String text;

        SearchResultItem(ApiObject result) {
            title = result.getString("name");
            text = result.getString("text");
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
