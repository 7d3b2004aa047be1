/*
 * Provides a base for list-style cells: a ViewGroup that inflates a layout chosen by the subclass
 * into itself, reads divider and indicator attributes, and draws optional top and bottom divider
 * lines. The inner ViewHolder caches child lookups by id and offers setters for text, edit fields,
 * images, avatars, listeners and an indicator badge; these skip ids that are absent, and several
 * hide a view when given empty content. The attribute constructor runs initView first, then the
 * BaseCell attributes, then the subclass styleable through initStyleable, so subclass hooks see a
 * layout that is already inflated. Subclasses do their own measuring and layout with the
 * margin-aware helpers here, which assume every child carries MarginLayoutParams. Divider
 * visibility lives in a bit field that onDraw reads.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.android.dingtalkbase.widgets.views.ads.ViewObject;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Base cell of uidic
 */
public abstract class BaseCell extends ViewGroup implements Cell {
    /**
     * Dispatcher checked at the top of each implemented method: when AndroidInstantRuntime.support
     * accepts the method's key, the call is forwarded with this and the arguments, and the local
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * view holder
     */
    public class ViewHolder {
        /**
         * Plays the same dispatch role for the holder's methods as the outer class's field does
         * for the cell's.
         */
        private static transient IpChange $ipChange;
        /**
         * Because inflation attaches to the parent, this holds the cell itself, so every lookup
         * searches the whole cell.
         */
        private View rootView;
        private ImageMagician magician;
        /**
         * Maps view ids to found views; nothing is ever removed, so a view swapped out after its
         * first lookup stays cached.
         */
        private final SparseArray<View> viewCache = new SparseArray<>();

        /**
         * 构造函数
         *
         * @param context
         * @param layoutRes
         * @param parent
         */
        public ViewHolder(Context context, int layoutRes, ViewGroup parent) {
            // With attachToRoot true, inflate returns the parent rather than the inflated root,
            // which is why rootView ends up as the cell.
            rootView = LayoutInflater.from(context).inflate(layoutRes, parent, true);
            // The image loader is fetched once per holder and reused by every loadImage call.
            magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }

