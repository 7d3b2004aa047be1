/*
 * Parses the markdown of chat messages before they are shown and stores the resulting nodes in the
 * shared MdParseCacher for rendering to reuse. preLoad posts a task to the md-preparse executor,
 * and the task collects Message objects. preloadMessages then walks them from last to first, picks
 * the text by content type, skips messages already cached, and parses the display text and both
 * translations. Once the per-batch ParserTracker reports over process, the remaining messages go
 * to BackgroundMdParser. Every path ends with the OnLoadResult called on the main looper thread.
 */
package com.alibaba.android.dingtalkim.mdrender.cache;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.mdrender.MdParserFactory;
import com.alibaba.android.dingtalkim.mdrender.util.MdLog;
import com.alibaba.android.dingtalkim.mdrender.util.MdUtils;
import com.alibaba.android.dingtalkim.richtext.wrapper.ParserTracker;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;

public class MdPreparser {
    private final String logTag;
    private MdParseCacher cacher;
    private Parser parser;
    private ThreadExecutor executor;
    /**
     * Built with the constructor timeout, started once per batch and asked before each parse
     * whether the batch has run too long.
     */
    private ParserTracker tracker;
    /**
     * Set by stop(). It is checked when a preload is posted and twice inside each task, so work
     * queued before stop ends with a success callback and no parsing.
     */
    private boolean stopped;
    private final String preparseThreadName = "md-preparse";
    private final String bgPreparseThreadName = "md-bg-preparse";
    /**
     * Takes the messages the tracker decides cannot be parsed in the current batch, using its own
     * md-bg-preparse executor and the same cacher.
     */
    private BackgroundMdParser backgroundParser;

    public MdPreparser(long timeout, MdParseCacher cacher) {
        this.logTag = this.getClass().getSimpleName();
        this.executor = new ThreadExecutor("md-preparse", 1, Priority.IMMEDIATE);
        this.cacher = cacher;
        this.parser = MdParserFactory.makeParser(cacher);
        this.tracker = new ParserTracker(timeout);
        this.backgroundParser = new BackgroundMdParser(new ThreadExecutor("md-bg-preparse", 1, Priority.IMMEDIATE), cacher);
    }

