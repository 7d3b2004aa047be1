/*
 * Binds a broadcast row holder with an empty message list, then posts two messages through the
 * view model's live data and checks that the row's adapter now holds two, so a bind with zero
 * messages must still leave the row able to take later ones.
 */
package com.alibaba.android.qgsport.widgtet.recycler;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.alibaba.android.qgsport.step.bean.RankListBean;
import com.alibaba.android.qgsport.widgtet.recycler.adapter.BroadcastAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The broadcast bar of the sport rank list takes the messages the view model delivers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiBroadcastViewHolderTest {

    // messages arriving after the row was bound with none are shown
    @Test
    public void messagesArrivingAfterAnEmptyBindAreTaken() {
        // setup() takes the activity through create, start and resume, giving the holder a live
        // activity as its context.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiBroadcastViewHolder holder = new MultiBroadcastViewHolder(activity,
                new FrameLayout(activity), R.layout.item_multi_broadcast_layout);
        SportViewModel vm = new SportViewModel(activity.getApplication());
        // The view model is set before bind, the order this test relies on.
        holder.setViewModel(vm);
        RankListBean row = new RankListBean();
        // An empty list, not null: the case under test is a bind with zero messages.
        row.setBroadcastBeans(new ArrayList<>());
        holder.bind(holder, row);

        // setValue runs on the main thread, which is the Robolectric test thread, so active
        // observers are called at once and no idling is needed before the assert.
        vm.mBroadcastLiveData.setValue(Arrays.asList(new BroadcastBean(), new BroadcastBean()));

        RecyclerView list = holder.getView(R.id.rcy_broadcast);
        // The adapter's data size must equal the two beans posted after the empty bind.
        assertEquals(2, ((BroadcastAdapter) list.getAdapter()).getDataSize());
    }
}
