package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.ding.attachment.BaseAttachmentView;

/** Base of the link attachment views that open links and cloud-space files (common and space links). */
public abstract class BaseAttachmentView2 extends BaseAttachmentView {

    /** Icon size of the compact (Simple) style: 36dp. */
    protected final int simpleWidth = dp(36.0f);
    protected final int simpleHeight = simpleWidth;
    /** Icon size of the full (Normal) style: 48dp. */
    protected final int normalWidth = dp(48.0f);
    protected final int normalHeight = normalWidth;

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public BaseAttachmentView2(Context context) {
        super(context);
    }

    public BaseAttachmentView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAttachmentView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
