/*
 * Supplies the notification center's two pages to a ViewPager. getItem builds each fragment the
 * first time its position is asked for and hands it the matching count listener through its
 * notifyCenterInfo field. It keeps the fragment in a public field so the activity can reach the
 * page later, and later calls return that same instance.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.android.ding.activity.DingNotifyCenterActivity;
import com.alibaba.android.ding.fragment.DingCommentRemindFragment;
import com.alibaba.android.ding.fragment.DingUnReadFragment;

/**
 * Pages of the ding notification center: 0 the unread dings, 1 the unread comments. Each page gets
 * the listener through which it reports its unread count back to the activity; the titles carry the
 * starting counts.
 */
public class DingNotifyPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both page fields are null until getItem has created their page; code reading them must
     * expect null before the pager has asked for that position.
     */
    public DingUnReadFragment unReadFragment;
    public DingCommentRemindFragment commentRemindFragment;
    private final Activity activity;
    private final int unreadCount;
    private final int commentRemindCount;
    private final DingNotifyCenterActivity.UnreadCountListener unreadCountListener;
    private final DingNotifyCenterActivity.CommentCountListener commentCountListener;

    public DingNotifyPagerAdapter(Activity activity, FragmentManager fm, int unreadCount, int commentRemindCount,
            DingNotifyCenterActivity.UnreadCountListener unreadCountListener,
            DingNotifyCenterActivity.CommentCountListener commentCountListener) {
        super(fm);
        this.activity = activity;
        this.unreadCount = unreadCount;
        this.commentRemindCount = commentRemindCount;
        this.unreadCountListener = unreadCountListener;
        this.commentCountListener = commentCountListener;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 gives the unread page; every other position, including anything outside
        // getCount's 2, gets the comment page.
        if (position == 0) {
            if (unReadFragment == null) {
                unReadFragment = new DingUnReadFragment();
                // The listener is wired only when the fragment is created here; a fragment
                // restored elsewhere would not pass through this step.
                unReadFragment.notifyCenterInfo = unreadCountListener;
            }
            return unReadFragment;
        }
        if (commentRemindFragment == null) {
            commentRemindFragment = new DingCommentRemindFragment();
            commentRemindFragment.notifyCenterInfo = commentCountListener;
        }
        return commentRemindFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles are fixed strings chosen by position alone, with the same "not 0 means
        // comments" rule as getItem.
        return position == 0 ? "Unread" : "Replies";
    }
}
