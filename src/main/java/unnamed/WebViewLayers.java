package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alibaba.android.uc.service.web.view.layout.IWebViewLayout;

/**
 * The layers of a web view layout (top bar, content, bottom bar, extra info) and a flag per layer
 * telling the layout it changed since the last updateLayout. A replaced layer is taken out of its
 * parent at once.
 */
public class WebViewLayers {

    private final Context mContext;

    public View topLayer;
    public View centerLayer;
    public View bottomLayer;
    public View extraInfoLayer;
    public IWebViewLayout.ExtraInfoGravity extraInfoGravity = IWebViewLayout.ExtraInfoGravity.BOTTOM;

    public boolean topLayerChanged;
    public boolean centerLayerChanged;
    public boolean bottomLayerChanged;
    public boolean extraInfoChanged;

    private View mTopDecorView;
    private View mBottomDecorView;
    private LinearLayout mCenterContainer;

    public WebViewLayers(Context context) {
        mContext = context;
    }

    public void setTopLayer(View layer) {
        if (layer != topLayer) {
            detach(topLayer);
            topLayer = layer;
            topLayerChanged = true;
        }
    }

    public void setCenterLayer(View layer) {
        if (layer != centerLayer) {
            detach(centerLayer);
            centerLayer = layer;
            centerLayerChanged = true;
        }
    }

    public void setBottomLayer(View layer) {
        if (layer != bottomLayer) {
            detach(bottomLayer);
            bottomLayer = layer;
            bottomLayerChanged = true;
        }
    }

    public void setExtraInfoLayer(View layer, IWebViewLayout.ExtraInfoGravity gravity) {
        if (layer != extraInfoLayer || gravity != extraInfoGravity) {
            detach(extraInfoLayer);
            extraInfoLayer = layer;
            extraInfoGravity = gravity == null ? IWebViewLayout.ExtraInfoGravity.BOTTOM : gravity;
            extraInfoChanged = true;
        }
    }

    /** Empty strip placed with the top layer; subclasses of the layout may style it. */
    public View getTopDecorView() {
        if (mTopDecorView == null) {
            mTopDecorView = new View(mContext);
            mTopDecorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        return mTopDecorView;
    }

    /** Empty strip placed with the bottom layer. */
    public View getBottomDecorView() {
        if (mBottomDecorView == null) {
            mBottomDecorView = new View(mContext);
            mBottomDecorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        return mBottomDecorView;
    }

    /** The container of the content and extra info layers, made once with the given params. */
    public LinearLayout getCenterContainer(ViewGroup.LayoutParams params) {
        if (mCenterContainer == null) {
            mCenterContainer = new LinearLayout(mContext);
            mCenterContainer.setOrientation(LinearLayout.VERTICAL);
            if (params != null) {
                mCenterContainer.setLayoutParams(params);
            }
        }
        return mCenterContainer;
    }

    private static void detach(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
