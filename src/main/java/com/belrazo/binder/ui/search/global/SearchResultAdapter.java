/*
 * Lists search results, binding each to the two text rows of the platform two-line item, with
 * keyword hits colored. setData replaces the list, and addData appends a page and announces only
 * the new rows. setKeyWords rebinds every row so the marks follow the new keywords. mark colors
 * the matches in both the title and the text at bind time.
 */
package com.belrazo.binder.ui.search.global;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrazo.binder.common.theme.ThemeManager;
import com.belrazo.binder.model.interactor.GlobalSearchInteractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search results, each a title over its text, with every occurrence of the keywords (any case)
 * in the theme color.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {
    private final Context context;
    private final List<GlobalSearchInteractor.SearchResultItem> items = new ArrayList<>();
    private String keyWords;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
        notifyDataSetChanged();
    }

    public void setData(List<GlobalSearchInteractor.SearchResultItem> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<GlobalSearchInteractor.SearchResultItem> data) {
        int start = items.size();
        items.addAll(data);
        // Only the appended rows are announced, so the existing rows are not rebound.
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        GlobalSearchInteractor.SearchResultItem item = items.get(position);
        holder.titleView.setText(mark(item.getTitle()));
        holder.textView.setText(mark(item.getText()));
    }

    private CharSequence mark(String text) {
        // Returns the text unmarked when either it or the keywords are empty or null. With an
        // empty key, indexOf would keep returning the same index.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyWords)) {
            return text;
        }
        SpannableString marked = new SpannableString(text);
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyWords.toLowerCase(Locale.ROOT);
        // Both sides are lowercased with Locale.ROOT, so matching ignores case the same way on any
        // device. Each search resumes after the last match, so matches never overlap: key "aa" in
        // "aaaa" marks 0–2 and 2–4, and key "plan" in "Plan plan" marks 0–4 and 5–9.
        for (int at = lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length())) {
            // Each match gets its own span object, and the color is read from the theme on every
            // bind.
            marked.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getTextColor()),
                    at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return marked;
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView textView;

        ResultViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(android.R.id.text1);
            textView = itemView.findViewById(android.R.id.text2);
        }
    }
}
