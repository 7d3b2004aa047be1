package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.views.CustomViewFlipper;

import java.util.List;

/**
 * The work tab's second banner (the expand header): a flipper over the current org's pending
 * items with a dot per item. The common page builds its views; it stays hidden while the org has
 * no items (pendingItems empty), and is refreshed for the org on setOrgId and on an org change.
 */
public class ExpandHeaderHelper {

    static final long AUTO_SCROLL_MS = 5000L;

    public Context context;
    public MicroGridAdapter adapter;
    public View headerView;
    public GestureDetector gestureDetector;
    public CustomViewFlipper flipper;
    public LinearLayout dotLayout;
    public View divider;
    public AutoScroll autoScroll;
    public List<View> pendingItems;
    public BroadcastReceiver receiver;
    /** Told while a swipe runs on the banner, so the grid leaves it the gesture. */
    public OAContentHost.Listener callback;
    long orgId = -1L;

    public ExpandHeaderHelper(Activity activity, OAContentHost.Listener callback) {
        this.context = activity;
        this.callback = callback;
        if (activity != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    setOrgId(orgId);
                }
            };
            LocalBroadcastHelper.getInstance(activity).registerReceiver(receiver,
                    new IntentFilter("com.workapp.org_employee_change"));
        }
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
        if (flipper == null) {
            return;
        }
        flipper.removeAllViews();
        dotLayout.removeAllViews();
        boolean show = pendingItems != null && !pendingItems.isEmpty();
        if (show) {
            for (View item : pendingItems) {
                flipper.addView(item);
                View dot = new View(context);
                dot.setBackgroundResource(R.drawable.dot_normal);
                dotLayout.addView(dot);
            }
            flipper.removeCallbacks(autoScroll);
            flipper.postDelayed(autoScroll, AUTO_SCROLL_MS);
        }
        flipper.setVisibility(show ? View.VISIBLE : View.GONE);
        dotLayout.setVisibility(show && pendingItems.size() > 1 ? View.VISIBLE : View.GONE);
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Marks the dot of the item shown. */
    void onItemShown(int index) {
        if (dotLayout == null) {
            return;
        }
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setBackgroundResource(i == index ? R.drawable.dot_focused : R.drawable.dot_normal);
        }
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (callback != null) {
                callback.setDisallowIntercept(true);
            }
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (flipper == null || flipper.getChildCount() < 2 || e1 == null || e2 == null) {
                return false;
            }
            if (e1.getX() - e2.getX() > 50) {
                flipper.showNext();
            } else if (e2.getX() - e1.getX() > 50) {
                flipper.showPrevious();
            }
            if (callback != null) {
                callback.setDisallowIntercept(false);
            }
            return true;
        }
    }

    /** Shows the next item every AUTO_SCROLL_MS while there are several. */
    public final class AutoScroll implements Runnable {
        @Override
        public void run() {
            if (flipper != null && flipper.getChildCount() > 1) {
                flipper.showNext();
                flipper.postDelayed(this, AUTO_SCROLL_MS);
            }
        }
    }
}
