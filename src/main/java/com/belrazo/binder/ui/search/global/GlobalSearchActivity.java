/*
 * Builds the search screen in code and drives GlobalSearchPresenterImpl from the user's input. The
 * activity keeps the current query, type and filters. search records a non-empty query and
 * switches to the result layout, and runSearch sends that state to the presenter, which reports
 * back through the GlobalSearchView callbacks that fill the result layout. Editing the box
 * switches back to the condition layout. Filter changes, retries and link clicks rerun the stored
 * query without touching the box.
 */
package com.belrazo.binder.ui.search.global;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrazo.binder.model.entity.Board;
import com.belrazo.binder.model.entity.UserSession;
import com.belrazo.binder.model.interactor.GlobalSearchInteractor;
import com.belrazo.binder.model.interactor.GlobalSearchInteractorImpl;
import com.belrazo.binder.ui.common.AlertDialogBuilder;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The global search screen: a search box over the condition layout, which shows while the user
 * types, and the result layout, which shows once a search runs. With the EXTRA_BINDER_ID extra
 * it searches that binder only.
 */
public class GlobalSearchActivity extends AppCompatActivity implements GlobalSearchView,
        GlobalSearchConditionLayout.ActionListener, GlobalSearchResultLayout.ResultActionListener,
        SearchTypeAdapter.TypeActionListener {
    public static final String EXTRA_BINDER_ID = "binder_id";
    private static final String TAG = "GlobalSearchActivity";

    /**
     * Attached at the end of onCreate, so its callbacks reach this view only after every layout
     * exists.
     */
    private final GlobalSearchPresenterImpl presenter = new GlobalSearchPresenterImpl(new GlobalSearchInteractorImpl());
    private EditText searchView;
    private GlobalSearchConditionLayout conditionLayout;
    private GlobalSearchResultLayout resultLayout;
    private String binderId;
    private String keyWords;
    /**
     * An empty type means all types; runSearch then sends no type filter.
     */
    private String type = "";
    /**
     * Owner ids to search, where empty means no owner filter. It starts mutable, but setFilters
     * may put an immutable one-item list here.
     */
    private List<String> ownerFilters = new ArrayList<>();
    /**
     * Null means no date filter.
     */
    private GlobalSearchInteractor.DateRange dateRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchView = new EditText(this);
        searchView.setHint(R.string.Search);
        searchView.setSingleLine();
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        conditionLayout = new GlobalSearchConditionLayout(this, null);
        resultLayout = new GlobalSearchResultLayout(this, null);
        resultLayout.setVisibility(View.GONE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(searchView);
        // Both layouts share the height left under the box with weight 1; since one of the two is
        // always gone, the visible one fills it.
        root.addView(conditionLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(resultLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Without the extra binderId stays null; with it, both layouts are told which binder the
        // search covers.
        binderId = getIntent().getStringExtra(EXTRA_BINDER_ID);
        if (binderId != null) {
            Board board = new Board();
            board.setObjectId(binderId);
            conditionLayout.setFromBinderSearch(board);
            resultLayout.setFromBinderSearch(board);
        }
        conditionLayout.setActionListener(this);
        conditionLayout.setTypeActionListener(this);
        resultLayout.setOnResultActionListener(this);
        resultLayout.setTypeActionListener(this);
        // No filters are set at start, so the badge shows none.
        resultLayout.setFilterActive(false, 0);
        resultLayout.setOnFilterClickListener(v -> showFilterDialog());
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Typing brings the conditions back: the history (or the empty view) for an empty
            // box, the type list otherwise.
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including setText from a picked keyword, hides the stale results until
                // the next search.
                resultLayout.setVisibility(View.GONE);
                conditionLayout.setVisibility(View.VISIBLE);
                if (s.length() == 0) {
                    conditionLayout.refreshHistoryState();
                } else {
                    conditionLayout.showTypeState();
                }
            }
        });
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action runs a search, on the trimmed text; returning
            // false leaves other actions to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // Detaching first keeps replies that arrive later from reaching the destroyed view;
        // cleanup then drops the presenter's query so loadMore does nothing.
        presenter.detachView();
        presenter.cleanup();
        super.onDestroy();
    }

    /**
     * Sets the owner and date filters, shows how many are set on the filter badge and runs the
     * current search again with them.
     */
    public void setFilters(List<String> ownerFilters, GlobalSearchInteractor.DateRange dateRange) {
        this.ownerFilters = ownerFilters;
        this.dateRange = dateRange;
        // One per owner id plus one for a date range: "Created by me" with "Last 30 days" gives 2
        // and lights the badge, while neither gives 0 and clears it.
        int count = ownerFilters.size() + (dateRange == null ? 0 : 1);
        resultLayout.setFilterActive(count > 0, count);
        // Before the first search there is no query, so the filters are only stored for later.
        if (keyWords != null) {
            runSearch();
        }
    }

    /**
     * Lets the user pick the filters: "Created by me" (the signed-in user as owner) and "Last 30
     * days"; OK sets the choice, Cancel keeps the current filters.
     */
    private void showFilterDialog() {
        String userId = UserSession.getUserId();
        // Starts from the current filters. The item listener writes each toggle into this array
        // and OK reads it, so Cancel leaves the filters as they were.
        boolean[] checked = {ownerFilters.contains(userId), dateRange != null};
        new AlertDialogBuilder(this)
                .setTitle(R.string.Filter)
                .setMultiChoiceItems(new CharSequence[]{getString(R.string.Created_by_me), getString(R.string.Last_30_days)},
                        checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The range ends at the moment OK is pressed and starts 30 days, or
                    // 2,592,000,000 ms, earlier.
                    long now = System.currentTimeMillis();
                    setFilters(checked[0] ? Collections.singletonList(userId) : new ArrayList<>(),
                            checked[1] ? new GlobalSearchInteractor.DateRange(now - TimeUnit.DAYS.toMillis(30), now) : null);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void search(String keyWords) {
        // An empty or blank query is ignored, leaving the previous query and the layouts as they
        // are.
        if (TextUtils.isEmpty(keyWords)) {
            return;
        }
        // Stored so that setFilters, retries and link clicks can rerun it.
        this.keyWords = keyWords;
        conditionLayout.addSearchHistory(keyWords);
        conditionLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultLayout.setKeyWords(keyWords);
        resultLayout.setSelectedType(type);
        runSearch();
    }

    private void runSearch() {
        // Empty type gives null, meaning no type filter; a non-empty type gives a list holding
        // just that type.
        List<String> typeFilters = type.isEmpty() ? null : Collections.singletonList(type);
        // The search counts as advanced when any owner id or a date range is set.
        boolean isAdvanceSearch = !ownerFilters.isEmpty() || dateRange != null;
        presenter.search(keyWords, binderId, typeFilters, ownerFilters, dateRange, isAdvanceSearch);
    }

    @Override
    public void onKeywordSelected(String keyword) {
        // setText fires afterTextChanged, which shows the conditions, so search must run after it
        // to switch back to the results.
        searchView.setText(keyword);
        search(keyword);
    }

    @Override
    public void onTypeSelected(String type) {
        // The type is kept even when the box is empty and search returns early, so the next search
        // uses it.
        this.type = type;
        search(searchView.getText().toString().trim());
    }

    @Override
    public void onSearchStarted() {
        resultLayout.showLoading();
    }

    @Override
    public void onSearchResults(List<GlobalSearchInteractor.SearchResultItem> items) {
        resultLayout.setResultData(items);
    }

    @Override
    public void onMoreResults(List<GlobalSearchInteractor.SearchResultItem> items) {
        resultLayout.addResultData(items);
    }

    @Override
    public void onSearchError(String errorMsg) {
        Log.w(TAG, "search failed: {}", errorMsg);
        resultLayout.showError();
    }

    @Override
    public void hideProgress() {
        resultLayout.hideProgress();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onRetryClick() {
        // Reruns the stored query with the current type and filters; onLinkClick does the same.
        runSearch();
    }

    @Override
    public void onLinkClick() {
        runSearch();
    }
}
