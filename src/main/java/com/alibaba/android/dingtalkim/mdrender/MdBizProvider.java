/*
 * Declares what markdown rendering code obtains from its host: the commonmark parser, the layout
 * renderer, the parse cache, a thread executor and the message being shown.
 */
package com.alibaba.android.dingtalkim.mdrender;

import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutRender;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.wukong.im.Message;

import org.commonmark.parser.Parser;

public interface MdBizProvider {
    Parser getMarkdownParser();

    LayoutRender getMdRender();

    MdParseCacher getMdParseCacher();

    ThreadExecutor getMdInstantExecutor();

    Message getOriginalMessage();
}
