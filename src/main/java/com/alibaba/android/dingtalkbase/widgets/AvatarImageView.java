/*
 * bind stores the name, its short text and the image source, then either clears the picture (or
 * sets the fallback resource) or hands a resolved URL to the ImageMagician loader fetched from
 * Doraemon. onDraw picks a path from the current drawable: none paints the short text on a shape
 * filled with the fixed or name-derived colour, a BitmapDrawable is painted through a BitmapShader
 * scaled to cover the view, and any other drawable is drawn by ImageView inside a clip path.
 * mShape is set by each binding entry point before bind and is read by both the fill and the clip
 * code. The mask and the corner icon are drawn last, over whichever path ran.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaIdManager;

/**
 * Round avatar. With an image (media id or url) it shows the loaded picture clipped to a circle
 * (or a rounded / plain rectangle); without one it draws the last characters of the name in white
 * on a color picked from the name, so the same name always gets the same color.
 */
public class AvatarImageView extends ImageView {

    public static final int DEFAULT_SIZE = 40;
    /**
     * Starting value of mTFSImageSizeDp.
     */
    public static final int DEFAULT_VIEW_SIZE_DP = 40;
    public static final int AVATAR_SIZE_DP = 40;

    /**
     * Shape codes held in mShape; drawShape treats any value other than RECT and ROUND_RECT as a
     * circle, and onDraw clips only for CIRCLE and ROUND_RECT.
     */
    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_RECT = 1;
    private static final int SHAPE_ROUND_RECT = 2;

    /**
     * Palette indexed by getAvatarColor; its length is the modulus of the hash, so adding or
     * removing entries changes the colour of existing names.
     */
    private static final int[] AVATAR_COLORS = {
            0xFF3296FA, 0xFF5C8DF6, 0xFF15BC83, 0xFF78C06E, 0xFFFF943E,
            0xFFF65E5E, 0xFF9B7FFA, 0xFF4ABFFF, 0xFFFFB636, 0xFF4CC5B8
    };

    /**
     * Paints and geometry are allocated once and reused on every draw; mRect is reset to the view
     * size at the start of onDraw.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half-transparent white set in the constructor, drawn over the avatar for the inactive and
     * burn-chat states.
     */
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mClipPath = new Path();

    private String mName;
    /**
     * Derived from mName by shortName in bind; null or empty means no text is drawn.
     */
    private String mShowText;
    private String mMediaId;
    /**
     * Stays as set until the next setAvatar, setRectAvatar or setRoundRectAvatar call.
     */
    private int mShape = SHAPE_CIRCLE;
    /**
     * Applied only inside bind, and only when there is neither an image source nor a short text; 0
     * means none.
     */
    private int mDefaultRes;
    /** Background of the text avatar instead of the name's colour; 0 for the name's colour. */
    private int mDefaultColor;
    /**
     * 0 means no corner icon; otherwise the resource is looked up on every draw.
     */
    private int mRightBottomIcon;
    /**
     * Only stored and read back through its accessors in this class.
     */
    private int mTFSImageSizeDp = DEFAULT_VIEW_SIZE_DP;
    /**
     * Either flag alone draws the same white mask.
     */
    private boolean mBurnChat;
    private boolean mShowInactiveMask;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 14sp is converted to pixels here because Paint sizes are in pixels.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        mMaskPaint.setColor(0x80FFFFFF);
        // CENTER_CROP matters only for the super.onDraw path; the bitmap path does its own cover
        // scaling.
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Color of the text avatar for this name (or user id); stable for equal input.
     */
    public int getAvatarColor(String userId) {
        // Null or empty input maps to the first colour so a text avatar always has a background.
        if (TextUtils.isEmpty(userId)) {
            return AVATAR_COLORS[0];
        }
        int hash = userId.hashCode();
        // Masking the sign bit keeps the index non-negative for negative hashes; e.g. hash -7
        // becomes 2147483641, and 2147483641 % 10 = 1.
        return AVATAR_COLORS[(hash & Integer.MAX_VALUE) % AVATAR_COLORS.length];
    }

