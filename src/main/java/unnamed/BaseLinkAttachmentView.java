package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.ding.attachment.BaseAttachmentView;

/** Base of the link attachment views that open another module (mail, micro apps). */
public abstract class BaseLinkAttachmentView extends BaseAttachmentView {

    /** Icon size of the compact (Simple) style: 36dp. */
    protected final int simpleWidth = dp(36.0f);
    protected final int simpleHeight = simpleWidth;
    /** Icon size of the full (Normal) style: 48dp. */
    protected final int normalWidth = dp(48.0f);
    protected final int normalHeight = normalWidth;

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public BaseLinkAttachmentView(Context context) {
        super(context);
    }

    public BaseLinkAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLinkAttachmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
