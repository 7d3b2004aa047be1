package unnamed;

import com.alibaba.android.netdetector.livedata.Page;

/**
 * A step of the network detector's page flow.
 */
public class PageEvent {

    public final Page page;

    public PageEvent(Page page) {
        this.page = page;
    }
}
