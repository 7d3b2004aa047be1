/*
 * A text view that calls PayViewHelper.setTextViewTypeface on itself right after the superclass
 * constructor, in each of its three constructors.
 */
package com.calteno.open.pay.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class PayTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        PayViewHelper.setTextViewTypeface(this)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        PayViewHelper.setTextViewTypeface(this)
    }

    /**
     * defSa is passed unchanged to the superclass as the default style attribute.
     */
    constructor(context: Context, attributeSet: AttributeSet, defSa: Int) : super(
        context,
        attributeSet,
        defSa
    ) {
        PayViewHelper.setTextViewTypeface(this)
    }

}
