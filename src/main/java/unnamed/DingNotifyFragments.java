package unnamed;

import com.alibaba.android.ding.fragment.DingCommentRemindFragment;
import com.alibaba.android.ding.fragment.DingUnReadFragment;

/** The two pages of the ding notification center, once created. */
public class DingNotifyFragments {
    public DingUnReadFragment unReadFragment;
    public DingCommentRemindFragment commentRemindFragment;
}