    /**
     * Runs the callback inline when already on the main looper thread and otherwise posts it
     * there; a null result is ignored.
     */
    private void notifyLoadSucceed(final OnLoadResult result) {
        if (result == null) {
            return;
        }
        if (MainLooperHandler.instance().getLooper().getThread() == Thread.currentThread()) {
            result.onLoadSucceed();
        } else {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    result.onLoadSucceed();
                }
            });
        }
    }

    /**
     * msgs may be one Message or a List. Non-Message list items are dropped, and any other type
     * yields an empty list, which reports success at once.
     */
    private Runnable createPreloadTask(final Object msgs, final OnLoadResult result) {
        return new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    notifyLoadSucceed(result);
                    return;
                }

                List<Message> msgList = new ArrayList<>();
                if (msgs instanceof Message) {
                    msgList.add((Message) msgs);
                } else if (msgs instanceof List) {
                    for (Object item : (List) msgs) {
                        if (item instanceof Message) {
                            msgList.add((Message) item);
                        }
                    }
                }

                // Checked again because stop() may have been called while the list was built.
                if (msgList.isEmpty() || stopped) {
                    notifyLoadSucceed(result);
                } else {
                    preloadMessages(msgList, result);
                }
            }
        };
    }

    /**
     * Messages are visited backwards, so the last ones are parsed here first and the earlier ones
     * are pushed to the background if time runs out. With three messages and a tracker expiring
     * after the first parse, index 2 is parsed inline and indexes 1 and 0 go to the background.
     */
    private void preloadMessages(List<Message> msgs, OnLoadResult result) {
        tracker.start();
        for (int i = msgs.size() - 1; i >= 0; --i) {
            Message msg = msgs.get(i);
            if (msg == null || msg.messageContent() == null) {
                continue;
            }


            // 将 DING 消息文案替换为提醒文案
            if (msg.messageContent().type() == 1400 &&
                    msg.messageContent() instanceof MessageContent.CommentContent) {
                MessageContent.CommentContent commentContent = (MessageContent.CommentContent) msg.messageContent();
                // Only text containing both markers is rewritten. Each replaceFirst changes at
                // most its first match, and the content object is modified in place.
                if (commentContent != null && !TextUtils.isEmpty(commentContent.text()) && commentContent.text().contains("\n\n\r\n> ###### \u6765\u81ea") && commentContent
                        .text()
                        .contains("\u7684DING\uff1a[")) {
                    commentContent.setText(commentContent.text().replaceFirst("\u7684DING\uff1a", "\u7684\u63d0\u9192\uff1a"));
                    commentContent.setText(commentContent.text().replaceFirst("\\[\u8bed\u97f3DING", "[\u8bed\u97f3\u63d0\u9192"));
                }
            }


            String text = null;
            String autoTranslate = null;
            String menualTranslate = null;
            // The text source depends on the content type. Only type 1200 also carries auto and
            // manual translations, and any type not listed here is skipped.
            if (msg.messageContent().type() == 1200) {
                text = MdUtils.getMarkdownDisplayText(msg);
                autoTranslate = MessageUtils.getAutoTranslation(msg, true);
                menualTranslate = MessageUtils.getTranslation(msg);
            } else if (msg.messageContent().type() == 1201) {
                text = MdUtils.getMarkdownDisplayText(msg);
            } else if (msg.messageContent().type() == 1202) {
                text = MdUtils.getMarkdownDisplayText(msg);
            } else if (msg.messageContent().type() == 1204) {
                text = MdUtils.getMarkdownDisplayText(msg);
            } else if (msg.messageContent().type() == 1400) {
                MessageContent.RobotMarkdownContent content = (MessageContent.RobotMarkdownContent) msg.messageContent();
                text = content.text();
            } else if (MessageUtils.isMiniAppDo(msg.messageContent())) {
                text = MdUtils.getMarkdownDisplayText(msg);
            } else {
                continue;
            }

            MdLog.e(logTag, StringUtils.getAppendString("before preload:", text));
            System.currentTimeMillis();
            // Only the main message cache is checked, so a message already there is skipped along
            // with its translations.
            Node rootNode = cacher.getMessageCache().getNode(msg.messageId());
            if (null != rootNode) {
                continue;
            }

            // TranslateContext turns an empty text back into null display text, so parseText
            // receives null for it.
            if (null == text) {
                text = "";
            }

            TranslateContext translateContext = new TranslateContext();
            translateContext.text = text;
            translateContext.autoTranslateText = autoTranslate;
            translateContext.menualTranslateText = menualTranslate;
            translateContext.atOpenIds = msg.atOpenIds();

            // 解析超过一定时间后交给后台线程解析
            if (tracker.isOverProcess()) {
                MdLog.e(logTag, StringUtils.getAppendString("is over process: index", String.valueOf(i), ",text:", text));
                backgroundParser.parseInBackground(msg.messageId(), translateContext);
            } else {
                // Each variant is cached only when parseText returns a node, so a message without
                // translations fills only the message cache.
                Node node = MdUtils.parseText(parser, logTag, msg.messageId(), translateContext.getDisplayText());
                if (null != node) {
                    cacher.getMessageCache().putNode(msg.messageId(), node);
                }
                node = MdUtils.parseText(parser, logTag, msg.messageId(), translateContext.getDisplayAutoTranslateText());
                if (null != node) {
                    cacher.getAutoTranslateCache().putNode(msg.messageId(), node);
                }
                node = MdUtils.parseText(parser, logTag, msg.messageId(), translateContext.getDisplayMenualTranslateText());
                if (null != node) {
                    cacher.getMenualTranslateCache().putNode(msg.messageId(), node);
                }
            }
        }
        notifyLoadSucceed(result);
    }

    /**
     * A stopped preparser or null msgs reports success right away; otherwise the callback comes
     * after the queued task runs.
     */
    public void preLoad(Object msgs, OnLoadResult result) {

        if (stopped || msgs == null) {
            notifyLoadSucceed(result);
            return;
        }

        executor.postRunnable(createPreloadTask(msgs, result));
    }

    /**
     * Tasks that still run after this see the flag and only report success.
     */
    public void stop() {
        stopped = true;
        executor.stop();
    }

    /**
     * Called at the end of every preload, on the main thread, even when nothing was parsed.
     */
    public interface OnLoadResult {
        void onLoadSucceed();
    }
}
