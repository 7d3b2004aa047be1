/*
 * Builds one grid cell for the header adapter: a vertical, centred LinearLayout with a 40dp square
 * image above a one-line, 12dp grey title. The constructor creates both child views in that order.
 * bind later fills them from an ArticleItem, loading the first thumbnail into the image and
 * setting the title's bottom margin from its flag. bind relies on the constructor having added the
 * title with LinearLayout parameters, because setNameViewMargin casts and edits them.
 */
package com.alibaba.android.uc.business.circle.home.widget.headerabacus;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

public class CircleHeaderAbacusItemWidget extends ThemeLinearLayout {
    private static transient IpChange $ipChange;
    /**
     * Both sizes are converted from dp to pixels once, when the class loads, and every instance
     * shares them.
     */
    private static final int imageSize = ResHelper.dpToPxI(40.0f);
    private static final int textSize = ResHelper.dpToPxI(12.0f);

    private ImageView imageView;
    private TextView nameView;

    public CircleHeaderAbacusItemWidget(Context context) {
        super(context);
        // 1 is LinearLayout.VERTICAL. The image must be added before the
        // name so it sits on top.
        setGravity(Gravity.CENTER);
        setOrientation(1);
        addImageView(imageSize);
        addNameView(textSize);
    }

    private ImageView createImageView() {
        IpChange change = $ipChange;
        // When AndroidInstantRuntime.support accepts the change object for this id, ipc$dispatch
        // handles the call in place of the body; each method below repeats this guard with its own
        // id.
        if (AndroidInstantRuntime.support(change, "78600")) {
            return (ImageView) change.ipc$dispatch("78600", new Object[]{this});
        }
        this.imageView = new ImageView(getContext());
        // Colour 0 is fully transparent, and a non-clickable image leaves taps to the cell, which
        // is where the adapter attaches its listener.
        this.imageView.setBackgroundColor(0);
        this.imageView.setClickable(false);
        return this.imageView;
    }

    private TextView createNameView(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78601")) {
            return (TextView) change.ipc$dispatch("78601", new Object[]{this, i});
        }
        TextView textView = new TextView(getContext());
        textView.setEnableChangeFontSize(false);
        // A single line ending in an ellipsis keeps long titles from changing the cell's height.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        // The size passed in has already been
        // converted from dp to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) i);
        textView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return textView;
    }

    private void addImageView(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78602")) {
            change.ipc$dispatch("78602", new Object[]{this, i});
            return;
        }
        this.imageView = createImageView();
        // The image is a fixed square, i by i pixels.
        addView(this.imageView, new LinearLayout.LayoutParams(i, i));
    }

    private void addNameView(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78603")) {
            change.ipc$dispatch("78603", new Object[]{this, i});
            return;
        }
        this.nameView = createNameView(i);
        // The label spans the cell width and its
        // text can be centred.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same padding from infoflow_common_dimen_3 goes on all four sides.
        int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);
        this.nameView.setPadding(dimenInt, dimenInt, dimenInt, dimenInt);
        addView(this.nameView, layoutParams);
    }

    private void setNameViewMargin(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78604")) {
            change.ipc$dispatch("78604", new Object[]{this, i});
            return;
        }
        // The cast holds because addNameView attached the label with LinearLayout.LayoutParams.
        // Setting them back makes the layout pick up the new margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.nameView.getLayoutParams();
        layoutParams.bottomMargin = i;
        this.nameView.setLayoutParams(layoutParams);
    }

    public void bind(
            ArticleItem articleItem,
            boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78599")) {
            change.ipc$dispatch("78599", new Object[]{this, articleItem, z});
            return;
        }
        // true gives the label a 16dp bottom margin and false removes it. The margin is set on
        // every bind, so a recycled cell never keeps its previous value.
        setNameViewMargin(z ? ResHelper.dpToPxI(16.0f) : 0);
        this.nameView.setText(articleItem.getTitle());
        // The image is loaded only when the first thumbnail exists. Otherwise the image view is
        // cleared.
        if (articleItem.thumbnails != null && articleItem.thumbnails.size() > 0 && articleItem.thumbnails.get(0) != null) {
            ImageKnife.with(getContext()).transform(1).url(articleItem.thumbnails.get(0).url).into(this.imageView);
        } else {
            // Clearing the drawable stops a recycled cell from keeping the picture of the item it
            // showed before.
            this.imageView.setImageDrawable(null);
        }
    }
}
