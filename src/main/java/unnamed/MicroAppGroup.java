package unnamed;

import com.alibaba.dingtalk.oabase.models.MicroAPPObject;

import java.util.ArrayList;
import java.util.List;

/** Micro apps of the work bench that share a group key and show as one folder item. */
public class MicroAppGroup {

    public String title;
    public final List<MicroAPPObject> items = new ArrayList<MicroAPPObject>();

    public void add(MicroAPPObject app) {
        if (app == null) {
            return;
        }
        if (title == null) {
            title = app.groupName;
        }
        items.add(app);
    }

    public int getCount() {
        return items.size();
    }
}
