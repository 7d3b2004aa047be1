/*
 * Declares what markdown node renderers need from their host: the attached message id and its auth
 * media params, listeners for image clicks, link clicks and text touches, the image loader, the
 * render cache, the render style, the list view and the root layout. render(Node) hands a
 * commonmark node to the host for rendering.
 */
package com.alibaba.android.dingtalkim.mdrender.layout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.mdrender.cache.MdRenderCacher;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;

import org.commonmark.node.Node;

public interface LayoutNodeRendererContext {

    public interface ImageClickListener {
        void onImageClickListener(View view, Message message, List<String> list, String str, Map<String, AuthMediaParam> map);
    }

    public interface LinkClickListener {
        void onUrlClickedListener(long j, String str);
    }

    public interface TextTouchListener {
        boolean onTouchEvent(View view, MotionEvent motionEvent, long j);
    }

    long getAttachedMessageId();

    Map<String, AuthMediaParam> getAuthMediaParamMap();

    Message getDisplayAuthMessage();

    ImageClickListener getImageClickListener();

    ImageMagician getImageMagician();

    LinkClickListener getLinkClickListener();

    ListView getListView();

    MdRenderCacher getMdRenderCacher();

    RenderStyle getRenderStyle();

    LinearLayout getRootLayout();

    TextTouchListener getTextViewOnTouchListener();

    boolean isLeft();

    void render(Node node);

    boolean stripNewlines();
}
