package com.alibaba.android.qgsport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;

import org.robolectric.shadows.ShadowSensor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import standin.server.AguaServices;
import standin.server.LwpServer;

/** The sport tests' way through the app: the sport link from the home, the rank page, its list. */
public final class SportPages {

    private final AppDriver driver;
    private final Application app;

    public SportPages(AppDriver driver, Application app) {
        this.driver = driver;
        this.app = app;
    }

    /**
     * A phone with a step counter whose user allowed the app to read activity, and the server's
     * config with the Flutter sport pages off; logs the user in and opens the sport link from the
     * home, tapping through the first visit's guide. The native rank page.
     */
    public SportRankActivity openRankPage(String phone) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(app).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        AguaServices.publish("flutter_sport_config", "enable", false);
        HomeActivity home = driver.logInToHome(phone, "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(
                () -> AguaEntry.getInstance().getValue("flutter_sport_config") != null));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/qg_sport"), null);
        Intent window = waitFor(i -> "qg_sport_rank".equals(i.getStringExtra("schema_window_name")));
        assertNotNull("the sport window was not opened", window);
        driver.open(componentOf(window), window);
        Intent rank = waitFor(i -> "qg_sport".equals(i.getAction()));
        assertNotNull("the rank page was not opened", rank);
        rank.setClass(app, SportRankActivity.class);
        SportRankActivity page = driver.open(SportRankActivity.class, rank);
        // the first visit shows the guide: three pictures, tapped through
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.image_guide).performClick();
        }
        return page;
    }

    /** The rank lines the list shows (the user scrolls through it): nick to "rank steps". */
    public static Map<String, String> rankLines(Activity page) {
        Map<String, String> lines = new LinkedHashMap<>();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView rank = holder == null ? null : holder.itemView.findViewById(R.id.sport_rank_num);
            if (rank != null && rank.getVisibility() == View.VISIBLE && rank.getText().length() > 0) {
                String nick = ((TextView) holder.itemView.findViewById(R.id.sport_name)).getText().toString();
                String steps = ((TextView) holder.itemView.findViewById(R.id.sport_step)).getText().toString();
                lines.put(nick, rank.getText() + " " + steps);
            }
        }
        return lines;
    }

    /** The app's next start of an activity that matches, or null; others it starts are passed over. */
    public Intent waitFor(Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        driver.idleUntil(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (wanted.test(next)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> componentOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
