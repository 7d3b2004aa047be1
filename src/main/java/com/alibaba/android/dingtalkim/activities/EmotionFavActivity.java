package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;

/**
 * The page the "add" tile of the favourite emotions opens: it tells how a picture of a chat
 * becomes a favourite emotion (its long-press menu).
 */
public class EmotionFavActivity extends IMBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.emotion_fav_title);
        if (actionBar != null) {
            actionBar.setTitle(R.string.emotion_fav_title);
        }
        TextView hint = new TextView(this);
        hint.setText(R.string.emotion_fav_add_hint);
        setContentView(hint);
    }
}
