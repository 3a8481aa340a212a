/*
 * Supplies the labelled rows of the search-type picker as plain TextViews. The visible types are a
 * working copy of TYPES. setBoard rebuilds that copy, and setSelectedType changes which row is
 * highlighted; both redraw every row. Each bound row reports its own type string to the current
 * TypeActionListener when tapped.
 */
package com.belrazo.binder.ui.search.global;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrazo.binder.common.theme.ThemeManager;
import com.belrazo.binder.model.entity.Board;
import com.belrazo.binder.ui.app.AppResources;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search types: "" (all) and the item types the server searches. Style 1 is the horizontal
 * strip that marks the selected type, style 2 the vertical list. Searching in one binder leaves
 * out the binder type.
 */
public class SearchTypeAdapter extends RecyclerView.Adapter<SearchTypeAdapter.TypeViewHolder> {
    /**
     * TYPES and LABELS are parallel, so LABELS[i] is the label of TYPES.get(i). Adding a type
     * means adding it to both at the same index.
     */
    private static final List<String> TYPES = Arrays.asList("", "BINDER", "MESSAGE", "FILE", "TODO");
    private static final int[] LABELS = {R.string.All, R.string.Binders, R.string.Messages, R.string.Files, R.string.To_Dos};

    private final Context context;
    private final int style;
    /**
     * The working list may lose entries, so it is copied from TYPES and TYPES itself stays whole
     * as the label index.
     */
    private final List<String> types = new ArrayList<>(TYPES);
    private String selectedType = "";
    private TypeActionListener listener;

    public SearchTypeAdapter(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public void setBoard(Board board) {
        // The list is refilled from TYPES on every call, so a later null board brings all five
        // types back rather than keeping an earlier removal.
        types.clear();
        types.addAll(TYPES);
        if (board != null) {
            types.remove("BINDER");
        }
        notifyDataSetChanged();
    }

    public void setSelectedType(String type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    public void setTypeActionListener(TypeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int width = style == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_12);
        view.setPadding(padding, padding, padding, padding);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
        final String type = types.get(position);
        TextView view = (TextView) holder.itemView;
        // The label is looked up by the type's index in TYPES, not by adapter position. With a
        // board, position 1 is MESSAGE, TYPES.indexOf gives 2, and the label is Messages.
        view.setText(LABELS[TYPES.indexOf(type)]);
        // Only style 1 highlights the selected type; style 2 rows always use the muted color.
        if (style == 1 && type.equals(selectedType)) {
            view.setTextColor(ThemeManager.getInstance().getTextColor());
        } else {
            view.setTextColor(AppResources.getColor(R.color.mxCommon3_60));
        }
        view.setOnClickListener(v -> {
            // The listener is read when the row is tapped, so a listener set after binding still
            // receives the tap.
            if (listener != null) {
                listener.onTypeSelected(type);
            }
        });
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        TypeViewHolder(TextView itemView) {
            super(itemView);
        }
    }

    public interface TypeActionListener {
        /**
         * A type was tapped; "" stands for all types.
         */
        void onTypeSelected(String type);
    }
}
