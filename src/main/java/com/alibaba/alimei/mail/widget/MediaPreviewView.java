/*
 * Shows a picked media Uri as a preview above ok and cancel buttons, and passes those button taps
 * to a PreviewListener. The constructors all build the same inflated layout, so the view is ready
 * before setUri or setClickListener is called. setUri picks image or video from the Uri's last
 * path segment. Images load by file path through the "IMAGE" artifact. Videos load by the full Uri
 * string at screen size, with the video badge shown.
 */
package com.alibaba.alimei.mail.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.pnf.dex2jar5;

import unnamed.AppResources;
import unnamed.ImageLoader;
import unnamed.ViewFinder;

public class MediaPreviewView extends RelativeLayout implements View.OnClickListener {
    private ImageView previewImage;

    private View okButton;

    private View cancelButton;

    private View videoIcon;

    /**
     * Stays null until setClickListener is called; onClick checks for null, so taps before then do
     * nothing.
     */
    private PreviewListener listener;

    public MediaPreviewView(Context context) {
        super(context);
        initView(context);
    }

    public MediaPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MediaPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setClickListener(PreviewListener listener){
        this.listener = listener;
    }

    private void initView(Context context) {
        dex2jar5.report(dex2jar5.isActive() ? 1 : 0);
        // Inflated with no parent, then attached by addView, so the layout root gets default
        // layout params.
        View root = View.inflate(context, AppResources.LayoutRes.cmail_media_preview, null);

        previewImage = (ImageView) ViewFinder.find(root, AppResources.IdRes.img);

        cancelButton = ViewFinder.find(root, AppResources.IdRes.cancel);

        okButton = ViewFinder.find(root, AppResources.IdRes.ok);

        videoIcon = ViewFinder.find(root, AppResources.IdRes.video);

        addView(root);

        // This view handles both buttons and tells them apart by id in onClick.
        okButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
    }

    public void setUri(Uri uri){
        dex2jar5.report(dex2jar5.isActive() ? 1 : 0);
        // A null uri changes nothing, so the last preview stays on screen.
        if (uri != null){
            String lastPath = uri.getLastPathSegment();

            // Image is the default: a null or empty segment stays an image, and endsWith is
            // case-sensitive, so "clip.MP4" is also loaded as an image.
            boolean isImage = true;

            // Files ending in .mp4 are previewed as video
            if (!TextUtils.isEmpty(lastPath)){
                if (lastPath.endsWith(".mp4")){
                    isImage = false;
                }
            }

            if (isImage){
                ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");

                // Only the path part of the Uri is passed, without its scheme.
                magician.setImageDrawable(previewImage, uri.getPath(), null);

                videoIcon.setVisibility(GONE);
            }else {
                // The video frame is requested at full display size, for example 1080 by 1920 on
                // such a screen.
                int w = getContext().getResources().getDisplayMetrics().widthPixels;
                int h = getContext().getResources().getDisplayMetrics().heightPixels;

                ImageLoader.getInstance(getContext()).load(previewImage, uri.toString(), w, h, 2);

                videoIcon.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        dex2jar5.report(dex2jar5.isActive() ? 1 : 0);
        int id = view.getId();

        if (AppResources.IdRes.cancel == id){
            if (listener != null){
                listener.onCancel();
            }
        }else if (AppResources.IdRes.ok == id){
            if (listener != null){
                listener.onOk();
            }
        }
    }

    public interface PreviewListener{
        void onCancel();

        void onOk();
    }
}
