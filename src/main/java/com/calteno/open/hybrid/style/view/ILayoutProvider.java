/*
 * Supplies a page part's view, which can be bound and unbound and also processes commands.
 */
package com.calteno.open.hybrid.style.view;

import android.view.View;

import com.calteno.open.foundation.utils.event.IProcessor;

public interface ILayoutProvider<L extends View> extends IProcessor {

    L getLayout();

    void bind();

    void unbind();
}
