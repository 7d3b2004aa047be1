package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.span.RimeURLSpan;

/** A clickable link span that opens its URL in the app, as RimeURLSpan does. */
public class LinkClickSpan extends RimeURLSpan {

    public LinkClickSpan(Context context, String url) {
        super(context, url);
    }
}
