/*
 * Runs GlobalSearchActivity against a local server seeded with binder B1 "Team", 35 "Weekly"
 * message items and one file. The test drives the activity through its real views: typing, the
 * keyboard search action, history rows, the result list, the filter dialog and the type list.
 * Helpers look views up and idle the main looper after each action, so posted UI work has run
 * before assertions. Search history is read straight from preferences as a JSON array string.
 */
package com.belrazo.binder.ui.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belrazo.Servers;
import com.belrazo.binder.common.theme.ThemeManager;
import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.binder.ui.app.AppResources;
import com.belrazo.binder.ui.search.global.GlobalSearchActivity;
import com.belrazo.binder.ui.util.PreferenceUtil;
import com.belrazo.common.framework.R;
import com.belrazo.isdk.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {
    private LocalServer server;
    private GlobalSearchActivity activity;

    @Before
    public void setUp() throws Exception {
        // Item i is (3i - 1) days old: I1 to I10 are within the last 30 days, and odd ones are U1's.
        StringBuilder items = new StringBuilder();
        // Worked example: I10 is 29 days old and I11 is 32. The owner is "U" + i % 2, so I1
        // belongs to U1 and I2 to U0. Every entry ends with a comma, which is safe because F1 is
        // always appended last.
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 35; i++) {
            items.append(String.format("\"I%d\": {\"type\": \"MESSAGE\", \"name\": \"Weekly\", \"text\": \"Report %d\","
                    + " \"owner\": \"U%d\", \"created_time\": %d},", i, i, i % 2, now - TimeUnit.DAYS.toMillis(3 * i - 1)));
        }
        server = Servers.start("{\"user_id\": \"U1\", \"objects\": {\"B1\": {\"name\": \"Team\", \"items\": {"
                + items + "\"F1\": {\"type\": \"FILE\", \"name\": \"plan.pdf\"}}}}}");
        // visible() attaches the window, which the isShown checks in shown() depend on.
        activity = Robolectric.buildActivity(GlobalSearchActivity.class).setup().visible().get();
    }

    @Test
    public void conditionsKeepFiveKeywordsAndShowTypesWhenTyping() {
        // The empty state shows at first, and any typed text switches to the type list.
        assertTrue(shown(R.id.global_search_empty));
        searchBox().setText("rep");
        assertTrue(shown(R.id.global_search_type));
        // History keeps the five newest keywords, newest first, and repeating one moves it to the
        // front. After a to e it holds e d c b a; "c" makes it c e d b a; "f" makes it f c e d b
        // and drops a.
        for (String keyword : new String[]{"a", "b", "c", "d", "e", "c", "f"}) {
            search(keyword);
        }
        assertEquals("[\"f\",\"c\",\"e\",\"d\",\"b\"]", history());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.global_search_history)).getAdapter().getItemCount());

        searchBox().setText("");
        assertTrue(shown(R.id.global_search_history_layout));
        // Tapping row 1 ("c") fills the box, runs the search and moves "c" back to the front.
        row(R.id.global_search_history, 1).performClick();
        assertEquals("c", searchBox().getText().toString());
        assertTrue(shown(R.id.tv_result_count));
        assertEquals("[\"c\",\"f\",\"e\",\"d\",\"b\"]", history());

        searchBox().setText("");
        // Each delete removes the current row 0, so five deletes empty the list, and the empty
        // state returns.
        for (int i = 0; i < 5; i++) {
            row(R.id.global_search_history, 0).findViewById(R.id.search_history_icon_delete).performClick();
        }
        assertEquals("[]", history());
        assertTrue(shown(R.id.global_search_empty));
    }

    @Test
    public void searchPagesUntilTwentyOneAndMarksKeywords() {
        search("report");
        RecyclerView list = activity.findViewById(R.id.search_result_recyclerview);
        // All 35 items match. The first page holds 30 of them, the count label caps at "20+
        // Results", and onLoadMore brings in the remaining 5.
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals("20+ Results", text(R.id.tv_result_count));
        Spanned line = (Spanned) ((TextView) row(R.id.search_result_recyclerview, 0).findViewById(android.R.id.text2)).getText();
        // The keyword is matched regardless of case: "report" marks "Report" with a span in the
        // theme text color.
        ForegroundColorSpan mark = line.getSpans(0, line.length(), ForegroundColorSpan.class)[0];
        assertEquals("Report", line.subSequence(line.getSpanStart(mark), line.getSpanEnd(mark)).toString());
        assertEquals(ThemeManager.getInstance().getTextColor(), mark.getForegroundColor());
        activity.onLoadMore();
        assertEquals(35, list.getAdapter().getItemCount());

        // Seven texts contain "Report 3": I3 and I30 to I35, but not I13. "plan" matches only the
        // file name, and the label switches to the singular "Result".
        search("report 3");
        assertEquals("7 Results", text(R.id.tv_result_count));
        search("plan");
        assertEquals("1 Result", text(R.id.tv_result_count));
    }

    @Test
    public void noResultsAndFailedSearchBothSearchAgain() throws Exception {
        search("budget");
        assertTrue(shown(R.id.button_result_empty));
        assertEquals("No Results Found", text(R.id.tv_search_error_title));
        // After I1's text changes to contain the keyword, the empty-result button reruns the same
        // search and finds it.
        server.setProperty("B1", "I1", "text", "Budget 2025");
        activity.findViewById(R.id.button_result_empty).performClick();
        assertEquals("1 Result", text(R.id.tv_result_count));

        // With the client disconnected, the search fails. The error title and "0 Results" appear,
        // and the empty-result button stays hidden. The retry link is a clickable span in the
        // message, and it succeeds once the connection is restored.
        ApiClientProvider.getApiClient().disconnect();
        search("budget");
        assertEquals("Something went wrong", text(R.id.tv_search_error_title));
        assertEquals("0 Results", text(R.id.tv_result_count));
        assertFalse(shown(R.id.button_result_empty));
        Spanned msg = (Spanned) ((TextView) activity.findViewById(R.id.tv_search_error_msg)).getText();
        assertEquals("We were not able to complete your search. Try again", msg.toString());
        ApiClientProvider.getApiClient().connect(Servers.DOMAIN);
        msg.getSpans(0, msg.length(), ClickableSpan.class)[0].onClick(null);
        assertEquals("1 Result", text(R.id.tv_result_count));
    }

    @Test
    public void filterDialogSetsOwnerAndDateFiltersThatNarrowTheSearch() {
        search("report");
        AlertDialog dialog = filterDialog();
        // Item 0 keeps U1's items, 18 of 35 (the odd ones). Adding item 1 keeps only items within
        // 30 days, leaving I1, I3, I5, I7 and I9, so 5. The filter count label shows how many
        // filters are on.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("18 Results", text(R.id.tv_result_count));
        assertEquals("1", text(R.id.tv_filter_count));

        dialog = filterDialog();
        assertTrue(dialog.getListView().isItemChecked(0));
        assertFalse(dialog.getListView().isItemChecked(1));
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5 Results", text(R.id.tv_result_count));
        assertEquals("2", text(R.id.tv_filter_count));
        // While filters are active, the filter label uses the theme text color and its background
        // takes the tint color.
        assertEquals(ThemeManager.getInstance().getTextColor(), ((TextView) activity.findViewById(R.id.tv_filter)).getCurrentTextColor());
        assertEquals(ThemeManager.getInstance().getTintColor(), activity.findViewById(R.id.filter_layout).getBackground().getColorFilter());

        dialog = filterDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        // The negative button discards the change made in the dialog: the result stays at 5 and
        // item 0 is still checked when the dialog reopens.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("5 Results", text(R.id.tv_result_count));
        dialog = filterDialog();
        assertTrue(dialog.getListView().isItemChecked(0));
        // Unchecking both filters returns to the full "20+" result. The count label is hidden, the
        // background is removed, and the icon loses its tint but keeps the dimen_12 width.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("20+ Results", text(R.id.tv_result_count));
        assertFalse(shown(R.id.tv_filter_count));
        assertNull(activity.findViewById(R.id.filter_layout).getBackground());
        Drawable icon = ((TextView) activity.findViewById(R.id.tv_filter)).getCompoundDrawables()[2];
        assertNull(icon.getColorFilter());
        assertEquals(AppResources.getDimen(R.dimen.dimen_12), icon.getBounds().width());
    }

    @Test
    public void typesAndBinderNarrowTheSearch() {
        // "team" matches the binder's own name. Tapping type row 3 narrows the result to none.
        search("team");
        assertEquals("1 Result", text(R.id.tv_result_count));
        row(R.id.recyclerView_type, 3).performClick();
        assertEquals("0 Results", text(R.id.tv_result_count));

        // When the activity is opened inside B1, the binder itself is not a result and the type
        // list has four entries. An unknown binder B9 makes the search fail.
        activity = Robolectric.buildActivity(GlobalSearchActivity.class, new Intent()
                .putExtra(GlobalSearchActivity.EXTRA_BINDER_ID, "B1")).setup().visible().get();
        search("team");
        assertEquals("0 Results", text(R.id.tv_result_count));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerView_type)).getAdapter().getItemCount());
        activity = Robolectric.buildActivity(GlobalSearchActivity.class, new Intent()
                .putExtra(GlobalSearchActivity.EXTRA_BINDER_ID, "B9")).setup().visible().get();
        search("team");
        assertEquals("Something went wrong", text(R.id.tv_search_error_title));
    }

    /**
     * Idling lets the dialog show before it is fetched. The title check makes sure the latest
     * dialog is the filter dialog and not an older one.
     */
    private AlertDialog filterDialog() {
        activity.findViewById(R.id.tv_filter).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Filter", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    /**
     * Setting the text alone does not search; the search runs on the keyboard's search action.
     */
    private void search(String keywords) {
        searchBox().setText(keywords);
        searchBox().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /**
     * The box has no id lookup here; it is reached by position as the first child of the content's
     * first child, so a layout change breaks this helper.
     */
    private EditText searchBox() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling first lets the RecyclerView lay out, because findViewHolderForAdapterPosition has no
     * holder for a position that is not laid out.
     */
    private View row(int recyclerId, int position) {
        idle();
        return ((RecyclerView) activity.findViewById(recyclerId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String history() {
        return (String) PreferenceUtil.get(activity, "key_search_history", "");
    }
}
