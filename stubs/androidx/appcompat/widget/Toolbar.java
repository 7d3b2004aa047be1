/*
 * Stand-in for androidx.appcompat.widget.Toolbar (AndroidX AppCompat library, not served here).
 * The platform android.widget.Toolbar with AppCompat's constructors.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.toolbarStyle);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
