/*
 * Builds an invitation card of avatar, name, QR code and description, stacked vertically on white,
 * and renders it into a bitmap. Callers fill it through the setters, each of which hides its part
 * when given null or an empty string. genSnapshot then measures and lays out the view itself
 * instead of waiting for a parent's layout pass, and returns the drawing cache that the
 * constructor enabled.
 */
package com.alibaba.android.uc.business.circle.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class FaceInviteQrCodeView extends LinearLayout {

    private StrokeCircleImageView avatarView;
    private TextView              nameView;
    private ImageView             qrCodeView;
    private TextView              descView;

    public FaceInviteQrCodeView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        // inflate attaches the layout's children to this view, so the findViewById calls below
        // look them up inside it.
        inflate(context, R.layout.circle_face_invite_qr_code_layout, this);
        avatarView = findViewById(R.id.avatar);
        avatarView.setEnableAnmator(false);
        nameView = findViewById(R.id.name);
        nameView.setTypeface(TypeFaceUtil.createFZTEYS(context));
        nameView.setLineSpacing(ResHelper.dpToPxI(2), 1.0F);
        qrCodeView = findViewById(R.id.qr_code);
        descView = findViewById(R.id.desc);
        descView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        descView.setLineSpacing(ResHelper.dpToPxI(4), 1.0F);
        // Must run before genSnapshot so that getDrawingCache builds a bitmap; the cache is drawn
        // over white.
        setupDrawingCache();
    }

    private void setupDrawingCache() {
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        setDrawingCacheBackgroundColor(Color.WHITE);
    }

    public Bitmap genSnapshot() {
        // The width is exactly 302dp; the height may grow up to the device height but not past it.
        final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(ResHelper.dpToPxI(302), MeasureSpec.EXACTLY);
        final int deviceHeight = SystemInfo.INSTANCE.getDeviceHeight(getContext());
        final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(deviceHeight, MeasureSpec.AT_MOST);
        measure(widthMeasureSpec, heightMeasureSpec);
        // Laying out at the origin gives the view its measured bounds, which set the size of the
        // cached bitmap.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The setters have to be called before this, because the bitmap shows the content as it
        // stands now.
        return getDrawingCache();
    }

    /**
     * A null bitmap hides the whole avatar container, not just the image; none of these setters
     * ever sets a part back to VISIBLE.
     */
    public void setAvatar(Bitmap bitmap) {
        if (bitmap == null) {
            findViewById(R.id.avatar_container).setVisibility(GONE);
        } else {
            avatarView.setImageBitmap(bitmap);
        }
    }

    public void setDesc(String desc) {
        if (StringUtil.isEmpty(desc)) {
            descView.setVisibility(GONE);
        } else {
            descView.setText(desc);
        }
    }

    public void setName(String name) {
        if (StringUtil.isEmpty(name)) {
            nameView.setVisibility(GONE);
        } else {
            nameView.setText(name);
        }
    }

    public void setQrCode(Bitmap bitmap) {
        if (bitmap == null) {
            qrCodeView.setVisibility(GONE);
        } else {
            qrCodeView.setImageBitmap(bitmap);
        }
    }
}
