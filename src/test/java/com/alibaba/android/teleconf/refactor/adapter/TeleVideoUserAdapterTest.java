/*
 * Checks that both TeleVideoUserAdapter versions, the one in this package and the one in the older
 * conf.video package, tell observers about size changes when setList replaces the list. A
 * CountTracker keeps its own count only from notifications, so any change that setList makes
 * without notifying shows up as a mismatch with getItemCount.
 */
package com.alibaba.android.teleconf.refactor.adapter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TeleVideoUserAdapterTest {

    /** Follows the item count the way a RecyclerView does: only through notifications. */
    static class CountTracker extends RecyclerView.AdapterDataObserver {
        final RecyclerView.Adapter<?> adapter;
        int count;

        /**
         * Reads the starting count before registering, so later counts move only by what is
         * notified. Range changes and moves are not overridden and leave the count as it is.
         */
        CountTracker(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            count = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }

        @Override public void onChanged() { count = adapter.getItemCount(); }
        @Override public void onItemRangeInserted(int start, int n) { count += n; }
        @Override public void onItemRangeRemoved(int start, int n) { count -= n; }
    }

    @Test
    public void listSizeChangesAreNotified() {
        TeleVideoUserAdapter adapter = new TeleVideoUserAdapter(RuntimeEnvironment.getApplication());
        CountTracker tracker = new CountTracker(adapter);
        adapter.setList(Arrays.asList(new VideoConfSessionInfo(), new VideoConfSessionInfo(), new VideoConfSessionInfo()));
        assertEquals(adapter.getItemCount(), tracker.count);
        // Going from three items to one must be notified either as a full change or as a removal
        // of two; a removal of any other size leaves the tracker off.
        adapter.setList(Arrays.asList(new VideoConfSessionInfo()));
        assertEquals(adapter.getItemCount(), tracker.count);
        // A null list must count as empty.
        adapter.setList(null);
        assertEquals(0, tracker.count);
    }

    @Test
    public void oldPageListSizeChangesAreNotified() {
        com.alibaba.android.teleconf.conf.video.adapter.TeleVideoUserAdapter adapter =
                new com.alibaba.android.teleconf.conf.video.adapter.TeleVideoUserAdapter(RuntimeEnvironment.getApplication());
        CountTracker tracker = new CountTracker(adapter);
        com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo info =
                new com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo();
        adapter.setList(Arrays.asList(info, info, info));
        assertEquals(adapter.getItemCount(), tracker.count);
        adapter.setList(Arrays.asList(info));
        assertEquals(adapter.getItemCount(), tracker.count);
        adapter.setList(null);
        assertEquals(0, tracker.count);
    }
}
