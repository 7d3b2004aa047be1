/*
 * Runs an end-to-end test of the local channel. It grants location permission and gives the GPS
 * provider a last known fix. It then publishes two channels with the first marked local, two
 * articles with different local adcodes and one province of two cities, and logs a user in. The
 * test taps the channel's change-city header, opens the Window2Activity that the tap started,
 * expands the province and picks a city. It checks that only that city's article shows, that the
 * tab names the city, and that the last item request carried the channel id and the city's adcode.
 * A separate check then lays out a HeaderFooterRecyclerView with two headers and a footer over an
 * empty adapter.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.HeaderFooterRecyclerView;
import com.alibaba.android.ucfeeds.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.CardServices;
import standin.server.FeedServices;
import standin.server.LbsServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The local channel's header opens the city list the server holds; picking a city there
 * loads that city's news into the local channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LocalChannelTest {

    /**
     * Created in setUp and stopped in tearDown, one per test.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Local channel -> change city -> the server's city list -> pick a city -> its news in the channel
    @Test
    public void pickedCityGetsItsNews() {
        // the user lets the app locate the phone; the fix carries no region
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted, so a permission check for either one passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        // The fix is stamped with the current time, so it reads as fresh when the app asks for the
        // last known location.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        FeedServices.publishChannels(0, new long[]{70110, 70111}, new String[]{"本地一零", "要闻一零"});
        // Marks 70110, the first of the two channels published above, as the local channel.
        FeedServices.localChannel(0, 70110);
        CardServices.publishArticle(70110, "a7101", 0, 1, "西湖边开了新书店一零");
        // The two articles differ only by local_adcode: 330100 for the first city and 330200 for
        // the second. These match the city codes published with the province below.
        CardServices.putField(70110, "a7101", "local_adcode", "330100");
        CardServices.publishArticle(70110, "a7102", 0, 1, "港口又添新航线一零");
        CardServices.putField(70110, "a7102", "local_adcode", "330200");
        // City codes and names are paired by index, so 330100 goes with the first name and 330200
        // with the second.
        LbsServices.publishProvince("330000", "浙江一零", new String[]{"330100", "330200"},
                new String[]{"杭州一零", "宁波一零"});
        LwpServer.addUser("13500000710", "secret1", "Local");
        HomeActivity home = driver.logInToHome("13500000710", "secret1");
        assertNotNull("not logged in", home);

        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        String change = home.getString(R.string.st_feeds_local_channel_change_title);
        assertTrue("the local channel's header did not show", driver.idleUntil(() -> shownView(home, change) != null));
        shownView(home, change).performClick();

        // waitForActivity returns the intent the tap started, and driver.open builds the city-list
        // activity from that intent.
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the city list did not open", opened);
        Window2Activity cities = driver.open(Window2Activity.class, opened);
        assertTrue("the server's provinces did not show", driver.idleUntil(() -> shownView(cities, "浙江一零") != null));
        // The province row is tapped first so that its child cities appear.
        tapRow(cities, "浙江一零");
        assertTrue("the province's cities did not show", driver.idleUntil(() -> shownView(cities, "杭州一零") != null));
        tapRow(cities, "杭州一零");

        assertTrue("the city's news did not show",
                driver.idleUntil(() -> shownView(home, "西湖边开了新书店一零") != null));
        assertNotNull("the channel tab does not name the city", shownView(home, "杭州一零"));
        // This is checked only after the picked city's article shows, so the channel has already
        // reloaded.
        assertFalse("another city's news showed", shownView(home, "港口又添新航线一零") != null);
        List<Map<String, String>> asked = CardServices.itemRequests();
        // The last request is the reload made for the picked city.
        Map<String, String> last = asked.get(asked.size() - 1);
        assertEquals("70110", last.get("channelId"));
        assertEquals("330100", last.get("local_adcode"));

        // a feeds list with the city header, a second header and the loading footer shows each once
        HeaderFooterRecyclerView list = new HeaderFooterRecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        // The adapter has no items, so every child laid out is a header or the footer.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) { return null; }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 0; }
        });
        TextView header = new TextView(home), second = new TextView(home), footer = new TextView(home);
        list.addHeaderView(header);
        list.addHeaderView(second);
        list.addFooterView(footer);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 800);
        // There are three children, one per added view, in the order header, second header,
        // footer.
        assertEquals(3, list.getChildCount());
        assertSame(second, list.getChildAt(1));
        assertSame(footer, list.getChildAt(2));
    }

    /** Taps the list row that shows the text, as the city list's own list view takes a tap. */
    private static void tapRow(Activity page, String text) {
        View label = shownView(page, text);
        View row = label;
        // Climbs from the label to the ancestor that is a direct child of the ExpandableListView,
        // which is the row the list itself positions.
        while (!(row.getParent() instanceof ExpandableListView)) {
            row = (View) row.getParent();
        }
        ExpandableListView list = (ExpandableListView) row.getParent();
        // The position comes from the list, so performItemClick runs the list's own handling,
        // which expands a group or picks a child.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Returns the first shown view whose text contains text, or null when none is shown.
     */
    private static View shownView(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }
}
