/*
 * Shows a vertically scrolling column of numbered rows, one per page passed to setListItems. A tap
 * on a row hands that row's Page to the current OnPreviewClickListener.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.Page;
import com.belrazo.binder.ui.files.preview.OnPreviewClickListener;

import java.util.List;

/**
 * A scrolling list with one item per page, showing the page's number; a tap on an item is told
 * to the OnPreviewClickListener.
 */
public class MultiPagesContainer extends ScrollView {
    /**
     * A ScrollView holds a single child, so the rows go into this inner vertical LinearLayout.
     */
    private final LinearLayout items;
    private OnPreviewClickListener listener;

    public MultiPagesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items);
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        this.listener = listener;
    }

    public void setListItems(List<Page> pages) {
        // Old rows are cleared first, so each call replaces the list instead of appending to it.
        items.removeAllViews();
        // 16 dp converted to pixels; at density 2.0 this is 32 px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            TextView item = new TextView(getContext());
            // Row labels count from 1, so the first page shows "1".
            item.setText(String.valueOf(i + 1));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    // Each row keeps its own Page, and the listener is read at tap time, so a
                    // listener set later still gets the taps.
                    listener.onPreviewClick(page);
                }
            });
            items.addView(item);
        }
    }
}
