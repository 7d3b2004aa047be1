/*
 * Supplies DtImageRender with an Android Context and the MdParseCacher that receives parsed image
 * formats.
 */
package com.alibaba.android.dingtalkim.mdrender.processor;

import android.content.Context;

import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;

public interface DtImageRenderContext {

    Context getContext();

    MdParseCacher getMdParseCacher();
}
