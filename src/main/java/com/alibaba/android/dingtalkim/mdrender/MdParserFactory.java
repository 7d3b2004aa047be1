/*
 * Builds a commonmark Parser whose DtImagePostProcessor shares the given MdParseCacher; each call
 * returns a new parser instance.
 */
package com.alibaba.android.dingtalkim.mdrender;

import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;
import com.alibaba.android.dingtalkim.mdrender.processor.DtImagePostProcessor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.commonmark.parser.Parser;

public class MdParserFactory {
    private static transient IpChange $ipChange;

    public static Parser makeParser(MdParseCacher cacher){
        // When the static $ipChange hook is set and supports this method, it supplies the parser
        // and the builder below is skipped.
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74030")) {
            return (Parser) $ipChange.ipc$dispatch("74030",new Object[]{cacher});
        }
        return Parser.builder()
                .postProcessor(new DtImagePostProcessor(cacher))
                .build();
    }

}
