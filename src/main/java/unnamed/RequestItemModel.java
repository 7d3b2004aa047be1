package unnamed;

import com.alibaba.android.dingtalk.userbase.model.NewRequestObject;

/**
 * One row of a friend request list: its type, its position, whether it is the first or last row,
 * and the request shown.
 */
public class RequestItemModel {

    public final int type;
    public final int position;
    public final boolean first;
    public final boolean last;
    public final NewRequestObject request;

    public RequestItemModel(int type, int position, boolean first, boolean last, NewRequestObject request) {
        this.type = type;
        this.position = position;
        this.first = first;
        this.last = last;
        this.request = request;
    }
}
