package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base for a group's robots: keeps the robots, matched by robot id for updates and
 * removals, and leaves the item view to subclasses. With a {@link SeeMoreConfig} the list shows at
 * most that many robots (one grid row in the group settings); {@link #getRobotCount()} is always
 * the full number.
 */
public abstract class BaseRobotAdapter extends BaseAdapter {

    /** Caps how many robots the adapter shows, e.g. the column count of a one-row grid. */
    public static class SeeMoreConfig {
        public final int maxShown;

        public SeeMoreConfig(int maxShown) {
            this.maxShown = maxShown;
        }
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<BotModelObject> robots = new ArrayList<BotModelObject>();
    public SeeMoreConfig seeMoreConfig;

    protected BaseRobotAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setRobots(List<BotModelObject> list) {
        robots.clear();
        if (list != null) {
            for (BotModelObject robot : list) {
                if (robot != null) {
                    robots.add(robot);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Adds the robot, or replaces the one with the same robot id. */
    public void addRobot(BotModelObject robot) {
        if (robot == null) {
            return;
        }
        int index = indexOf(robot);
        if (index >= 0) {
            robots.set(index, robot);
        } else {
            robots.add(robot);
        }
        notifyDataSetChanged();
    }

    /** Replaces the robot with the same robot id; unknown robots are ignored. */
    public void updateRobot(BotModelObject robot) {
        int index = indexOf(robot);
        if (index >= 0) {
            robots.set(index, robot);
            notifyDataSetChanged();
        }
    }

    /** Removes the robot with the same robot id; true if one was removed. */
    public boolean removeRobot(BotModelObject robot) {
        int index = indexOf(robot);
        if (index < 0) {
            return false;
        }
        robots.remove(index);
        notifyDataSetChanged();
        return true;
    }

    public int getRobotCount() {
        return robots.size();
    }

    public BotModelObject getRobot(int position) {
        return position >= 0 && position < robots.size() ? robots.get(position) : null;
    }

    private int indexOf(BotModelObject robot) {
        if (robot == null) {
            return -1;
        }
        for (int i = 0; i < robots.size(); i++) {
            BotModelObject item = robots.get(i);
            if (robot.botId != 0 ? item.botId == robot.botId : item.botUid == robot.botUid) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        int size = robots.size();
        if (seeMoreConfig != null && seeMoreConfig.maxShown > 0) {
            return Math.min(size, seeMoreConfig.maxShown);
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return getRobot(position);
    }

    @Override
    public long getItemId(int position) {
        BotModelObject robot = getRobot(position);
        return robot != null ? robot.botId : position;
    }
}
