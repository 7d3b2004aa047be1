/*
 * Builds the fast check-in result popup from its layout and exposes its views and state as public
 * fields for the caller to fill. bindAction wires a button to an action and routes its taps to
 * actionListener, which by default only dismisses; the close mark calls ignoreListener first and
 * then dismisses. showContent ends the loading state by hiding the loading row and putting back
 * the text kept in its tag.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCActionObject;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCActionsObject;

/**
 * The fast check-in result popup: icon, title, text, up to two action buttons and a loading row
 * while an action runs; the close mark tells {@link #ignoreListener} and dismisses.
 */
public class FCResultPopupWindow extends DDPopupWindow {

    /**
     * Told about a tapped action button, with the view and the action bound to it.
     */
    public interface ActionClickListener {
        void onActionClick(View view, FCActionObject action);
    }

    public final Activity activity;
    public final View rootView;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView contentView;
    public final View loadingView;
    public final TextView loadingTextView;
    /**
     * title, content and iconUrl are held for the caller; none of the methods here writes them to
     * the views.
     */
    public String title;
    public String content;
    public String iconUrl;
    /**
     * Starts as an empty actions object rather than null.
     */
    public FCActionsObject actions = new FCActionsObject();
    public PopupEvents.IgnoreListener ignoreListener;
    /**
     * Default handling of an action tap: the popup just closes.
     */
    public final ActionClickListener defaultActionListener = new ActionClickListener() {
        @Override
        public void onActionClick(View view, FCActionObject action) {
            dismiss();
        }
    };
    /**
     * An empty dismiss listener that ignores the event.
     */
    public final PopupWindow.OnDismissListener defaultDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };
    /**
     * Read when a tap happens, so replacing it after bindAction changes what already bound buttons
     * do; while it is null a tap does nothing.
     */
    public ActionClickListener actionListener = defaultActionListener;

    private FCResultPopupWindow(Activity activity, View root) {
        super(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.rootView = root;
        iconView = (ImageView) root.findViewById(R.id.fc_result_icon);
        titleView = (TextView) root.findViewById(R.id.fc_result_title);
        contentView = (TextView) root.findViewById(R.id.fc_result_content);
        loadingView = root.findViewById(R.id.fc_result_loading);
        loadingTextView = (TextView) root.findViewById(R.id.fc_result_loading_text);
        // The ignore callback runs before dismiss, while the popup is still showing.
        root.findViewById(R.id.fc_result_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ignoreListener != null) {
                    ignoreListener.onIgnore();
                }
                dismiss();
            }
        });
    }

    public static FCResultPopupWindow create(Activity activity) {
        return new FCResultPopupWindow(activity, LayoutInflater.from(activity).inflate(R.layout.fc_result_popup_window, null));
    }

    /** Hides the loading row; its text goes back to the one kept in its tag. */
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        // The tag is used only when it is a CharSequence; any other tag, or none, leaves the
        // loading text unchanged.
        if (loadingTextView.getTag() instanceof CharSequence) {
            loadingTextView.setText((CharSequence) loadingTextView.getTag());
        }
    }

    /** The action's title on the button; a hidden action hides its place. */
    public void bindAction(TextView textView, View container, final FCActionObject action) {
        // A given container becomes the tap target and the view shown or hidden; without one the
        // text view plays both parts, and with neither nothing happens.
        View view = container != null ? container : textView;
        if (view == null) {
            return;
        }
        if (action == null || action instanceof FCActionObject.HiddenActionObject) {
            // INVISIBLE rather than GONE, so the layout keeps the slot's space.
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (textView != null) {
            // The title goes on the text view even when the container is the view that takes the
            // tap.
            textView.setText(action.title);
        }
        // Replaces the view's earlier listener, so a rebound button calls only its new action.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(v, action);
                }
            }
        });
    }
}
