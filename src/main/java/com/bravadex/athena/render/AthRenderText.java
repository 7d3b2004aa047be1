package com.bravadex.athena.render;

/**
 * Handle of a text run prepared by the Athena engine for drawing. 0 means no native text.
 */
public class AthRenderText {

    private final long nativeText;

    public AthRenderText(long nativeText) {
        this.nativeText = nativeText;
    }

    public long getNativeText() {
        return nativeText;
    }
}
