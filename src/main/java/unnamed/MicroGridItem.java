package unnamed;

import com.alibaba.dingtalk.oabase.models.MicroAPPObject;

/**
 * One cell of the work-bench app grid. Types: 1 a group of apps, 2 an app, 3 a market app,
 * -1 an empty padding cell, -2 the extra cell after a long section, -3 a title row.
 */
public class MicroGridItem {

    public int type;
    public MicroAPPObject app;
    public MicroAppGroup group;
    public String title;
    public boolean showTitle;

    /** An app item (type 2). */
    public MicroGridItem(MicroAPPObject app) {
        this.type = 2;
        this.app = app;
    }

    /** An item of the given type; a group item (type 1) starts with an empty group. */
    public MicroGridItem(int type) {
        this.type = type;
        if (type == 1) {
            this.group = new MicroAppGroup();
        }
    }

    /** Adds the app to this group item; the first app also becomes the item's app. */
    public void addApp(MicroAPPObject app) {
        if (group == null) {
            group = new MicroAppGroup();
        }
        group.add(app);
        if (this.app == null) {
            this.app = app;
        }
    }
}
