/*
 * Shows global search results with a horizontal row of search types, a filter button with an
 * active-count badge, a result count label, a progress bar and an empty or error panel.
 * setResultData replaces the list, resets the count and scrolls to the top, while addResultData
 * appends a page. Both then refresh the empty panel and call updateResultCount, which may ask
 * ResultActionListener.onLoadMore for another page. Scrolling to the last row also requests more
 * once scrolling stops. showLoading shows the progress bar and hideProgress hides it. showError
 * turns the panel into an error message with a tappable link that calls onLinkClick.
 */
package com.belrazo.binder.ui.search.global;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.design.button.MaterialButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrazo.binder.common.theme.ThemeManager;
import com.belrazo.binder.model.entity.Board;
import com.belrazo.binder.model.interactor.GlobalSearchInteractor;
import com.belrazo.binder.ui.app.AppResources;
import com.belrazo.binder.ui.util.DarkModeUtil;
import com.belrazo.binder.ui.widget.ProgressBar;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.util.List;

public class GlobalSearchResultLayout extends ConstraintLayout {
    private static final String TAG = GlobalSearchResultLayout.class.getSimpleName();
    private boolean isScrolling;
    private Context mContext;

    private ConstraintLayout filterLayout;
    private RecyclerView typeRecyclerView;
    private SearchTypeAdapter typeAdapter;
    /**
     * Holds the listener most recently passed to setTypeActionListener, which also hands it to
     * typeAdapter.
     */
    private SearchTypeAdapter.TypeActionListener typeActionListener;
    private TextView resultCountView;
    /**
     * The item count seen by the last updateResultCount call. setResultData resets it to 0, so a
     * new list always counts as changed.
     */
    private int resultCount = 0;
    private RecyclerView resultRecyclerView;
    private SearchResultAdapter searchAdapter;
    private ResultActionListener resultActionListener;
    private TextView filterView;
    private TextView filterCountView;
    private View emptyView;
    private TextView errorTitleView;
    private TextView errorMsgView;
    private MaterialButton emptyButton;
    private ProgressBar progressBar;

