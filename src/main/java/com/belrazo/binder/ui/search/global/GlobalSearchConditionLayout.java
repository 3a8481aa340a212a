/*
 * A search panel that shows one of three states: an empty placeholder, a list of recent search
 * keywords, or a list of search types. Recent keywords are kept in preferences as one JSON array
 * under a single key. getSearchHistory reads and parses that array, and setSearchHistory writes it
 * back. The constructor inflates the layout, wires both lists, then calls refreshHistoryState to
 * choose between the placeholder and the history. The host supplies an ActionListener for tapped
 * keywords, plus a board and a type listener that are passed through to the type adapter. It
 * records keywords through addSearchHistory and switches to the type list with showTypeState.
 */
package com.belrazo.binder.ui.search.global;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrazo.binder.ui.util.PreferenceUtil;
import com.belrazo.common.framework.R;
import com.belrazo.binder.model.entity.Board;
import com.belrazo.mepsdk.widget.MXNoDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GlobalSearchConditionLayout extends ConstraintLayout {
    private Context mContext;
    private MXNoDataView noDataView;
    private ConstraintLayout typeLayout;
    private RecyclerView typeRecyclerView;
    private SearchTypeAdapter typeAdapter;
    private ConstraintLayout historyLayout;
    private RecyclerView historyRecyclerView;
    private HistoryAdapter historyAdapter;

    private ActionListener actionListener;

    public GlobalSearchConditionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews(context);
    }

    /**
     * Returns an empty list when nothing is stored. Otherwise Gson parses the stored JSON into an
     * ArrayList, which callers can edit and then save again.
     */
    private List<String> getSearchHistory() {
        List<String> list = new ArrayList<>();
        String history = (String) PreferenceUtil.get(mContext, "key_search_history", "");
        if (!TextUtils.isEmpty(history)) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            list = new Gson().fromJson(history, type);
        }
        return list;
    }

    /**
     * A null list is ignored and leaves storage unchanged. Any other list replaces the whole
     * stored JSON string.
     */
    private void setSearchHistory(List<String> list) {
        if (list != null) {
            PreferenceUtil.put(mContext, "key_search_history", new Gson().toJson(list));
        }
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_global_search_conditions, this);
        noDataView = view.findViewById(R.id.global_search_empty);

        typeLayout = view.findViewById(R.id.global_search_type);
        typeRecyclerView = view.findViewById(R.id.global_search_type_recyclerView);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        typeAdapter = new SearchTypeAdapter(context, 2);
        typeRecyclerView.setAdapter(typeAdapter);

        historyLayout = view.findViewById(R.id.global_search_history_layout);
        historyRecyclerView = view.findViewById(R.id.global_search_history);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        historyAdapter = new HistoryAdapter();
        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.setLayoutManager(linearLayoutManager);

        // This picks the first state, so it must run after noDataView, typeLayout and
        // historyLayout have been looked up.
        refreshHistoryState();
    }

    private void showEmptyState() {
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }

        if (typeLayout != null) {
            typeLayout.setVisibility(View.GONE);
        }

        if (historyLayout != null) {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void showHistoryState() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }

        if (historyAdapter != null) {
            // The list is reloaded from preferences each time, so the rows match what is stored
            // rather than what the adapter held before.
            historyAdapter.setItems(getSearchHistory());
            historyAdapter.notifyDataSetChanged();
        }

        if (typeLayout != null) {
            typeLayout.setVisibility(View.GONE);
        }

        if (historyLayout != null) {
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setFromBinderSearch(Board board) {
        if (typeAdapter != null) {
            typeAdapter.setBoard(board);
        }
    }

    public void setTypeActionListener(SearchTypeAdapter.TypeActionListener listener) {
        if (typeAdapter != null) {
            typeAdapter.setTypeActionListener(listener);
        }
    }

    // Moves the keyword to the top of the history and keeps at most five entries
    public void addSearchHistory(String keyword) {
        // Example: [a,b,c,d,e] plus "c" gives [c,a,b,d,e]. Adding "f" to that gives six entries,
        // and only [f,c,a,b,d] is stored and shown.
        List<String> list = getSearchHistory();
        // The same list is edited, saved and then handed to the adapter, so the stored history and
        // the shown rows stay the same.
        if (list != null) {
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String value = iterator.next();
                // keyword must not be null, because equals is called on it.
                if (keyword.equals(value)) {
                    iterator.remove();
                    // The loop stops at the first match. History built through this method holds
                    // each keyword once, so a single removal is enough to avoid duplicates.
                    break;
                }
            }
            list.add(0, keyword);
            if (list.size() > 5) {
                // subList returns a view over the longer list. That view is what Gson serializes
                // and what the adapter later holds and edits.
                list = list.subList(0, 5);
                setSearchHistory(list);
            } else {
                setSearchHistory(list);
            }
        }
        // Only the rows are replaced and visibility is left as it is. If the panel was showing the
        // placeholder, the history stays hidden until refreshHistoryState runs.
        if (historyAdapter != null) {
            historyAdapter.setItems(list);
            historyAdapter.notifyDataSetChanged();
        }
    }

    public void refreshHistoryState() {
        // Preferences are read twice. A null or empty history leads to the placeholder, and
        // anything else shows the history list.
        if (getSearchHistory() == null || getSearchHistory().size() == 0) {
            showEmptyState();
        } else {
            showHistoryState();
        }
    }

    public void showTypeState() {
        // Nothing happens if the type list is already visible. Otherwise the placeholder and
        // history are hidden and the type list is shown.
        if (typeLayout.getVisibility() != View.VISIBLE) {
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
            if (typeLayout != null) {
                typeLayout.setVisibility(View.VISIBLE);
            }
            if (historyLayout != null) {
                historyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds one row per keyword. Tapping a row reports the keyword to actionListener. Tapping the
     * delete icon removes the keyword, saves the remaining list and falls back to the placeholder
     * once the list is empty.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        private List<String> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            // The keyword is captured as a final value, so both click handlers act on the bound
            // text and not on a position that may change after a deletion.
            final String keyword = items.get(position);
            holder.titleView.setText(keyword);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onKeywordSelected(keyword);
                    }
                }
            });
            holder.deleteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is removed by value, so only the first equal string goes. The
                    // shortened list is then written over the stored history.
                    items.remove(keyword);
                    // historyAdapter is the outer field that holds this same adapter instance.
                    historyAdapter.notifyDataSetChanged();
                    setSearchHistory(items);

                    if (items.size() == 0) {
                        // Preferences were just saved as an empty list, so refreshHistoryState
                        // reads nothing back and shows the placeholder.
                        refreshHistoryState();
                    }
                }
            });
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_history_item, parent, false);
            return new HistoryViewHolder(view);
        }

        /**
         * The reference is kept without copying. Callers must call notifyDataSetChanged
         * afterwards, as both callers in this class do.
         */
        public void setItems(List<String> items) {
            this.items = items;
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView deleteIcon;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.search_history_content);
                deleteIcon = itemView.findViewById(R.id.search_history_icon_delete);
            }
        }
    }

    /**
     * Receives the keyword of a tapped history row.
     */
    interface ActionListener {
        void onKeywordSelected(String keyword);
    }

}
