/*
 * Parses message markdown ahead of display on a ThreadExecutor and stores the nodes in the
 * MdParseCacher, one cache each for display text, manual translation and auto translation. Each
 * parseInBackground call queues one job, and both the call and the job check the stopped flag, so
 * after stop() nothing is queued and queued jobs do nothing. The parser comes from the same
 * cacher, so its image post-processor shares that cache state.
 */
package com.alibaba.android.dingtalkim.mdrender.cache;

import com.alibaba.android.dingtalkim.mdrender.MdParserFactory;
import com.alibaba.android.dingtalkim.mdrender.util.MdUtils;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;

public class BackgroundMdParser {
    private final String tag = getClass().getSimpleName();

    /**
     * Volatile because stop() writes it on the caller's thread while queued jobs read it on the
     * runner's thread.
     */
    private volatile boolean stopped;
    private ThreadExecutor runner;
    private MdParseCacher cacher;
    private Parser parser;

    public BackgroundMdParser(ThreadExecutor runner, MdParseCacher cacher){
        this.runner = runner;
        this.cacher = cacher;
        parser = MdParserFactory.makeParser(cacher);
    }

    public void parseInBackground(long messageId, TranslateContext context){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74041")) {
            $ipChange.ipc$dispatch("74041",new Object[]{this, new Long(messageId), context});
            return;
        }
        if(stopped) return;
        if(null == context) return;
        runner.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74036")) {
                    $ipChange.ipc$dispatch("74036",new Object[]{this});
                    return;
                }
                if(stopped) return;
                // Only the message cache is checked, so once a display-text node exists for this
                // id the job also skips both translation parses.
                if(null != cacher.getMessageCache().getNode(messageId)) return;
                Node node = MdUtils.parseText(parser, "bg-parse ", messageId, context.getDisplayText());
                // A null node is skipped rather than stored; the three parses are independent, so
                // a null result for one text does not stop the other two.
                if (null != node) {
                    cacher.getMessageCache().putNode(messageId, node);
                }
                node = MdUtils.parseText(parser, "bg-parse ", messageId, context.getDisplayMenualTranslateText());
                if (null != node) {
                    cacher.getMenualTranslateCache().putNode(messageId, node);
                }
                node = MdUtils.parseText(parser, "bg-parse ", messageId, context.getDisplayAutoTranslateText());
                if (null != node) {
                    cacher.getAutoTranslateCache().putNode(messageId, node);
                }
            }
        });
    }

    public void stop(){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74045")) {
            $ipChange.ipc$dispatch("74045",new Object[]{this});
            return;
        }
        // The flag is set before the runner is stopped, so any job the runner still executes sees
        // it and returns.
        stopped = true;
        runner.stop();
    }
    private static transient IpChange $ipChange;
}
