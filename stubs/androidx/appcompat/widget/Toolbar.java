/*
 * Stand-in for androidx.appcompat.widget.Toolbar (AndroidX AppCompat library, not served here).
 * The platform android.widget.Toolbar with AppCompat's constructors.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Toolbar extends android.widget.Toolbar {
    // As in the library, the title view is held here (the platform Toolbar's own, read after each setTitle).
    private TextView mTitleTextView;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.toolbarStyle);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        try {
            java.lang.reflect.Field field = android.widget.Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            mTitleTextView = (TextView) field.get(this);
        } catch (ReflectiveOperationException e) {
            mTitleTextView = null;
        }
    }
}
