/*
 * Stand-in for androidx.appcompat.widget.AppCompatAutoCompleteTextView (AndroidX AppCompat library, not served here).
 * The platform android.widget.AutoCompleteTextView with AppCompat's constructors.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatAutoCompleteTextView extends android.widget.AutoCompleteTextView {

    public AppCompatAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
