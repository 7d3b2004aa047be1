/*
 * Chooses its content once, in the constructor: either the given prompt's view, stretched over the
 * frame, or its own centred column of three text lines. showError then sends the texts to
 * whichever was chosen, and mPrompt is final, so the choice never changes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain error panel: a title, a hint and the error code, centred. When built around an
 * {@link ErrorPrompt} it shows that prompt's view instead and hands the texts to it.
 */
public class ErrorView extends FrameLayout implements ErrorPrompt {

    /**
     * Non-null whenever a prompt was given. showError forwards to it in that case even if its
     * getView returned null and the plain panel was built instead.
     */
    private final ErrorPrompt mPrompt;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mCode;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, ErrorPrompt prompt) {
        super(context);
        mPrompt = prompt;
        View promptView = prompt != null ? prompt.getView() : null;
        // The early return leaves mTitle, mSubTitle and mCode null, so showError must forward to
        // the prompt before it touches them.
        if (promptView != null) {
            addView(promptView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(16);
        mSubTitle = new TextView(context);
        mSubTitle.setTextSize(14);
        mCode = new TextView(context);
        mCode.setTextSize(12);
        box.addView(mTitle);
        box.addView(mSubTitle);
        box.addView(mCode);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(box, lp);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showError(String errTitle, String subTitle, String errCode, String errorMsg) {
        // Made visible on both paths, so a hidden panel reappears even when the prompt draws the
        // texts.
        setVisibility(VISIBLE);
        if (mPrompt != null) {
            mPrompt.showError(errTitle, subTitle, errCode, errorMsg);
            return;
        }
        mTitle.setText(errTitle);
        mSubTitle.setText(subTitle);
        // Joins code and message with ": " only when both are present. "E1" and "timeout" give
        // "E1: timeout", an empty code gives just "timeout", and when both are empty the line is
        // blank.
        StringBuilder code = new StringBuilder();
        if (!TextUtils.isEmpty(errCode)) {
            code.append(errCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            if (code.length() > 0) {
                code.append(": ");
            }
            code.append(errorMsg);
        }
        mCode.setText(code.toString());
    }
}
