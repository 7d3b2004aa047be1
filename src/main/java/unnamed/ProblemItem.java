package unnamed;

import com.alibaba.android.teleconf.sdk.idl.model.FeedbackTypeEnum;

/**
 * One problem a user can report on the call-quality page: its type, its text, and whether the user
 * chose it.
 */
public class ProblemItem {
    public FeedbackTypeEnum type;
    public String text;
    public boolean selected;
}
