/*
 * Draws a remote image inline in a TextView as a replacement span. Until setContentView supplies
 * the view, only the placeholder is shown. After that, loadImage sizes the image to fit a square
 * tied to the text size, builds a possibly scaled and authenticated URL, and asks ImageMagician to
 * load it into an ImageViewDelegate. That delegate's listener swaps in the loaded drawable and
 * invalidates the view, while getSize and draw both work from the bounds of whichever drawable is
 * current, centering it on the text.
 */
package com.alibaba.android.dingtalkim.mdrender.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.MediaIdUtils;
import com.alibaba.android.dingtalkim.mdrender.view.ImageViewDelegate;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.base.IMUtils;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;

/**
 * 图片span文本
 *
 */
public class ImageSpanAdapter extends ReplacementSpan {
    //图片加载完成的回调
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        // Forwards invalidation of the loaded drawable to the TextView, since a span has no view
        // of its own to redraw.
        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            if (null != textView) {
                textView.invalidate();
            }
        }

        // Scheduling requests are ignored; only invalidation is forwarded.
        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

        }
    };

    //当url链接解析未出来之前的占位图片
    private Drawable placeholder;
    //图片url
    private String source;
    //loadedDrawable url图片加载出来的drawable
    private Drawable loadedDrawable;
    //控件链接TextView，用来获取字号并刷新
    private TextView textView;
    //根据ImageMagician加载图片时需要的imageView
    private ImageViewDelegate imageView;
    //图片加载器
    private ImageMagician imageMagician;
    //消息父类
    private Message message;
    //鉴权码
    private Map<String,AuthMediaParam> authParams;
    //加载图片时传给图片加载器的列表控件
    private AbsListView listView;
    //标示是否已经计算过尺寸并开始加载图片
    private boolean sizeResolved;

    /**
     * Side of the square box the image is fit into, set in loadImage from the view's text size.
     */
    private int maxSize;

    /**
     * Initial placeholder size in dp, used until loadImage resizes it.
     */
    private static final int MAX_SIZE_DP = 14;

    /**
     * Pixel size of the loaded image, also used as the loaded drawable's bounds.
     */
    private int width, height;

    /**
     * Screen density, used to turn the pixel size back into dp for the scaled URL request.
     */
    private float density;

    /**
     * Extra pixels added to the text size when computing maxSize.
     */
    private final int innerImgPadding;


    //设置控件TextView，并开始加载图片
    public void setContentView(TextView view) {
        // Each call with a ready state restarts loading, so attaching to a new view reloads at
        // that view's text size.
        textView = view;
        if (isReady()) {
            loadImage(true);
        }
    }

    /**
     * 初始化
     * @param context 上下文
     * @param imageMagician 图片加载器
     * @param source 图片url
     * @param message 消息父类
     * @param authParam 鉴权码
     * @param listView 列表控件
     */
    public ImageSpanAdapter(Context context, ImageMagician imageMagician, String source, Message message, Map<String,AuthMediaParam> authParam, AbsListView listView) {
        // Context, a non-empty source and the loader are required; message, authParam and listView
        // may be null.
        if (null == context || TextUtils.isEmpty(source) || null == imageMagician) {
            throw new RuntimeException("ImageSpanAdapter params cannot be null");
        }
        this.innerImgPadding = context.getResources().getDimensionPixelOffset(R.dimen.im_md_inner_img_diff);
        this.imageView = new ImageViewDelegate(context);
        this.imageMagician = imageMagician;
        this.source = source;
        this.message = message;
        this.authParams = authParam;
        this.listView = listView;
        placeholder = DingtalkBase.getInstance().getApplication().getResources().
                getDrawable(R.drawable.chatting_default_image);
        int padding = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), MAX_SIZE_DP); //placeholder
        placeholder.setBounds(0, 0, padding, padding);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Null results are ignored, leaving the placeholder or earlier image in place; bounds come
     * from the width and height set in loadImage.
     */
    private void setLoadedDrawable(Drawable drawable) {
        if (null != drawable) {
            loadedDrawable = drawable;
            loadedDrawable.setBounds(0,0,width,height);
            loadedDrawable.setCallback(drawableCallback);
            if (null != textView) {
                textView.invalidate();
            }
        }
    }

    private Drawable currentDrawable() {
        if (loadedDrawable != null) {
            return loadedDrawable;
        }

        return placeholder;
    }

    /**
     * The constructor sets every field checked here except textView, so this waits for
     * setContentView.
     */
    private boolean isReady() {
        return null != textView && null != imageView && null != imageMagician && !TextUtils.isEmpty(source);
    }

    /**
     * 开始加载图片，设置图片的回调
     */
    private void loadImage(boolean onAttach) {

        // Runs on each attach, or once otherwise, guarded by sizeResolved.
        if (onAttach || !sizeResolved) {
            sizeResolved = true;
            // Rounded text size plus padding: a 42.3 px text size with 6 px padding gives 48.
            int maxSize = (int) (this.textView.getTextSize() + 0.5f) + innerImgPadding;
            this.maxSize = maxSize;
            placeholder.setBounds(0, 0, this.maxSize, this.maxSize);
            imageView.setImageListener(new ImageViewDelegate.ImageListener() {
                @Override
                public void onImageDrawableGet(Drawable drawable) {
                    // When a new drawable arrives, the old drawable's callback is cleared first, so
                    // it can no longer invalidate the view after being replaced.
                    if (null != drawable) {
                        releaseDrawable();
                    }
                    setLoadedDrawable(drawable);
                }
            });

            String url = source;
            String authCode = null;
            String authMediaId = null;
            if (authParams != null) {
                // Auth data is looked up by the original source URL.
                AuthMediaParam param = authParams.get(url);
                if (param != null) {
                    authMediaId = param.authMediaId;
                    authCode = param.authCode;
                }
            }
            // When the auth provider requires auth and an auth media id exists, that id replaces
            // the source as the thing to load.
            if (IMEngine.getAuthProvider().useAuth() && !TextUtils.isEmpty(authMediaId)) {
                url = authMediaId;
            }
            String scaleUrl = null;
            if ((MediaIdUtils.isMediaIdUrlOrIsMediaIdString(url))) {
                String orgMediaIdUrl = MediaIdManager.transferToMediaIdFromUrl(url);
                MediaId mediaId;
                try {
                    mediaId = MediaIdManager.transferToMediaIdObj(orgMediaIdUrl);
                    // Both branches scale the longer side to exactly maxSize and the shorter in
                    // proportion, enlarging small images too: 200x100 with maxSize 48 gives 48x24,
                    // and 20x10 gives 48x24 as well.
                    if (mediaId != null && (mediaId.getWidth() > 0 && mediaId.getHeight() > 0)) {
                        if (mediaId.getWidth() >= mediaId.getHeight()) {
                            if (mediaId.getWidth() >= maxSize) {
                                height = (int) ((mediaId.getHeight() * 1.0f / (mediaId.getWidth() * 1.0f / maxSize)) + 0.5f);
                                width = maxSize;
                            } else {
                                float percent = maxSize * 1.0f / mediaId.getWidth();
                                height = (int) (mediaId.getHeight() * percent + 0.5f);
                                width = maxSize;
                            }
                        } else {
                            if (mediaId.getHeight() >= maxSize) {
                                width = (int) ((mediaId.getWidth() * 1.0f / (mediaId.getHeight() * 1.0f / maxSize)) + 0.5f);
                                height = maxSize;
                            } else {
                                float percent = maxSize * 1.0f / mediaId.getHeight();
                                width = (int) (mediaId.getWidth() * percent + 0.5f);
                                height = maxSize;
                            }
                        }
                        if (height <= 0 || width <= 0) {
                            height = width = maxSize;
                        }
                        // The loader's scaling takes dp, so the pixel size is divided by density;
                        // at density 3, 48x24 px becomes 16x8 dp, falling back to pixels if
                        // rounding reaches zero.
                        int h = (int) (height / density + 0.5f);
                        int w = (int) (width / density + 0.5f);
                        if (h <= 0 || w <= 0) {
                            h = height;
                            w = width;
                        }
                        String httpUrl = MediaIdManager.transferToHttpUrl(orgMediaIdUrl);
                        scaleUrl = TFSImageStrategy.getInstance().adapte2PhoneFromDP(httpUrl, w, h);
                    }
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Without a scaled URL or a valid size, the image is requested by its plain URL and
            // shown as a maxSize square.
            if (TextUtils.isEmpty(scaleUrl) || (height <= 0 || width <= 0)) {
                this.width = this.height = this.maxSize;
                scaleUrl = url;
            }
            Map<String,String> auth = null;
            if (null != message) {
                auth = IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(message), authCode, message.extension());
            }

            // The delegate's layout params give the loader its target size.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            imageMagician.setImageDrawable(imageView, scaleUrl, listView, 26, false, false, auth);
            // Redraws so the placeholder appears at its new maxSize bounds.
            textView.invalidate();
        }
    }

    /**
     * Detaches and forgets the loaded drawable, so currentDrawable falls back to the placeholder
     * until a new one is set.
     */
    private void releaseDrawable() {
        if (loadedDrawable != null) {
            loadedDrawable.setCallback(null);
            loadedDrawable = null;
        }
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = currentDrawable();
        canvas.save();
        // center the image vertically on the text
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // Takes the midpoint of the ascent-to-descent band in canvas coordinates: with ascent -40
        // and descent 10, centerY is y - 15, and a 48 px tall drawable is translated to y - 39.
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        int centerY = y + fmPaint.descent - fontHeight / 2;
        int transY = centerY - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Width is bounds.right because the bounds set in this class start at 0; for the
        // placeholder that is maxSize once loading starts, or 14 dp before.
        Drawable drawable = currentDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            // make the image align the text
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            // The line then spans exactly the drawable centered on the text middle: with ascent
            // -40, descent 10 and a 48 px drawable, ascent becomes -39 and descent 9.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

}
