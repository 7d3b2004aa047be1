package unnamed;

import android.content.Context;

import com.alibaba.android.uc.bizwidget.common.STLoadingView;

/**
 * Centered loading animation used by the feeds empty view and the multi-screen window; the
 * feeds lottie spinner under the name those callers use.
 */
public class LoadingView extends STLoadingView {

    public LoadingView(Context context) {
        super(context);
    }
}
