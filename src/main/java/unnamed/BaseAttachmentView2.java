package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.ding.attachment.BaseAttachmentView;

/** Base of the link attachment views that open links and cloud-space files (common and space links). */
public abstract class BaseAttachmentView2 extends BaseAttachmentView {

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
