/*
 * A vertical, centred LinearLayout that inflates an empty-state layout into itself and fills its
 * image, title, description and extended description. Setters that take a resource id treat values
 * above zero as content and show the view, and treat zero or less as a request to hide it. Setters
 * that take a string or span only change the text, so a view hidden by an id setter stays hidden.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;

public class ContactEmptyView extends LinearLayout {
    private TextView emptyDescriptionView;
    private TextView emptyTextView;
    private TextView extendedTextView;
    private ImageView imageView;

    public ContactEmptyView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ContactEmptyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context, attributeSet);
    }

    public ContactEmptyView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews(context, attributeSet);
    }

    public TextView getExtendedTextView() {
        return extendedTextView;
    }

    /**
     * Called from initViews during construction, so an override runs before the overriding
     * subclass's own fields are initialised.
     */
    public int getLayoutId() {
        return R.layout.view_rimet_contact_empty;
    }

    /**
     * Orientation and gravity are set before inflating so the inflated children are stacked and
     * centred.
     */
    protected void initViews(Context context, AttributeSet attributeSet) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, getLayoutId(), this);
        imageView = (ImageView) findViewById(R.id.image1);
        emptyTextView = (TextView) findViewById(R.id.tv_empty);
        emptyDescriptionView = (TextView) findViewById(R.id.tv_empty_description);
        this.extendedTextView = (TextView) findViewById(R.id.tv_extended_description);
    }

    /**
     * Always shows the view, even for a null or empty string.
     */
    public void setEmptyDescription(String _desc) {
        emptyDescriptionView.setText(_desc);
        emptyDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setEmptyDescription(int _desc) {
        if (_desc > 0) {
            emptyDescriptionView.setText(_desc);
            emptyDescriptionView.setVisibility(View.VISIBLE);
            return;
        }
        // Zero or less clears the text and collapses the view, freeing its space.
        emptyDescriptionView.setText("");
        emptyDescriptionView.setVisibility(View.GONE);
    }

    public void setEmptyImageResource(int _resId) {
        if (_resId > 0) {
            imageView.setImageResource(_resId);
            imageView.setVisibility(View.VISIBLE);
            return;
        }
        // INVISIBLE rather than GONE keeps the image's space, so the texts stay where they were;
        // the old image stays set.
        imageView.setVisibility(View.INVISIBLE);
    }

    public void setEmptyTextContent(int _title) {
        if (_title > 0) {
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(_title);
            return;
        }
        emptyTextView.setVisibility(View.GONE);
        emptyTextView.setText("");
    }

    public void setEmptyTextContentSpanStringBuilder(SpannableStringBuilder _title) {
        // Visibility is not touched; after setEmptyTextContent(0) this text stays hidden.
        emptyTextView.setText(_title);
    }

    public void setEmptyTextContentString(String _title) {
        emptyTextView.setText(_title);
    }

    public void setExtendedDescription(int _desc) {
        if (_desc > 0) {
            this.extendedTextView.setVisibility(View.VISIBLE);
            this.extendedTextView.setText(_desc);
            return;
        }
        // Hiding leaves the previous text in place, unlike setEmptyDescription(int).
        this.extendedTextView.setVisibility(View.GONE);
    }
}
