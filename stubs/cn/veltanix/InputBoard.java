/*
 * Stand-in for the secure password board of the vendor mobile key SDK: a title, a subtitle, six
 * boxes for the digits, a "forgot" link and a digit pad. Once six digits are in, the board hands
 * them on as its 12-character transport form: the digits stand at positions 0, 6, 9, 8, 10 and 11
 * (where the SDK's screens read them back), the other places are random letters.
 */
package cn.veltanix;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.security.SecureRandom;

import cn.veltanix.mobile.key.sdk.R;

public class InputBoard extends RelativeLayout {

    public interface CompleteResultListener {
        void onResult(String pwd);
    }

    static final int DIGITS = 6;
    static final int[] DIGIT_POSITIONS = {0, 6, 9, 8, 10, 11};
    static final int TRANSPORT_LENGTH = 12;

    private final StringBuilder digits = new StringBuilder();
    private final TextView[] boxes = new TextView[DIGITS];
    private final SecureRandom random = new SecureRandom();
    private CompleteResultListener listener;

    public InputBoard(Context context) {
        super(context);
        TextView title = new TextView(context);
        title.setId(R.id.tv_title);
        title.setTextSize(20);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView subtitle = new TextView(context);
        subtitle.setId(R.id.tv_fu_title);
        subtitle.setTextSize(14);
        addView(subtitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout pwdLayout = new LinearLayout(context);
        pwdLayout.setId(R.id.ll_key_enter_layout_pwd);
        pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
        pwdLayout.setGravity(Gravity.CENTER);
        for (int i = 0; i < DIGITS; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(24);
            box.setBackgroundColor(Color.LTGRAY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(4, 4, 4, 4);
            pwdLayout.addView(box, lp);
            boxes[i] = box;
        }
        LayoutParams pwdParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(pwdLayout, pwdParams);

        LinearLayout forgetLayout = new LinearLayout(context);
        forgetLayout.setId(R.id.ll_key_forget_layout);
        TextView forget = new TextView(context);
        forget.setText("忘记口令？");
        forgetLayout.addView(forget);
        LayoutParams forgetParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        forgetParams.addRule(BELOW, R.id.ll_key_enter_layout_pwd);
        addView(forgetLayout, forgetParams);

        GridLayout pad = new GridLayout(context);
        pad.setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "⌫"};
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setEnabled(key.length() > 0);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("⌫".equals(key)) {
                        delete();
                    } else {
                        input(key.charAt(0));
                    }
                }
            });
            pad.addView(button);
        }
        LayoutParams padParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        padParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(pad, padParams);
    }

    public void setOnCompleteResultListener(CompleteResultListener listener) {
        this.listener = listener;
    }

    /** Adds one digit; the sixth completes the input and clears the board. */
    public void input(char digit) {
        if (digit < '0' || digit > '9' || digits.length() >= DIGITS) {
            return;
        }
        digits.append(digit);
        refresh();
        if (digits.length() == DIGITS) {
            String transport = toTransport(digits);
            clear();
            if (listener != null) {
                listener.onResult(transport);
            }
        }
    }

    public void delete() {
        if (digits.length() > 0) {
            digits.setLength(digits.length() - 1);
            refresh();
        }
    }

    public void clear() {
        digits.setLength(0);
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < DIGITS; i++) {
            boxes[i].setText(i < digits.length() ? "●" : "");
        }
    }

    private String toTransport(CharSequence input) {
        char[] out = new char[TRANSPORT_LENGTH];
        for (int i = 0; i < TRANSPORT_LENGTH; i++) {
            out[i] = (char) ('a' + random.nextInt(26));
        }
        for (int i = 0; i < DIGITS; i++) {
            out[DIGIT_POSITIONS[i]] = input.charAt(i);
        }
        return new String(out);
    }
}
