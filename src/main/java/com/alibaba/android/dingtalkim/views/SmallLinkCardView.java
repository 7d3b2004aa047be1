/*
 * Renders a compact link card made of a text line, a square thumbnail and an optional bottom
 * splitter. Each constructor inflates the same layout into this view and fetches the image loader
 * from Doraemon, so showContent, showThumb and showBottomSplitter can be called any time after
 * construction. showThumb resizes the thumbnail url before passing it to the loader along with the
 * hosting ListView.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;

/**
 * 类说明: 卡片式小卡片消息显示
 */
public class SmallLinkCardView extends FrameLayout {

    private ImageMagician imageLoader;
    private TextView contentText;
    private ImageView thumbView;
    private View splitterView;
    /**
     * Requested thumbnail edge, passed as both width and height so the resized image is square.
     */
    private final int thumbSize = 50;

    public SmallLinkCardView(Context context) {
        super(context);
        initView();
    }

    public SmallLinkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmallLinkCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatting_small_link, this);
        contentText = (TextView) findViewById(R.id.tv_small);
        thumbView = (ImageView) findViewById(R.id.iv_thumb);
        splitterView = findViewById(R.id.v_splitter);
        // Fetched by the "IMAGE" key and cast, which throws ClassCastException if the artifact is
        // of another type.
        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    public void showBottomSplitter(boolean isShow) {
        // Defaults to GONE, so a false flag removes the splitter from the layout instead of only
        // hiding it.
        int visibility = View.GONE;
        if(isShow) {
            visibility = View.VISIBLE;
        }
        splitterView.setVisibility(visibility);
    }

    public void showContent(String content) {
        contentText.setText(content);
    }

    public void showThumb(String thumbUrl, ListView listView) {
        String squareThumbUrl = null;
        // A null or empty url skips resizing, and null is passed on to the loader.
        if(!TextUtils.isEmpty(thumbUrl)) {
            squareThumbUrl = TFSImageStrategy.getInstance().adapte2PhoneFromDP(thumbUrl, thumbSize, thumbSize);
        }
        // The hosting ListView is passed to the loader together with fixed flag values.
        imageLoader.setImageDrawable(thumbView, squareThumbUrl, listView, 0, true, false, null);
    }
}