    public void setTextSize(float sizeSp) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics()));
        // Redraw needed because onDraw reads the paint's size.
        invalidate();
    }

    public void setTFSImageSize(int sizeDp) {
        mTFSImageSizeDp = sizeDp;
    }

    public int getTFSImageSize() {
        return mTFSImageSizeDp;
    }

    /**
     * Takes effect at the next bind, not on the image already shown.
     */
    public void setDefaultRes(int resId) {
        mDefaultRes = resId;
    }

    public void setDefaultColor(int color) {
        // Redraws only on a change; 0 goes back to the name-derived colour.
        if (mDefaultColor != color) {
            mDefaultColor = color;
            invalidate();
        }
    }

    public void clearDefaultRes() {
        mDefaultRes = 0;
    }

    public void setBurnChat(boolean burnChat) {
        if (mBurnChat != burnChat) {
            mBurnChat = burnChat;
            invalidate();
        }
    }

    public void setShowInactiveMask(boolean show) {
        if (mShowInactiveMask != show) {
            mShowInactiveMask = show;
            invalidate();
        }
    }

    /**
     * Always redraws, even when the id is unchanged.
     */
    public void setRightBottomIcon(int resId) {
        mRightBottomIcon = resId;
        invalidate();
    }

    public void setAvatar(String name, String mediaId) {
        setAvatar(name, mediaId, null);
    }

    /**
     * Only an AbsListView context is passed to the loader; any other view is treated like null.
     */
    public void setAvatar(String name, String mediaId, View asyncContext) {
        mShape = SHAPE_CIRCLE;
        bind(name, mediaId, asyncContext);
    }

    /** Shows the icon (media id or URL); while it loads or when it is empty, the name's initials. */
    public void setNameAndIcon(String name, String icon) {
        setAvatar(name, icon, null);
    }

    /**
     * showAvatar, loadAvatar, bindAvatar, loadImage and setAvatarInfo all forward to setAvatar and
     * so all reset the shape to a circle.
     */
    public void showAvatar(String name, String mediaId) {
        setAvatar(name, mediaId, null);
    }

    public void showAvatar(String name, String mediaId, View asyncContext) {
        setAvatar(name, mediaId, asyncContext);
    }

    public void loadAvatar(String name, String mediaId) {
        setAvatar(name, mediaId, null);
    }

    public void loadAvatar(String name, String mediaId, View asyncContext) {
        setAvatar(name, mediaId, asyncContext);
    }

    public void bindAvatar(String name, String mediaId) {
        setAvatar(name, mediaId, null);
    }

    public void loadImage(String name, String mediaId) {
        setAvatar(name, mediaId, null);
    }

    public void setAvatarInfo(String name, String mediaId, View asyncContext) {
        setAvatar(name, mediaId, asyncContext);
    }

    public void setRectAvatar(String name, String mediaId) {
        mShape = SHAPE_RECT;
        bind(name, mediaId, null);
    }

    public void setRoundRectAvatar(String name, String mediaId, View asyncContext) {
        mShape = SHAPE_ROUND_RECT;
        bind(name, mediaId, asyncContext);
    }

    private void bind(String name, String mediaId, View asyncContext) {
        mName = name;
        // Computed even when an image will load, because onDraw shows the text while the drawable
        // is still null.
        mShowText = shortName(name);
        mMediaId = mediaId;
        if (TextUtils.isEmpty(mediaId)) {
            // The fallback resource replaces the text only when there is no text; e.g. name null
            // with mDefaultRes set shows the resource, while a name shows its initials.
            if (mDefaultRes != 0 && TextUtils.isEmpty(mShowText)) {
                super.setImageResource(mDefaultRes);
            } else {
                super.setImageDrawable(null);
            }
            invalidate();
            return;
        }
        String url = mediaId;
        try {
            // A media id is turned into an HTTP URL; if conversion throws, the raw value is passed
            // to the loader as is.
            if (MediaIdManager.isMediaIdUri(mediaId)) {
                url = MediaIdManager.transferToHttpUrl(mediaId);
            }
        } catch (Exception e) {
            url = mediaId;
        }
        // Clears the old picture so the text avatar shows until the loader sets the new one.
        super.setImageDrawable(null);
        ImageMagician magician = null;
        try {
            // If the loader cannot be obtained, no image is requested and only the text avatar
            // remains.
            magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        } catch (RuntimeException e) {
            magician = null;
        }
        if (magician != null) {
            AbsListView listView = asyncContext instanceof AbsListView ? (AbsListView) asyncContext : null;
            magician.setImageDrawable(this, url, listView);
        }
        invalidate();
    }

    /**
     * The text shown without a picture: the last two characters of a Chinese name, the first two
     * letters (upper case) of a latin name.
     */
    private static String shortName(String name) {
        if (name == null) {
            return null;
        }
        // Only the last character is tested for Han script; e.g. a three-character Han name keeps
        // its last two characters, and "zhang san" gives "ZH". Names of two characters or fewer
        // come back unchanged, not upper-cased.
        String n = name.trim();
        if (n.length() <= 2) {
            return n;
        }
        char c = n.charAt(n.length() - 1);
        if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
            return n.substring(n.length() - 2);
        }
        return n.substring(0, 2).toUpperCase();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The whole view is used; padding is not taken into account.
        mRect.set(0, 0, w, h);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            if (!TextUtils.isEmpty(mShowText)) {
                // A non-zero mDefaultColor wins over the colour from the name.
                mBgPaint.setColor(mDefaultColor != 0 ? mDefaultColor : getAvatarColor(mName));
                drawShape(canvas, mBgPaint);
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                // Centres the text vertically: ascent is negative, so with h 120, ascent -30 and
                // descent 8, y = 60 + 11 = 71.
                float y = h / 2f - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(mShowText, w / 2f, y, mTextPaint);
            }
        } else if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // Cover scale: the larger ratio fills both sides; view 100x100 with bitmap 200x100
            // gives scale 1 and a shift of -50 on x. Math.max(1, …) avoids dividing by a zero-size
            // bitmap.
            float scale = Math.max(w / (float) Math.max(1, bitmap.getWidth()), h / (float) Math.max(1, bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(matrix);
            mBitmapPaint.setShader(shader);
            // Filling the shape with the shader paint clips the picture to the shape without a
            // clip path.
            drawShape(canvas, mBitmapPaint);
        } else {
            // Non-bitmap drawables go through ImageView's own drawing; the rectangle shape needs
            // no clip.
            int save = canvas.save();
            mClipPath.reset();
            if (mShape == SHAPE_CIRCLE) {
                mClipPath.addOval(mRect, Path.Direction.CW);
                canvas.clipPath(mClipPath);
            } else if (mShape == SHAPE_ROUND_RECT) {
                // Corner radius is one eighth of the shorter side, e.g. 10 for 80x80; drawShape
                // uses the same formula so fill and clip match.
                float r = Math.min(mRect.width(), mRect.height()) / 8f;
                mClipPath.addRoundRect(mRect, r, r, Path.Direction.CW);
                canvas.clipPath(mClipPath);
            }
            super.onDraw(canvas);
            // Restoring lifts the clip before the mask and corner icon are drawn.
            canvas.restoreToCount(save);
        }
        if (mShowInactiveMask || mBurnChat) {
            drawShape(canvas, mMaskPaint);
        }
        if (mRightBottomIcon != 0) {
            Drawable icon = getResources().getDrawable(mRightBottomIcon);
            if (icon != null) {
                // The icon takes a third of the shorter side at the bottom-right corner; e.g.
                // 90x90 gives bounds 60,60 to 90,90.
                int size = Math.min(w, h) / 3;
                icon.setBounds(w - size, h - size, w, h);
                icon.draw(canvas);
            }
        }
    }

    private void drawShape(Canvas canvas, Paint paint) {
        if (mShape == SHAPE_RECT) {
            canvas.drawRect(mRect, paint);
        } else if (mShape == SHAPE_ROUND_RECT) {
            float r = Math.min(mRect.width(), mRect.height()) / 8f;
            canvas.drawRoundRect(mRect, r, r, paint);
        } else {
            canvas.drawOval(mRect, paint);
        }
    }
}
