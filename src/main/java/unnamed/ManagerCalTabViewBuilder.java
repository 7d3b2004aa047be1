package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.oa.model.calendar.ManagerCalTabObject;
import com.alibaba.android.oa.model.calendar.ManagerCalTextObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

/**
 * Builds the view of one tab of the attendance (manager) calendar (AttendanceHomeActivity): the
 * tab's text models, each with its size and color, laid out by the tab's style, and its link (a
 * tap opens the link's URL through the navigator). The subclasses pick the layout of the style
 * type; the children tabs are added by the activity.
 */
public abstract class ManagerCalTabViewBuilder {

    /** Laid out in a row (true) or a column (false). */
    protected abstract boolean horizontal();

    /** Bold texts (headers). */
    protected boolean bold() {
        return false;
    }

    /**
     * The tab's view; a non-null listener gets taps on the whole tab, otherwise only the link
     * row is tappable.
     */
    public View build(Context context, ManagerCalTabObject tab, View.OnClickListener listener) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(horizontal() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics()));
        root.setPadding(pad, pad / 2, pad, pad / 2);
        if (tab.mTextModels != null) {
            for (ManagerCalTextObject text : tab.mTextModels) {
                TextView view = textView(context, text);
                if (horizontal()) {
                    root.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                } else {
                    root.addView(view);
                }
            }
        }
        if (tab.mLinkModel != null && !TextUtils.isEmpty(tab.mLinkModel.mLink)) {
            final String link = tab.mLinkModel.mLink;
            TextView linkView = tab.mLinkModel.mTitleObject != null
                    ? textView(context, tab.mLinkModel.mTitleObject) : new TextView(context);
            if (TextUtils.isEmpty(linkView.getText())) {
                linkView.setText(link);
            }
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(v.getContext()).to(link);
                }
            });
            root.addView(linkView);
        }
        if (listener != null) {
            root.setOnClickListener(listener);
        }
        return root;
    }

    private TextView textView(Context context, ManagerCalTextObject text) {
        TextView view = new TextView(context);
        view.setText(text.mContent);
        if (text.mTextSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.mTextSize);
        }
        if (!TextUtils.isEmpty(text.mTextColor)) {
            try {
                view.setTextColor(Color.parseColor(text.mTextColor));
            } catch (IllegalArgumentException ignored) {
                // An unreadable color keeps the default.
            }
        }
        if (bold()) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }
}
