/*
 * Stand-in for androidx.appcompat.widget.AppCompatTextView (AndroidX AppCompat library, not served here).
 * The platform android.widget.TextView with AppCompat's constructors.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatTextView extends android.widget.TextView {

    public AppCompatTextView(Context context) {
        this(context, null);
    }

    public AppCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
