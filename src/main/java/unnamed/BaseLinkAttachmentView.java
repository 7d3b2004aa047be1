package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.ding.attachment.BaseAttachmentView;

/** Base of the link attachment views that open another module (mail, micro apps). */
public abstract class BaseLinkAttachmentView extends BaseAttachmentView {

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
