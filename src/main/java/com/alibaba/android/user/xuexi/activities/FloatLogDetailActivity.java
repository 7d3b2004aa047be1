/*
 * Shows one log entry's text, prefixed with the current user's uid, and highlights every
 * case-insensitive match of a term typed into the search box. onCreate builds the content
 * StringBuilder once from the "log_detail" extra and shows it. The editor-action listener later
 * reads that same builder, wraps it in a fresh SpannableStringBuilder kept in spannable, colours
 * the matches and puts the result back into detailView. Each search starts again from the plain
 * content, so the highlights from the previous search are dropped.
 */
package com.alibaba.android.user.xuexi.activities;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;
import com.pnf.dex2jar7;

import unnamed.LogHelper;
import unnamed.ResourceIds4;
import unnamed.UserInfoManager;

public class FloatLogDetailActivity extends UserBaseActivity {
    private TextView detailView;
    private EditText searchInput;
    private StringBuilder content;
    SpannableStringBuilder spannable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        LogHelper.setEnabled("lwplog", false);
        setContentView(ResourceIds4.layout.activity_float_log_detail);
        actionBar.setTitle("日志详情");
        searchInput = (EditText) findViewById(ResourceIds4.id.edt_search);
        detailView = (TextView) findViewById(ResourceIds4.id.rv_logs_detail);
        detailView.setTextIsSelectable(true);
        content = new StringBuilder("当前用户uid:");
        // If the intent has no "log_detail" extra, StringBuilder appends the text "null" after the
        // uid line.
        content.append(UserInfoManager.getInstance().getUid()).append("\n").append(getIntent().getStringExtra("log_detail"));
        detailView.setText(content);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                dex2jar7.mark(dex2jar7.check() ? 1 : 0);
                // Only action id 3 runs the search; any other action falls through and returns
                // false.
                if (actionId == 3) {
                    String input = searchInput.getText().toString().trim();
                    // Input that is empty after trimming, or empty content, consumes the action
                    // and leaves the shown text unchanged.
                    if (TextUtils.isEmpty(input) || TextUtils.isEmpty(content.toString())) {
                        return true;
                    }

                    TextView textView1 = detailView;

                    // 待高亮的字符串
                    String key = input;
                    // 文本框
                    TextView tv = textView1;
                    // 整个内容
                    String content = FloatLogDetailActivity.this.content.toString();
                    // 当前高亮时取得字符串的颜色
                    int color = ResourceIds4.color.red;

                    // A new builder is made from the plain text each time, which is what clears
                    // the highlights from the last search.
                    FloatLogDetailActivity.this.spannable = new SpannableStringBuilder(content);
                    FloatLogDetailActivity activity = FloatLogDetailActivity.this;
                    int colorRes = activity.getApplicationContext().getResources().getColor(color);
                    ForegroundColorSpan span = new ForegroundColorSpan(colorRes);
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
                        // Both strings are lowercased so matching ignores case, while the spans
                        // are still placed on the original text at the same offsets.
                        String strContent = content.toLowerCase();
                        String strKey = key.toLowerCase();
                        if (strContent.contains(strKey)) {
                            int i1 = 0;
                            // Each pass cuts the text after the match and keeps the consumed
                            // length in i1; for content "abcAbc" and key "bc", the first pass
                            // spans 1 to 3 and leaves "abc", and the second spans 1+3=4 to 6, then
                            // the loop stops.
                            while (strContent.indexOf(strKey) != -1) {
                                int start = strContent.indexOf(strKey) + i1;
                                i1 = strContent.indexOf(strKey) + strKey.length() + i1;
                                strContent = strContent.substring(strContent.indexOf(strKey) + strKey.length());
                                // CharacterStyle.wrap gives each match its own span object;
                                // setting the same span object a second time would move it rather
                                // than add another highlight.
                                activity.spannable.setSpan(CharacterStyle.wrap(span), start, i1,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                        }
                    }

                    tv.setText(activity.spannable);

                    return false;
                }

                return false;
            }
        });
    }
}
