/*
 * Hosts PageViewFragment in a FragmentHostActivity with a parceled PageGroupVo, then checks the
 * action bar, the page list and the two ways the fragment finishes the activity. The test object
 * subscribes itself to the default EventBus only around the page tap, so the PageClickEvent posted
 * by that tap is captured in event. The title shown comes from the vo and not from the server's
 * group name.
 */
package com.belrazo.binder.ui.pageview;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrazo.Servers;
import com.belrazo.binder.core.events.PageClickEvent;
import com.belrazo.binder.ui.common.FragmentHostActivity;
import com.belrazo.binder.ui.vo.PageGroupVo;
import com.belrazo.common.framework.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageViewFragmentTest {
    /**
     * Set by onPageClick, and stays null unless a tap posts an event while the test is registered.
     */
    private PageClickEvent event;

    @Subscribe
    public void onPageClick(PageClickEvent event) {
        this.event = event;
    }

    private FragmentHostActivity open() {
        Bundle args = new Bundle();
        // The vo's "Contract" title is what the bar shows, even though the server names G1 "Old
        // name".
        args.putParcelable("vo", Parcels.wrap(new PageGroupVo("G1", "Contract", false)));
        return Robolectric.buildActivity(FragmentHostActivity.class, FragmentHostActivity.newIntent(
                RuntimeEnvironment.getApplication(), PageViewFragment.class, args)).setup().get();
    }

    @Test
    public void showsGroupPagesAndFinishesOnTapOrClose() throws Exception {
        Servers.start("""
                {"user_id": "U1", "objects": {"B1": {"items": {
                  "G1": {"name": "Old name", "pages": ["P1", {"id": "P2"}]}, "P1": {}, "P2": {}}}}}
                """);
        FragmentHostActivity activity = open();
        ViewGroup bar = activity.findViewById(R.id.action_bar_view);
        assertEquals("Close", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("Contract", ((TextView) bar.getChildAt(1)).getText().toString());
        // The third child of the action bar is hidden for this vo.
        assertEquals(View.GONE, bar.getChildAt(2).getVisibility());
        ViewGroup pages = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.multi_pages_container)).getChildAt(0);
        assertEquals(2, pages.getChildCount());

        // Unregistering in finally keeps the test off the process-wide default bus even when the
        // tap throws.
        EventBus.getDefault().register(this);
        try {
            pages.getChildAt(1).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("P2", event.page.getId());
        // Tapping the second page posts an event for P2 carrying this code, and then finishes the
        // activity.
        assertEquals(169, event.code);
        assertTrue(activity.isFinishing());

        // A new activity is opened because the first one is already finishing, and its close
        // button must finish it too.
        activity = open();
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