    public GlobalSearchResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    /**
     * Shows either the list or the empty panel, depending on the item count. It also resets the
     * panel to its "no results" form with the retry button, undoing the error form set by
     * showError.
     */
    private void updateEmptyState() {
        if (searchAdapter != null) {
            if (resultRecyclerView != null) {
                resultRecyclerView.setVisibility(searchAdapter.getItemCount() > 0 ? VISIBLE : GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(searchAdapter.getItemCount() > 0 ? GONE : VISIBLE);
                emptyButton.setVisibility(VISIBLE);
                errorTitleView.setText(AppResources.getString(R.string.No_Results_Found));
                errorMsgView.setVisibility(GONE);
            }
        }
    }

    // Shows the count once it is stable; otherwise asks for more results while fewer than 21 are loaded
    private void updateResultCount() {
        // Example: setResultData with 8 items sets resultCount from 0 to 8, and since 8 is below
        // 21 it calls onLoadMore. If that page adds nothing, 8 equals 8 and the label reads 8
        // Results. With 25 items, resultCount becomes 25, no more are requested, and the label
        // reads 20+.
        if (searchAdapter != null) {
            if (resultCount == searchAdapter.getItemCount()) {
                if (resultCountView != null) {
                    // Exactly one item uses the singular string, and every other count, 0
                    // included, uses the plural one.
                    if (resultCount == 1) {
                        resultCountView.setText(String.format(AppResources.getString(R.string.x_Result), "" + resultCount));
                    } else {
                        resultCountView.setText(String.format(AppResources.getString(R.string.x_Results), resultCount <= 20 ? "" + resultCount : "20+"));
                    }
                    return;
                }
            } else {
                resultCount = searchAdapter.getItemCount();
            }
        }
        // This is reached when the count changed. Below 21 items another page is requested, so
        // loading goes on until more than 20 items are present or a page adds nothing.
        if (resultCount < 21) {
            if (resultActionListener != null) {
                resultActionListener.onLoadMore();
            }
        } else {
            if (resultCountView != null) {
                if (resultCount == 1) {
                    resultCountView.setText(String.format(AppResources.getString(R.string.x_Result), "" + resultCount));
                } else {
                    resultCountView.setText(String.format(AppResources.getString(R.string.x_Results), resultCount <= 20 ? "" + resultCount : "20+"));
                }
            }
        }
    }

    /**
     * UNSPECIFIED specs with size 0 let the view measure at its natural size. It is then laid out
     * at the origin, and its drawing cache is returned as the bitmap.
     */
    private Bitmap captureViewBitmap(View view) {
        int width = 0, height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_global_search_result, this);
        filterView = view.findViewById(R.id.tv_filter);
        filterLayout = view.findViewById(R.id.filter_layout);
        filterCountView = view.findViewById(R.id.tv_filter_count);
        typeRecyclerView = view.findViewById(R.id.recyclerView_type);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        typeAdapter = new SearchTypeAdapter(getContext(), 1);
        // typeActionListener is still null here, because the constructor runs before any setter. A
        // listener set later reaches the adapter through setTypeActionListener.
        typeAdapter.setTypeActionListener(typeActionListener);
        typeRecyclerView.setAdapter(typeAdapter);
        resultRecyclerView = view.findViewById(R.id.search_result_recyclerview);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        searchAdapter = new SearchResultAdapter(context);
        resultRecyclerView.setAdapter(searchAdapter);
        resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a stop in scrolling can trigger loading. It fires when the last visible
                // position is the last item the layout manager knows of.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // This stays NO_POSITION (-1) if the layout manager is not a
                    // LinearLayoutManager. -1 equals getItemCount() - 1 only when there are no
                    // items.
                    int lastVisibleItemPosition = RecyclerView.NO_POSITION;
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {//滑到底了
                        if (resultActionListener != null) {
                            resultActionListener.onLoadMore();
                        }
                    }
                } else {
                    isScrolling = true;
                }
            }
        });
        errorTitleView = view.findViewById(R.id.tv_search_error_title);
        errorMsgView = view.findViewById(R.id.tv_search_error_msg);
        emptyView = view.findViewById(R.id.search_result_empty);
        emptyButton = view.findViewById(R.id.button_result_empty);
        // From Android Q, dark mode turns off force-dark for the button and gives it grey text on
        // black, and light mode gives it a transparent tint with grey text. Earlier versions keep
        // the button's layout styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (DarkModeUtil.isDarkMode(mContext)) {
                emptyButton.setForceDarkAllowed(false);
                emptyButton.setTextColor(AppResources.getColor(R.color.mxGrey40));
                ColorStateList color = ColorStateList.valueOf(Color.BLACK);
                emptyButton.setBackgroundTintList(color);
            } else {
                ColorStateList color = ColorStateList.valueOf(AppResources.getColor(R.color.transparent_color));
                emptyButton.setBackgroundTintList(color);
                emptyButton.setTextColor(AppResources.getColor(R.color.mxCommon3_60));
            }
        }
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultActionListener != null) {
                    // The retry button only reports the tap, and the listener decides how to
                    // search again.
                    resultActionListener.onRetryClick();
                }
            }
        });
        resultCountView = view.findViewById(R.id.tv_result_count);
        progressBar = view.findViewById(R.id.search_progressbar);
    }

    /**
     * Builds the text "message + link", in which only the link is clickable. The link is also drawn
     * as an image of a TextView in the theme text color. Example: a 9-character link covers the
     * last 9 characters.
     */
    public void showTryAgainLink(String link, String message) {
        StringBuffer buffer = new StringBuffer(message);
        buffer.append(link);
        SpannableString ss = new SpannableString(buffer);

        TextView textView = new TextView(getContext());
        textView.setText(link);
        textView.setTextColor(ThemeManager.getInstance().getTextColor());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The clickable range begins at the first occurrence of link. That is the trailing one
        // only when message does not itself contain the link text.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (resultActionListener != null) {
                    resultActionListener.onLinkClick();
                }
            }
        }, buffer.indexOf(link), buffer.indexOf(link) + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link text is drawn as an image of a rendered TextView
        Bitmap bitmap = captureViewBitmap(textView);
        Drawable drawable = new BitmapDrawable(bitmap);
        // captureViewBitmap has already laid out the TextView, so getWidth and getHeight return
        // its measured size and the image matches the bitmap.
        drawable.setBounds(0, 0, textView.getWidth(), textView.getHeight());
        ImageSpan imageSpan = new ImageSpan(drawable);
        // The image span covers exactly the last link.length() characters of the buffer, wherever
        // the clickable span begins.
        ss.setSpan(imageSpan, buffer.length() - link.length(), buffer.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        errorMsgView.setText(ss);
        // The transparent highlight stops a tap from tinting the link. LinkMovementMethod is
        // needed so that the ClickableSpan receives taps at all.
        errorMsgView.setHighlightColor(Color.TRANSPARENT);
        errorMsgView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * When active, the filter text and count use the theme text color, the count badge shows, the
     * background is the tinted active drawable and the right-hand icon is tinted. When inactive,
     * the text is grey, the plain filter icon is set untinted, the badge is hidden and the
     * background is removed.
     */
    public void setFilterActive(boolean isActive, int count) {
        if (isActive) {
            filterView.setTextColor(ThemeManager.getInstance().getTextColor());
            filterCountView.setTextColor(ThemeManager.getInstance().getTextColor());
            filterCountView.setVisibility(VISIBLE);
            filterCountView.setText(count + "");
            Drawable[] drawables = filterView.getCompoundDrawables();
            Drawable d = AppResources.getDrawable(R.drawable.search_filter_active_bg);
            d.setColorFilter(ThemeManager.getInstance().getTintColor());
            filterLayout.setBackground(d);
            // getCompoundDrawables returns left, top, right and bottom drawables, so index 2 is
            // the right-hand icon. It is tinted and resized to dimen_12.
            if (drawables != null && drawables[2] != null) {
                Drawable drawable = drawables[2];
                int size = AppResources.getDimen(R.dimen.dimen_12);
                drawable.setBounds(0, 0, size, size);
                drawable.setColorFilter(ThemeManager.getInstance().getTintColor());
                filterView.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            filterView.setTextColor(AppResources.getColor(R.color.mxCommon3_60));
            Drawable d = AppResources.getDrawable(R.drawable.ic_filter);
            d.setColorFilter(null);
            int size = AppResources.getDimen(R.dimen.dimen_12);
            d.setBounds(0, 0, size, size);
            filterView.setCompoundDrawables(null, null, d, null);
            filterCountView.setVisibility(GONE);
            filterLayout.setBackground(null);
        }

    }

    /**
     * The list and the empty panel are hidden and the count label is cleared. The progress bar
     * stays visible until hideProgress is called.
     */
    public void showLoading() {
        if (resultCountView != null) {
            resultCountView.setText("");
        }
        if (resultRecyclerView != null) {
            resultRecyclerView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    public void setFromBinderSearch(Board board) {
        if (typeAdapter != null) {
            typeAdapter.setBoard(board);
        }
    }

    public void setKeyWords(String keyWords) {
        if (searchAdapter != null) {
            searchAdapter.setKeyWords(keyWords);
        }
    }

    public void setOnFilterClickListener(View.OnClickListener listener) {
        if (filterView != null) {
            filterView.setOnClickListener(listener);
        }
    }

    public void setOnResultActionListener(ResultActionListener listener) {
        resultActionListener = listener;
    }

    /**
     * items must not be null, because its size is logged before anything else. Resetting
     * resultCount to 0 makes updateResultCount treat the new list as changed and start loading
     * more if it is small.
     */
    public void setResultData(List<GlobalSearchInteractor.SearchResultItem> items) {
        Log.i(TAG, "item.size==" + items.size());
        resultCount = 0;
        if (searchAdapter != null) {
            searchAdapter.setData(items);
        }
        if (resultRecyclerView != null) {
            // Scrolls back to the first row, so a new search does not open at the old scroll
            // position.
            resultRecyclerView.scrollToPosition(0);
        }
        updateEmptyState();
        updateResultCount();
    }

    public void setSelectedType(String type) {
        if (typeAdapter != null) {
            typeAdapter.setSelectedType(type);
        }
    }

    public void setTypeActionListener(SearchTypeAdapter.TypeActionListener listener) {
        this.typeActionListener = listener;
        if (typeAdapter != null) {
            typeAdapter.setTypeActionListener(listener);
        }
    }

    /**
     * An appended page is compared with the previous count in updateResultCount. A page that adds
     * nothing makes the count stable and ends further loading.
     */
    public void addResultData(List<GlobalSearchInteractor.SearchResultItem> items) {
        Log.i(TAG, "addResultData item.size==" + items.size());
        if (searchAdapter != null) {
            searchAdapter.addData(items);
        }
        updateEmptyState();
        updateResultCount();
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * The label reads 0 Results and the error panel is shown without the retry button, with a
     * message ending in a Try again link. The next updateEmptyState call restores the "no results"
     * title and hides the message.
     */
    public void showError() {
        if (resultCountView != null) {
            resultCountView.setText(String.format(AppResources.getString(R.string.x_Results), "0"));
        }
        if (resultRecyclerView != null) {
            resultRecyclerView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        }
        if (errorTitleView != null) {
            errorTitleView.setText(R.string.Something_went_wrong);
        }
        if (emptyButton != null) {
            emptyButton.setVisibility(GONE);
        }
        if (errorMsgView != null) {
            errorMsgView.setVisibility(VISIBLE);
            showTryAgainLink(AppResources.getString(R.string.Try_again),
                    AppResources.getString(R.string.We_were_not_able_to_complete_your_search));
        }
    }

    /**
     * onLoadMore asks for the next page, onRetryClick comes from the empty-panel button, and
     * onLinkClick comes from the Try again link in the error message.
     */
    interface ResultActionListener {
        void onLoadMore();

        void onRetryClick();

        void onLinkClick();
    }

}
