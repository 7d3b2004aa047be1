/*
 * Stand-in for androidx.appcompat.widget.AppCompatCheckedTextView (AndroidX AppCompat library, not served here).
 * The platform android.widget.CheckedTextView with AppCompat's constructors.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatCheckedTextView extends android.widget.CheckedTextView {

    public AppCompatCheckedTextView(Context context) {
        this(context, null);
    }

    public AppCompatCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkedTextViewStyle);
    }

    public AppCompatCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