        /**
         * 设置Image的大小
         *
         * @param view
         * @param size
         */
        private void setViewSize(View view, int size) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52324")) {
                ipChange$.ipc$dispatch("52324", new Object[]{this, view, Integer.valueOf(size)});
                return;
            }
            // The cast requires any existing layout params to be MarginLayoutParams; a view
            // carrying another params type fails here.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // A view without params gets fresh square params plus a right margin of
            // cell_margin_size, separating it from what follows. Views that already have params
            // keep their margins and only change size.
            if (lp == null) {
                lp = new ViewGroup.MarginLayoutParams(size, size);
                lp.setMargins(0, 0, BaseCell.this.getResources().getDimensionPixelOffset(R.dimen.cell_margin_size), 0);
            } else {
                lp.width = size;
                lp.height = size;
            }
            view.setLayoutParams(lp);
        }

        /**
         * 根据ImageSize获取图像的宽度
         *
         * @param size
         * @return
         */
        private int getImageSizePx(Cell.ImageSize size) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52337")) {
                return ((Integer) ipChange$.ipc$dispatch("52337", new Object[]{this, size})).intValue();
            }
            // Maps each size constant to its own dimension in pixels. The default branch gives any
            // other constant the SIZE_S dimension. Callers check for null before calling, since a
            // switch on null throws.
            switch (size) {
                case SIZE_XXS:
                    return BaseCell.this.getResources().getDimensionPixelSize(R.dimen.uidic_cell_image_size_xxs);
                case SIZE_XS:
                    return BaseCell.this.getResources().getDimensionPixelSize(R.dimen.uidic_cell_image_size_xs);
                case SIZE_S:
                    return BaseCell.this.getResources().getDimensionPixelSize(R.dimen.uidic_cell_image_size_s);
                case SIZE_M:
                    return BaseCell.this.getResources().getDimensionPixelSize(R.dimen.uidic_cell_image_size_m);
                case SIZE_L:
                    return BaseCell.this.getResources().getDimensionPixelSize(R.dimen.uidic_cell_image_size_l);
                case SIZE_XL:
                    return BaseCell.this.getResources().getDimensionPixelSize(R.dimen.uidic_cell_image_size_xl);
                case SIZE_XXL:
                    return BaseCell.this.getResources().getDimensionPixelSize(R.dimen.uidic_cell_image_size_xxl);
                default:
                    return BaseCell.this.getResources().getDimensionPixelSize(R.dimen.uidic_cell_image_size_s);
            }
        }

        /**
         * 加载图片
         * @param imageView
         * @param imageUri
         * @param imageType
         * @param asyncContext
         */
        private void loadImage(ImageView imageView, String imageUri, int imageType, AbsListView asyncContext) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52350")) {
                ipChange$.ipc$dispatch("52350", new Object[]{this, imageView, imageUri, Integer.valueOf(imageType), asyncContext});
            } else {
                // The holder's loader does the work; the two false flags and the trailing null are
                // passed unchanged for every image.
                this.magician.setImageDrawable(imageView, imageUri, asyncContext, imageType, false, false, null);
            }
        }

        protected void addView(View child, ViewGroup.LayoutParams params) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52319")) {
                ipChange$.ipc$dispatch("52319", new Object[]{this, child, params});
                return;
            }
            // Custom children go into the cell_custom_content container, not straight into the
            // cell. A layout without that id throws, while a null child is silently ignored.
            ViewGroup customContent = (ViewGroup) getView(R.id.cell_custom_content);
            if (customContent == null) {
                throw new UnsupportedOperationException(getClass().getName() + " The cell has no cell_custom_content.");
            } else if (child != null) {
                // The container is revealed once it receives its first child.
                if (customContent.getVisibility() != View.VISIBLE) {
                    customContent.setVisibility(View.VISIBLE);
                }
                // Without params, the container's own default params are used for the child.
                if (params == null) {
                    customContent.addView(child);
                } else {
                    customContent.addView(child, params);
                }
            }
        }

        protected String getEditText(int resId) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52331")) {
                return (String) ipChange$.ipc$dispatch("52331", new Object[]{this, Integer.valueOf(resId)});
            }
            EditText view = (EditText) getView(resId);
            // Returns an empty string when the id is missing or the field has no text, so callers
            // never get null.
            return (view == null || view.getText() == null) ? "" : view.getText().toString();
        }

        public <T extends View> T getView(int id) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52344")) {
                return (T) ((View) ipChange$.ipc$dispatch("52344", new Object[]{this, Integer.valueOf(id)}));
            }
            // A null lookup result is also put in the cache, but a null entry reads as a miss, so
            // ids that are absent are searched again on every call.
            View view = this.viewCache.get(id);
            if (view == null) {
                view = this.rootView.findViewById(id);
                this.viewCache.put(id, view);
            }
            return (T) view;
        }

        protected void setAvatar(String cachedTFSImageUri, String assistKey, AbsListView asyncContext) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52353")) {
                ipChange$.ipc$dispatch("52353", new Object[]{this, cachedTFSImageUri, assistKey, asyncContext});
                return;
            }
            // The layout must define cell_left_avatar, or this throws.
            AvatarImageView avatarImageView = (AvatarImageView) getView(R.id.cell_left_avatar);
            if (avatarImageView == null) {
                throw new UnsupportedOperationException(getClass().getName() + " The cell has no cell_left_avatar.");
            } else if (TextUtils.isEmpty(cachedTFSImageUri) && TextUtils.isEmpty(assistKey)) {
                avatarImageView.setVisibility(View.GONE);
            } else {
                avatarImageView.setVisibility(View.VISIBLE);
                avatarImageView.setAvatar(cachedTFSImageUri, assistKey, asyncContext);
            }
        }

        protected void setAvatarSize(AvatarImageView view, float textSize, Cell.ImageSize imageSize) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52358")) {
                ipChange$.ipc$dispatch("52358", new Object[]{this, view, Float.valueOf(textSize), imageSize});
                return;
            }
            // A null view or a null size makes this a no-op.
            if (view != null && imageSize != null) {
                int width = getImageSizePx(imageSize);
                // A text size of zero or less is derived from the image width: width in dp divided
                // by three. For example, 120 px at density 3 is 40 dp, giving 13.33.
                if (textSize <= 0.0f) {
                    textSize = ((float) width) / (BaseCell.this.getResources().getDisplayMetrics().density * 3.0f);
                }
                view.setTextSize(textSize);
                // The same pixel width drives the avatar's image size and its layout params,
                // keeping the two in step.
                view.setTFSImageSize(width);
                setViewSize(view, width);
            }
        }

        protected void setCompoundDrawables(int tvResId, int startResId, int endResId) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52363")) {
                ipChange$.ipc$dispatch("52363", new Object[]{this, Integer.valueOf(tvResId), Integer.valueOf(startResId), Integer.valueOf(endResId)});
                return;
            }
            TextView textView = (TextView) getView(tvResId);
            if (textView != null) {
                // Resource ids go to the start and end slots with top and bottom cleared; passing
                // 0 removes the drawable on that side.
                textView.setCompoundDrawablesWithIntrinsicBounds(startResId, 0, endResId, 0);
            }
        }

        protected void setEditColor(int resId, ColorStateList colors) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52373")) {
                ipChange$.ipc$dispatch("52373", new Object[]{this, Integer.valueOf(resId), colors});
                return;
            }
            // A null colour list leaves the current colours untouched.
            if (colors != null) {
                EditText view = (EditText) getView(resId);
                if (view != null) {
                    view.setTextColor(colors);
                }
            }
        }

        protected void setEditHint(int resId, String hint) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52380")) {
                ipChange$.ipc$dispatch("52380", new Object[]{this, Integer.valueOf(resId), hint});
                return;
            }
            // Unlike setText, this never changes visibility, so an empty hint still leaves the
            // field shown.
            EditText edt = (EditText) getView(resId);
            if (edt != null) {
                edt.setHint(hint);
            }
        }

        protected void setEditHintColor(int resId, ColorStateList colors) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52390")) {
                ipChange$.ipc$dispatch("52390", new Object[]{this, Integer.valueOf(resId), colors});
                return;
            }
            if (colors != null) {
                EditText view = (EditText) getView(resId);
                if (view != null) {
                    view.setHintTextColor(colors);
                }
            }
        }

        protected void setEditSize(int resId, float textSize) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52405")) {
                ipChange$.ipc$dispatch("52405", new Object[]{this, Integer.valueOf(resId), Float.valueOf(textSize)});
                return;
            }
            // Negative sizes are ignored, while 0 is applied. Callers pass px
            // here.
            if (textSize >= 0.0f) {
                EditText view = (EditText) getView(resId);
                if (view != null) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }

        protected void setEditText(int resId, String text) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52413")) {
                ipChange$.ipc$dispatch("52413", new Object[]{this, Integer.valueOf(resId), text});
                return;
            }
            EditText edt = (EditText) getView(resId);
            if (edt != null) {
                edt.setText(text);
            }
        }

        protected void setEditTextMaxLen(int resId, int maxLen) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52420")) {
                ipChange$.ipc$dispatch("52420", new Object[]{this, Integer.valueOf(resId), Integer.valueOf(maxLen)});
                return;
            }
            // Replaces all existing input filters with one length filter. A maxLen of 0 accepts no
            // input and negative values are ignored.
            if (maxLen >= 0) {
                EditText view = (EditText) getView(resId);
                if (view != null) {
                    view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
                }
            }
        }

        protected void setEditTextStyle(int resId, int size, int color) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52428")) {
                ipChange$.ipc$dispatch("52428", new Object[]{this, Integer.valueOf(resId), Integer.valueOf(size), Integer.valueOf(color)});
                return;
            }
            EditText edt = (EditText) getView(resId);
            if (edt != null) {
                // Sizes here are in dp, and 0 keeps the current size. The colour is
                // applied even when the size is skipped.
                if (size > 0) {
                    edt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) size);
                }
                edt.setTextColor(color);
            }
        }

        protected void setImageDrawable(int resId, int defaultRes, String cachedTFSImageUri, AbsListView asyncContext) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52436")) {
                ipChange$.ipc$dispatch("52436", new Object[]{this, Integer.valueOf(resId), Integer.valueOf(defaultRes), cachedTFSImageUri, asyncContext});
                return;
            }
            // Visibility is set first: the view is shown when there is a placeholder resource or a
            // URI, and hidden when both are missing.
            ImageView imageView = (ImageView) getView(resId);
            if (imageView != null) {
                if (defaultRes > 0 || !TextUtils.isEmpty(cachedTFSImageUri)) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                // A positive defaultRes is shown at once as a placeholder while the remote image
                // loads.
                if (defaultRes > 0) {
                    imageView.setImageResource(defaultRes);
                }
                // The loader gets type 2 for URIs ending in ".gif" in any case and 9 otherwise,
                // including empty URIs. For example, "a.GIF" gives 2 and "a.png" gives 9.
                // loadImage runs even when the URI is empty.
                loadImage(imageView, cachedTFSImageUri, (TextUtils.isEmpty(cachedTFSImageUri) || !cachedTFSImageUri.toUpperCase().endsWith(".GIF")) ? 9 : 2, asyncContext);
            }
        }

        protected void setImageSize(ImageView imageView, Cell.ImageSize imageSize) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52449")) {
                ipChange$.ipc$dispatch("52449", new Object[]{this, imageView, imageSize});
                return;
            }
            // Null arguments are ignored; otherwise the size constant becomes a pixel dimension
            // and both sides are set square.
            if (imageView != null && imageSize != null) {
                setViewSize(imageView, getImageSizePx(imageSize));
            }
        }

        protected void setIndicator(ViewObject viewObject) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52455")) {
                ipChange$.ipc$dispatch("52455", new Object[]{this, viewObject});
                return;
            }
            // Cells without a cell_indicator view throw rather than ignore the call.
            AdsView indicator = (AdsView) getView(R.id.cell_indicator);
            if (indicator == null) {
                throw new UnsupportedOperationException(getClass().getName() + " not support this operate for it has no any indicator.");
            }
            indicator.updateContent(viewObject);
        }

        /**
         * Public so that callers outside the cell can attach listeners; an id that does not exist
         * does nothing.
         */
        public void setOnClickListener(int resId, View.OnClickListener listener) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52462")) {
                ipChange$.ipc$dispatch("52462", new Object[]{this, Integer.valueOf(resId), listener});
                return;
            }
            View view = getView(resId);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }

        public void setOnFocusChangeListener(int resId, View.OnFocusChangeListener listener) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52469")) {
                ipChange$.ipc$dispatch("52469", new Object[]{this, Integer.valueOf(resId), listener});
                return;
            }
            View view = getView(resId);
            if (view != null) {
                view.setOnFocusChangeListener(listener);
            }
        }

        protected void setText(int resId, String text) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52476")) {
                ipChange$.ipc$dispatch("52476", new Object[]{this, Integer.valueOf(resId), text});
                return;
            }
            // The default font is applied on every call, before the text is checked, so even a
            // hidden view gets the typeface.
            TextView textView = (TextView) getView(resId);
            if (textView != null) {
                TypefaceManager.setTextViewDefaultFont(textView);
                // Empty or null text hides the view (GONE) instead of showing a blank line, and
                // the old text is kept.
                if (!TextUtils.isEmpty(text)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                    return;
                }
                textView.setVisibility(View.GONE);
            }
        }

        protected void setTextColor(int resId, ColorStateList colors) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52483")) {
                ipChange$.ipc$dispatch("52483", new Object[]{this, Integer.valueOf(resId), colors});
                return;
            }
            if (colors != null) {
                TextView textview = (TextView) getView(resId);
                if (textview != null) {
                    textview.setTextColor(colors);
                }
            }
        }

        protected void setTextOnClickListener(int viewRes, View.OnClickListener click) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52487")) {
                ipChange$.ipc$dispatch("52487", new Object[]{this, Integer.valueOf(viewRes), click});
                return;
            }
            // A missing id is ignored, matching the generic setOnClickListener but limited to
            // TextView ids.
            TextView textview = (TextView) getView(viewRes);
            if (textview != null) {
                textview.setOnClickListener(click);
            }
        }

        protected void setTextSize(TextView view, int size) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52497")) {
                ipChange$.ipc$dispatch("52497", new Object[]{this, view, Integer.valueOf(size)});
                return;
            }
            // The size is in dp here, unlike the pixel overload below. The view must not be null,
            // since it is not checked. Zero is applied and negative values are skipped.
            if (size >= 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) size);
            }
        }

        protected void setTextTypeFace(int resId, Typeface tf) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52505")) {
                ipChange$.ipc$dispatch("52505", new Object[]{this, Integer.valueOf(resId), tf});
                return;
            }
            TextView text = (TextView) getView(resId);
            if (text != null && tf != null) {
                text.setTypeface(tf);
            }
        }

        protected void setTextViewSingleLine(int id, boolean singleLine) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52514")) {
                ipChange$.ipc$dispatch("52514", new Object[]{this, Integer.valueOf(id), Boolean.valueOf(singleLine)});
                return;
            }
            TextView textview = (TextView) getView(id);
            if (textview != null) {
                textview.setSingleLine(singleLine);
            }
        }

        /**
         * 设置Text的字体大小和颜色
         *
         * @param resId
         * @param size
         * @param color
         */
        protected void setTextViewStyle(int resId, int size, int color) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52522")) {
                ipChange$.ipc$dispatch("52522", new Object[]{this, Integer.valueOf(resId), Integer.valueOf(size), Integer.valueOf(color)});
                return;
            }
            TextView textview = (TextView) getView(resId);
            if (textview == null) {
                return;
            }
            // A size of zero or below keeps the current size, but the colour is always applied.
            if (size > 0) {
                textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) size);
            }
            textview.setTextColor(color);
        }

        protected void setTextSize(int resId, float textSize) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52502")) {
                ipChange$.ipc$dispatch("52502", new Object[]{this, Integer.valueOf(resId), Float.valueOf(textSize)});
                return;
            }
            // The size is in pixels; negative values are ignored.
            if (textSize >= 0.0f) {
                TextView text = (TextView) getView(resId);
                if (text != null) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }

        protected void setEditHintColor(int resId, int color) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52397")) {
                ipChange$.ipc$dispatch("52397", new Object[]{this, Integer.valueOf(resId), Integer.valueOf(color)});
                return;
            }
            // Int-colour variant of the ColorStateList overload above; unlike that one, every
            // colour value is applied.
            EditText edt = (EditText) getView(resId);
            if (edt != null) {
                edt.setHintTextColor(color);
            }
        }

        protected void setImageDrawable(int id, Drawable drawable) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "52444")) {
                ipChange$.ipc$dispatch("52444", new Object[]{this, Integer.valueOf(id), drawable});
                return;
            }
            ImageView imageView = (ImageView) getView(id);
            if (imageView != null) {
                // A null drawable hides the view rather than clearing it, so its last image stays
                // set but invisible.
                if (drawable != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(drawable);
                    return;
                }
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static defaults read once when the class loads and shared by every cell; changes to
     * resources afterwards do not reach them.
     */
    private static final int dividerColor;
    private static final int horizontalPadding;
    private static final int verticalPadding;
    /**
     * Not assigned anywhere in this class.
     */
    protected ImageMagician mMagician;
    protected ViewHolder mViewHolder;
    /**
     * X position where AlignContent dividers start; it stays 0 until a subclass calls
     * setContentCoordinate.
     */
    private int contentCoordinate = 0;
    private Cell.DividerAlign topDividerAlign = Cell.DividerAlign.AlignParent;
    /**
     * Field initializers run in declaration order, so this copies the top alignment's initial
     * value, AlignParent.
     */
    private Cell.DividerAlign bottomDividerAlign = this.topDividerAlign;
    /**
     * Bit field where bit 2 hides the top divider and bit 8 hides the bottom one; a set bit means
     * hidden.
     */
    private int dividerFlags;
    /**
     * Shared stroke for both dividers; setDividerColor and the dividerColor attribute both
     * recolour it.
     */
    private Paint dividerPaint;

    /**
     * Layout resource inflated into the cell; it is called from initView during construction,
     * before subclass fields are assigned, so it must not depend on them.
     */
    protected abstract int getLayout();

    /**
     * Attribute set read after the base attributes; its TypedArray is passed to initStyleable and
     * recycled straight after.
     */
    protected abstract int[] getStyleable();

    protected abstract void initStyleable(TypedArray typedArray);

    public BaseCell(Context context) {
        super(context);
        // The code-only constructor inflates and sets defaults but reads no attributes, so
        // dividers stay hidden and no indicator is set up.
        initView();
    }

    public BaseCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come first: initIndicatorStyleable and initStyleable look up child views
        // that only exist after initView.
        initView();
        TypedArray baseCellAttr = context.obtainStyledAttributes(attrs, R.styleable.BaseCell);
        if (baseCellAttr != null) {
            // Dividers are configured before the indicator; both read the same TypedArray, which
            // is recycled only after both have run.
            initDividerStyleable(baseCellAttr);
            initIndicatorStyleable(baseCellAttr);
            baseCellAttr.recycle();
        }
        TypedArray styles = context.obtainStyledAttributes(attrs, getStyleable());
        if (styles != null) {
            initStyleable(styles);
            styles.recycle();
        }
    }

    static {
        // The resources come from the global context rather than the view's own context.
        Resources r = Doraemon.getContext().getResources();
        dividerColor = r.getColor(R.color.ui_common_level1_line_bg_color);
        verticalPadding = r.getDimensionPixelSize(R.dimen.uidic_cell_horizontal_padding);
        horizontalPadding = r.getDimensionPixelSize(R.dimen.uidic_cell_horizontal_padding);
    }

    private void initView() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52727")) {
            ipChange$.ipc$dispatch("52727", new Object[]{this});
            return;
        }
        mViewHolder = new ViewHolder(getContext(), getLayout(), this);
        // Each side with zero padding falls back to the default, so padding of exactly 0 cannot be
        // set through XML or the parent constructor. For example, left 0 and top 12 become the
        // horizontal default and 12.
        int top = getPaddingTop() == 0 ? verticalPadding : getPaddingTop();
        int bottom = getPaddingBottom() == 0 ? verticalPadding : getPaddingBottom();
        setPadding(getPaddingLeft() == 0 ? horizontalPadding : getPaddingLeft(), top, getPaddingRight() == 0 ? horizontalPadding : getPaddingRight(), bottom);
        // A background set by style or XML is kept; the cell background is applied only when none
        // exists.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.ui_common_cell_bg);
        }
        setClickable(true);
        // Both dividers start hidden; the attribute constructor may then show them through
        // initDividerStyleable.
        disableDividers();
        initDividerPaint();
    }

    // Replaces the bits selected by mask and reports whether any flag changed.
    private boolean updateDividerFlags(int newFlags, int mask) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52761")) {
            return ((Boolean) ipChange$.ipc$dispatch("52761", new Object[]{this, Integer.valueOf(newFlags), Integer.valueOf(mask)})).booleanValue();
        }
        int oldFlags = this.dividerFlags;
        // Bits outside mask keep their old values and bits inside take newFlags. For example, old
        // 10 with newFlags 0 and mask 2 gives 8, and the XOR is non-zero, so it returns true. With
        // newFlags 2 the value stays 10 and it returns false.
        this.dividerFlags = (~mask & oldFlags) | (newFlags & mask);
        return (this.dividerFlags ^ oldFlags) != 0;
    }

    // Bit 2 hides the top divider, bit 8 hides the bottom divider.
    private void disableDividers() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52689")) {
            ipChange$.ipc$dispatch("52689", new Object[]{this});
            return;
        }
        this.dividerFlags |= 2;
        this.dividerFlags |= 8;
    }

    private void initDividerPaint() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52696")) {
            ipChange$.ipc$dispatch("52696", new Object[]{this});
            return;
        }
        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(true);
        this.dividerPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is in pixels and does not scale with display density.
        this.dividerPaint.setStrokeWidth(1.5f);
        this.dividerPaint.setColor(dividerColor);
    }

    private void drawTopDivider(Canvas canvas, int viewWidth) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52598")) {
            ipChange$.ipc$dispatch("52598", new Object[]{this, canvas, Integer.valueOf(viewWidth)});
            return;
        }
        // AlignHeader starts at the left padding, AlignContent at contentCoordinate, and any other
        // value spans the full width from x 0. The line is drawn at y 0.
        switch (this.topDividerAlign) {
            case AlignHeader:
                canvas.drawLine((float) getPaddingLeft(), 0.0f, (float) viewWidth, 0.0f, this.dividerPaint);
                break;
            case AlignContent:
                canvas.drawLine((float) this.contentCoordinate, 0.0f, (float) viewWidth, 0.0f, this.dividerPaint);
                break;
            default:
                canvas.drawLine(0.0f, 0.0f, (float) viewWidth, 0.0f, this.dividerPaint);
                break;
        }
    }

    private void drawBottomDivider(Canvas canvas, int viewWidth, int viewHeight) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52587")) {
            ipChange$.ipc$dispatch("52587", new Object[]{this, canvas, Integer.valueOf(viewWidth), Integer.valueOf(viewHeight)});
            return;
        }
        // Same alignment rules as the top divider, drawn at y equal to the measured height.
        switch (this.bottomDividerAlign) {
            case AlignHeader:
                canvas.drawLine((float) getPaddingLeft(), (float) viewHeight, (float) viewWidth, (float) viewHeight, this.dividerPaint);
                return;
            case AlignContent:
                canvas.drawLine((float) this.contentCoordinate, (float) viewHeight, (float) viewWidth, (float) viewHeight, this.dividerPaint);
                return;
            default:
                canvas.drawLine(0.0f, (float) viewHeight, (float) viewWidth, (float) viewHeight, this.dividerPaint);
                return;
        }
    }

    protected void initIndicatorStyleable(TypedArray baseCellAttr) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52719")) {
            ipChange$.ipc$dispatch("52719", new Object[]{this, baseCellAttr});
            return;
        }
        // Runs only when the indicator attribute is true and the layout has a cell_indicator view;
        // otherwise the attribute is ignored without error.
        if (baseCellAttr.getBoolean(R.styleable.BaseCell_indicator, false) && getView(R.id.cell_indicator) != null) {
            ViewObject viewObject = new ViewObject();
            viewObject.setIsShow(true);
            // With no indicator_type attribute the type is 1; each matching style then reads only
            // its own attributes, so count, text or icon attributes for other styles are ignored.
            viewObject.setType(baseCellAttr.getInteger(R.styleable.BaseCell_indicator_type, 1));
            if (viewObject.getType() == AdsStyleType.STYLE_NUM.getValue()) {
                viewObject.setUnreadCount(baseCellAttr.getInt(R.styleable.BaseCell_indicator_count, 0));
            } else if (viewObject.getType() == AdsStyleType.STYLE_TEXT_IN_RED.getValue()) {
                viewObject.setText(baseCellAttr.getString(R.styleable.BaseCell_indicator_text));
            } else if (viewObject.getType() == AdsStyleType.STYLE_REDDOT_PIC_TEXT.getValue()) {
                viewObject.setText(baseCellAttr.getString(R.styleable.BaseCell_indicator_text));
                viewObject.setDrawableRes(baseCellAttr.getResourceId(R.styleable.BaseCell_indicator_icon, 0));
            }
            this.mViewHolder.setIndicator(viewObject);
        }
    }

    protected void initDividerStyleable(TypedArray baseCellAttr) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52704")) {
            ipChange$.ipc$dispatch("52704", new Object[]{this, baseCellAttr});
            return;
        }
        // The visibility defaults to 8 (View.GONE), keeping a divider hidden unless the attribute
        // asks otherwise. An absent align attribute keeps the current alignment.
        setTopDivider(baseCellAttr.getInt(R.styleable.BaseCell_topDividerVisibility, 8), Cell.DividerAlign.fromValue(baseCellAttr.getInt(R.styleable.BaseCell_topDividerAlign, this.topDividerAlign.typeValue())));
        setBottomDivider(baseCellAttr.getInt(R.styleable.BaseCell_bottomDividerVisibility, 8), Cell.DividerAlign.fromValue(baseCellAttr.getInt(R.styleable.BaseCell_bottomDividerAlign, this.bottomDividerAlign.typeValue())));
        // Makes sure the paint exists before the attribute colour is applied; initView normally
        // creates it.
        if (this.dividerPaint == null) {
            initDividerPaint();
        }
        // Without the dividerColor attribute, the paint is reset to the shared default colour.
        this.dividerPaint.setColor(baseCellAttr.getColor(R.styleable.BaseCell_dividerColor, dividerColor));
    }

    /**
     * Goes through the holder so that subclasses share its id cache.
     */
    protected <T extends View> T getView(int id) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52660")) {
            return (T) ((View) ipChange$.ipc$dispatch("52660", new Object[]{this, Integer.valueOf(id)}));
        }
        return this.mViewHolder.getView(id);
    }

    protected void layoutView(View child, int l, int t, int width, int height) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52734")) {
            ipChange$.ipc$dispatch("52734", new Object[]{this, child, Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(width), Integer.valueOf(height)});
            return;
        }
        // Offsets the given position by the child's left and top margins. For example, l 10 with
        // leftMargin 4 and width 50 places the child from 14 to 64. The child must carry
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams childLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int leftWithMargin = childLayoutParams.leftMargin + l;
        int topWithMargin = childLayoutParams.topMargin + t;
        child.layout(leftWithMargin, topWithMargin, leftWithMargin + width, topWithMargin + height);
    }

    protected void layoutView(View child, int l, int t) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52745")) {
            ipChange$.ipc$dispatch("52745", new Object[]{this, child, Integer.valueOf(l), Integer.valueOf(t)});
        } else {
            // Uses the measured size, so the child must have been measured before this call.
            layoutView(child, l, t, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    protected int calculateTopCoordinate(int measureSizeOfView) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52581")) {
            return ((Integer) ipChange$.ipc$dispatch("52581", new Object[]{this, Integer.valueOf(measureSizeOfView)})).intValue();
        }
        // Centres a child vertically in the measured height. For example, 100 and 40 give 30. A
        // taller child gives a negative value, such as 40 and 41 giving -1.
        return (getMeasuredHeight() - measureSizeOfView) >> 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52753")) {
            ipChange$.ipc$dispatch("52753", new Object[]{this, canvas});
            return;
        }
        // Dividers are drawn after the cell's own onDraw content, so they appear on top of it.
        super.onDraw(canvas);
        if ((this.dividerFlags & 2) == 0) {
            drawTopDivider(canvas, getMeasuredWidth());
        }
        if ((this.dividerFlags & 8) == 0) {
            drawBottomDivider(canvas, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52784")) {
            return ((Boolean) ipChange$.ipc$dispatch("52784", new Object[]{this})).booleanValue();
        }
        // Returning false shows a child's pressed state at once instead of delaying it as
        // scrolling containers do.
        return false;
    }

    @Override
    public final void setTopDivider(int dividerVisibility, Cell.DividerAlign alignment) {
        IpChange ipChange$ = $ipChange;
        boolean updateRes = true;
        if (AndroidInstantRuntime.support(ipChange$, "52777")) {
            ipChange$.ipc$dispatch("52777", new Object[]{this, Integer.valueOf(dividerVisibility), alignment});
            return;
        }
        // Visibility bits 4 and 8 shift down to 1 and 2, and only bit 2 is kept: GONE (8) gives 2
        // and hides the top divider, while INVISIBLE (4) gives 1 and is masked off, so the divider
        // is shown. A repaint is requested only when the flag or the alignment changes.
        if ((!updateDividerFlags((dividerVisibility & 12) >> 2, 2)) && this.topDividerAlign == alignment) {
            updateRes = false;
        }
        if (this.topDividerAlign != alignment) {
            this.topDividerAlign = alignment;
        }
        if (updateRes) {
            invalidate();
        }
    }

    @Override
    public final void setBottomDivider(int dividerVisibility, Cell.DividerAlign alignment) {
        IpChange ipChange$ = $ipChange;
        boolean changed = true;
        if (AndroidInstantRuntime.support(ipChange$, "52756")) {
            ipChange$.ipc$dispatch("52756", new Object[]{this, Integer.valueOf(dividerVisibility), alignment});
            return;
        }
        // Without a shift, GONE (8) sets bit 8 and hides the bottom divider, and INVISIBLE (4) is
        // masked off and shows it, matching the top divider's handling.
        if ((!updateDividerFlags(dividerVisibility & 12, 8)) && this.bottomDividerAlign == alignment) {
            changed = false;
        }
        if (this.bottomDividerAlign != alignment) {
            this.bottomDividerAlign = alignment;
        }
        if (changed) {
            invalidate();
        }
    }

    protected final void setContentCoordinate(int coordinate) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52764")) {
            ipChange$.ipc$dispatch("52764", new Object[]{this, Integer.valueOf(coordinate)});
            return;
        }
        // No repaint is requested, so a new coordinate takes effect on the next draw.
        this.contentCoordinate = coordinate;
    }

    public void setDividerColor(int color) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52767")) {
            ipChange$.ipc$dispatch("52767", new Object[]{this, Integer.valueOf(color)});
            return;
        }
        // Applies to both dividers at once and repaints straight away.
        this.dividerPaint.setColor(color);
        invalidate();
    }

    public void setIndicator(ViewObject viewObject) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52772")) {
            ipChange$.ipc$dispatch("52772", new Object[]{this, viewObject});
            return;
        }
        this.mViewHolder.setIndicator(viewObject);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52603")) {
            return (ViewGroup.LayoutParams) ipChange$.ipc$dispatch("52603", new Object[]{this});
        }
        // Children added without params get wrap-content MarginLayoutParams, so the margin
        // helpers' casts hold for them.
        return new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52607")) {
            return (ViewGroup.LayoutParams) ipChange$.ipc$dispatch("52607", new Object[]{this, attrs});
        }
        // Children inflated from XML also get MarginLayoutParams, so margin attributes are read.
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    protected int getWidthUsedByMeasure(View child, int widthMeasureSpec, int usedWidth, int heightMeasureSpec, int usedHeight) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52668")) {
            return ((Integer) ipChange$.ipc$dispatch("52668", new Object[]{this, child, Integer.valueOf(widthMeasureSpec), Integer.valueOf(usedWidth), Integer.valueOf(heightMeasureSpec), Integer.valueOf(usedHeight)})).intValue();
        } else if (child.getVisibility() == View.GONE) {
            return 0;
        } else {
            measureChildWithMargins(child, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
            return getMeasuredWidthWithMargins(child);
        }
    }

    protected int getHeightUsedByMeasure(View child, int widthMeasureSpec, int usedWidth, int heightMeasureSpec, int usedHeight) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52611")) {
            return ((Integer) ipChange$.ipc$dispatch("52611", new Object[]{this, child, Integer.valueOf(widthMeasureSpec), Integer.valueOf(usedWidth), Integer.valueOf(heightMeasureSpec), Integer.valueOf(usedHeight)})).intValue();
        } else if (child.getVisibility() == View.GONE) {
            return 0;
        } else {
            measureChildWithMargins(child, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
            return getMeasuredHeightWithMargins(child);
        }
    }

    protected Cell.Size getUsedSizeByMeasure(View child, int widthMeasureSpec, int usedWidth, int heightMeasureSpec, int usedHeight) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52650")) {
            return (Cell.Size) ipChange$.ipc$dispatch("52650", new Object[]{this, child, Integer.valueOf(widthMeasureSpec), Integer.valueOf(usedWidth), Integer.valueOf(heightMeasureSpec), Integer.valueOf(usedHeight)});
        } else if (child.getVisibility() == View.GONE) {
            // GONE children get a fresh Cell.Size from its no-arg constructor, with no size
            // assigned here.
            return new Cell.Size();
        } else {
            measureChildWithMargins(child, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
            return getMeasuredSizeWithMargins(child);
        }
    }

    protected Cell.Size getMeasuredSizeWithMargins(View child) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52632")) {
            return (Cell.Size) ipChange$.ipc$dispatch("52632", new Object[]{this, child});
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        Cell.Size size = new Cell.Size();
        // Margins are added on both sides of the measured size. For example, margins 4 and 6
        // around a measured width of 50 give 60.
        size.mWidth = marginLayoutParams.leftMargin + child.getMeasuredWidth() + marginLayoutParams.rightMargin;
        size.mHeight = marginLayoutParams.topMargin + child.getMeasuredHeight() + marginLayoutParams.bottomMargin;
        return size;
    }

    protected int getMeasuredWidthWithMargins(View child) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52643")) {
            return ((Integer) ipChange$.ipc$dispatch("52643", new Object[]{this, child})).intValue();
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return marginLayoutParams.leftMargin + child.getMeasuredWidth() + marginLayoutParams.rightMargin;
    }

    protected int getMeasuredHeightWithMargins(View child) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52627")) {
            return ((Integer) ipChange$.ipc$dispatch("52627", new Object[]{this, child})).intValue();
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return marginLayoutParams.topMargin + child.getMeasuredHeight() + marginLayoutParams.bottomMargin;
    }

    protected int getHeightWithMargins(View child) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52620")) {
            return ((Integer) ipChange$.ipc$dispatch("52620", new Object[]{this, child})).intValue();
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return marginLayoutParams.topMargin + child.getMeasuredHeight() + marginLayoutParams.bottomMargin;
    }

    protected int getWidthWithMargins(View child) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52681")) {
            return ((Integer) ipChange$.ipc$dispatch("52681", new Object[]{this, child})).intValue();
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Uses the laid-out width rather than the measured width, so it reflects the size only
        // after layout has run.
        return marginLayoutParams.leftMargin + child.getWidth() + marginLayoutParams.rightMargin;
    }

    public AdsView getIndicatorView() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "52624")) {
            return (AdsView) ipChange$.ipc$dispatch("52624", new Object[]{this});
        }
        // Reads through the holder cache; cells without a cell_indicator view throw instead of
        // returning null.
        AdsView indicator = (AdsView) this.mViewHolder.getView(R.id.cell_indicator);
        if (indicator != null) {
            return indicator;
        }
        throw new UnsupportedOperationException(getClass().getName() + " not support this operate for it has no any indicator.");
    }
}
