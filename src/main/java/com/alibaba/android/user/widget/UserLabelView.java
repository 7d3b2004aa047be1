/*
 * Fills up to two label text views from a JSON object whose "label" array holds items with a
 * "text" field. The object is either parsed from a string or passed in already parsed. Item 0 goes
 * to the first view and item 1 to the second, and further items are ignored. Any JSON error is
 * caught and printed, and views already set stay as they were.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLabelView extends LinearLayout {
    private TextView label1View;
    private TextView label2View;

    public UserLabelView(Context context) {
        this(context, null);
    }

    public UserLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attached directly to this LinearLayout, so findViewById below searches the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_user_label, this, true);
        label1View = findViewById(R.id.tv_user_label1);
        label2View = findViewById(R.id.tv_user_label2);
        TypefaceManager.setTextViewDefaultFont(label1View);
        TypefaceManager.setTextViewDefaultFont(label2View);
    }

    public void setLabels(String t) {
        if (TextUtils.isEmpty(t))
            return;
        try {
            JSONObject labelJsonObject = new JSONObject(t);
            // getJSONArray throws when the key is missing or is not an array, so that case ends in
            // the catch block rather than at the null check.
            JSONArray labelArray = labelJsonObject.getJSONArray("label");
            if (labelArray == null || labelArray.length() == 0)
                return;
            // Caps the loop at two; for example, a three-item array gives size 2 and the third
            // item is never read.
            final int size = labelArray.length() > 2 ? 2 : labelArray.length();
            JSONObject labelItemJson = null;
            for (int index = 0; index < size; index++) {
                labelItemJson = labelArray.getJSONObject(index);
                if (labelItemJson != null) {
                    // getString throws when "text" is absent, which aborts the remaining items. An
                    // empty text skips only its own slot, so item 1 can still fill the second view
                    // while the first stays untouched.
                    if (!TextUtils.isEmpty(labelItemJson.getString("text"))) {
                        if (index == 0) {
                            label1View.setVisibility(VISIBLE);
                            label1View.setText(labelItemJson.getString("text"));
                        } else if (index == 1) {
                            label2View.setVisibility(VISIBLE);
                            label2View.setText(labelItemJson.getString("text"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as the string overload but on an already parsed object, so only a null argument
     * returns early.
     */
    public void setLabels(JSONObject t) {
        if (t == null)
            return;
        try {
            JSONArray labelArray = t.getJSONArray("label");
            if (labelArray == null || labelArray.length() == 0)
                return;
            final int size = labelArray.length() > 2 ? 2 : labelArray.length();
            JSONObject labelItemJson = null;
            for (int index = 0; index < size; index++) {
                labelItemJson = labelArray.getJSONObject(index);
                if (labelItemJson != null) {
                    if (!TextUtils.isEmpty(labelItemJson.getString("text"))) {
                        if (index == 0) {
                            label1View.setVisibility(VISIBLE);
                            label1View.setText(labelItemJson.getString("text"));
                        } else if (index == 1) {
                            label2View.setVisibility(VISIBLE);
                            label2View.setText(labelItemJson.getString("text"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
