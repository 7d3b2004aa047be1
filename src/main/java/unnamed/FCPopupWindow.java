/*
 * Builds the fast check-in popup from its layout, keeps its four child views, and lets a caller
 * switch it between a countdown look (progress ring and countdown text) and an icon look. reset
 * restores the countdown look, the setters fill it, and show places it full width at the top of
 * the activity's window, 15 dp down. A tap anywhere on it goes to whatever clickListener holds at
 * that moment.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;

/**
 * The small fast check-in popup at the top of the screen: a countdown ring or an icon, and a
 * message; a tap goes to {@link #clickListener}.
 */
public class FCPopupWindow extends DDPopupWindow {

    /**
     * Held for the caller; setProgressDrawable does not set it and only reset clears it.
     */
    public ProgressDrawable progressDrawable;
    public View.OnClickListener clickListener;
    private final Activity mActivity;
    private final View mProgressView;
    private final TextView mCountdownView;
    private final TextView mIconView;
    private final TextView mMessageView;

    private FCPopupWindow(Activity activity, View root) {
        super(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity = activity;
        mProgressView = root.findViewById(R.id.fc_progress);
        mCountdownView = (TextView) root.findViewById(R.id.fc_countdown);
        mIconView = (TextView) root.findViewById(R.id.fc_icon);
        mMessageView = (TextView) root.findViewById(R.id.fc_message);
        // The listener is read at tap time, so clickListener can be set or swapped after creation;
        // while it is null a tap does nothing.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public static FCPopupWindow create(Activity activity) {
        // Inflated without a parent, so the size comes from the constructor: full width, wrapped
        // height.
        return new FCPopupWindow(activity, LayoutInflater.from(activity).inflate(R.layout.fc_popup_window, null));
    }

    /** Back to the countdown look: no icon, text, progress or listener. */
    public void reset() {
        progressDrawable = null;
        clickListener = null;
        // A null background removes a ring set earlier by setProgressDrawable.
        mProgressView.setBackground(null);
        // Undoes setIcon, which hides the progress and countdown views.
        mProgressView.setVisibility(View.VISIBLE);
        mCountdownView.setText("");
        mCountdownView.setVisibility(View.VISIBLE);
        mIconView.setVisibility(View.GONE);
        mMessageView.setText("");
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }


    public void setCountdownText(String text) {
        mCountdownView.setText(text);
    }

    public void setProgressDrawable(ProgressDrawable drawable) {
        mProgressView.setBackground(drawable);
    }

    /** Shows the icon-font glyph on the colour instead of the countdown. */
    public void setIcon(int iconRes, int colorRes) {
        // Icon mode hides both countdown views; only reset shows them again.
        mProgressView.setVisibility(View.GONE);
        mCountdownView.setVisibility(View.GONE);
        mIconView.setVisibility(View.VISIBLE);
        // iconRes is passed to setText(int), so it is a string resource id holding the glyph.
        mIconView.setText(iconRes);
        mIconView.setTextColor(ResourceUtils.getColor(colorRes));
    }

    public void show() {
        // Anchored to the decor view's root at x 0, with y being 15 dp converted to pixels for the
        // screen density.
        showAtLocation(mActivity.getWindow().getDecorView().getRootView(), Gravity.TOP | Gravity.LEFT, 0,
                DisplayUtils.dpToPx(mActivity, 15.0F));
    }
}
