/*
 * Renders one message's markdown into a LinearLayout, reusing a cached parse when present and
 * otherwise parsing on a dedicated worker thread before rendering on the main thread. Each
 * setContent call clears the container, cancels the previous worker, and tags the container with a
 * new task id plus a fresh TaskInfo; every later render step compares its id with that tag and
 * drops itself once a newer call has replaced it. Rendering falls back in three stages: the parsed
 * node, then a simplified re-parse, then a plain TextView of the raw text. getContentDescription
 * reads back the text of whatever views were added.
 */
package com.alibaba.android.dingtalkim.mdrender.cache;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutRender;
import com.alibaba.android.dingtalkim.mdrender.layout.RenderStyle;
import com.alibaba.android.dingtalkim.mdrender.layout.TextStyle;
import com.alibaba.android.dingtalkim.mdrender.util.MdErrorParseUtils;
import com.alibaba.android.dingtalkim.mdrender.util.MdLog;
import com.alibaba.android.dingtalkim.mdrender.util.MdStringUtils;
import com.alibaba.android.dingtalkim.mdrender.util.MdUtils;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;

public class MdInstantRender {
    private final String logTag = getClass().getSimpleName();

    /**
     * Tag key under which the container holds the current TaskInfo; the R.id.icon resource is used
     * here only as a key.
     */
    private static final int iconTagKey = R.id.icon;
    /**
     * Tag key holding the current task id as a Long; setting it to null makes every pending render
     * step stale.
     */
    private static final int parentTagKey = R.id.ll_markdown_parent;
    private LinearLayout container;
    private ThreadExecutor executor;
    private MdRenderCacher cacher;
    private LayoutRender renderer;
    private Parser parser;
    // Last task id handed out; setContent runs on the main thread only.
    private static long lastStartTime;

    /**
     * The current task lives in the container's tags, not in this object, so two renderers sharing
     * one container would see and cancel each other's tasks.
     */
    public MdInstantRender(LinearLayout container, ThreadExecutor executor,
                           MdRenderCacher cacher, LayoutRender renderer, Parser parser){
        this.container = container;
        this.executor = executor;
        this.cacher = cacher;
        this.renderer = renderer;
        this.parser = parser;
    }

    /**
     * Gathered from the TextViews currently in the container, so it is empty until a render has
     * added a view.
     */
    public String getContentDescription(){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74222")) {
            return (String) $ipChange.ipc$dispatch("74222",new Object[]{this});
        }
        return collectText(container);
    }

    /**
     * Walks the tree depth-first in child order, appending the text of each non-empty TextView via
     * StringUtils.getAppendString; views that are neither ViewGroup nor TextView add nothing, and
     * a null or empty group yields the empty string.
     */
    private String collectText(ViewGroup vg){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74217")) {
            return (String) $ipChange.ipc$dispatch("74217",new Object[]{this, vg});
        }
        String allText = "";
        if(null == vg || vg.getChildCount() <= 0) return allText;
        for(int i = 0; i < vg.getChildCount(); i++){
            View child = vg.getChildAt(i);
            if(null == child) continue;
            if(child instanceof ViewGroup){
                ViewGroup childVg = (ViewGroup) child;
                allText = StringUtils.getAppendString(allText, collectText(childVg));
            }else if(child instanceof TextView){
                TextView tv = (TextView) child;
                if(!TextUtils.isEmpty(tv.getText())){
                    allText = StringUtils.getAppendString(allText, tv.getText().toString());
                }
            }
        }
        return allText;
    }

    public void setContent(final long messageId, final Message msg, final String content, final boolean support, final Map<Long, String> spanName, final Map<String, AuthMediaParam> spanPhotoUrl, final RenderStyle renderStyle) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74258")) {
            $ipChange.ipc$dispatch("74258",new Object[]{this, new Long(messageId), msg, content, new Boolean(support), spanName, spanPhotoUrl, renderStyle});
            return;
        }
        // Clearing first cancels the previous worker and removes its views, so a late result from
        // it cannot be added next to this one.
        clearContent();
        // Ids strictly increase even within one millisecond: with lastStartTime 1000 and a clock
        // reading 1000 this call gets 1001, and a second call in that millisecond gets 1002, so
        // the equality check in isCurrentTask never confuses two calls.
        final long startTime = Math.max(System.currentTimeMillis(), lastStartTime + 1);
        lastStartTime = startTime;
        startTask(startTime);

        final Node node = cacher.getNode(messageId);
        // A hit renders on the calling thread before setContent returns; the id check passes
        // because startTask has just stored it.
        if (node != null){
            MdLog.e(logTag, StringUtils.getAppendString("md cache hit, id:", messageId+"", ",text:", content));
            renderNode(messageId, msg, startTime, node, content, support, spanName, spanPhotoUrl, renderStyle);
        }else {
            MdLog.e(logTag, StringUtils.getAppendString("md cache not hit, id:", messageId+"", ",text:", content));
            // This is the TaskInfo that startTask just stored; postRunnable starts its single
            // thread, and it would ignore any further post.
            final TaskInfo info = getTaskInfo();
            if(null != info) {
                final String contentBi = content;
                final Map<Long, String> spanNameBi = spanName;
                info.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74074")) {
                            $ipChange.ipc$dispatch("74074",new Object[]{this});
                            return;
                        }
                        parseAndRender(messageId, msg, startTime, contentBi, support, spanNameBi, spanPhotoUrl, renderStyle);
                    }
                });
            }
        }
    }

    /**
     * Runs on the worker thread. The cache is read again because a node may have been stored for
     * this id after setContent's lookup, in which case it is reused instead of parsing again.
     */
    private void parseAndRender(final long messageId, Message msg, long startTime, String content, boolean support, Map<Long, String> spanName, Map<String, AuthMediaParam> spanPhotoUrl, RenderStyle renderStyle) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74239")) {
            $ipChange.ipc$dispatch("74239",new Object[]{this, new Long(messageId), msg, new Long(startTime), content, new Boolean(support), spanName, spanPhotoUrl, renderStyle});
            return;
        }
        Node node = cacher.getNode(messageId);
        if(null == node){
            // The parser input is content merged with spanName by MdStringUtils.getParseString,
            // not content alone; the raw content is kept for the fallbacks.
            String bindSpanString = MdStringUtils.getParseString(content, spanName);
            node = MdUtils.parseText(parser, logTag, messageId, bindSpanString);
            if(null != node){
                cacher.putNode(messageId, node);
            }
        }else{
            MdLog.e(logTag, StringUtils.getAppendString("get node from background parser, messageId:", messageId+"", ",text:", content));
        }
        // Posted even when the node is null; renderNode then returns without adding any view,
        // leaving the container empty.
        postRender(messageId, msg, startTime, node, content, support, spanName, spanPhotoUrl, renderStyle);
    }

    /**
     * The final copies let the anonymous Runnable capture the arguments; rendering is moved to the
     * main looper because views may only be changed there.
     */
    private void postRender(final long messageId, Message msg, final long startTime, Node node, String content, boolean support, Map<Long, String> spanName, Map<String, AuthMediaParam> spanPhotoUrl, RenderStyle renderStyle) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74245")) {
            $ipChange.ipc$dispatch("74245",new Object[]{this, new Long(messageId), msg, new Long(startTime), node, content, new Boolean(support), spanName, spanPhotoUrl, renderStyle});
            return;
        }
        final Node fNode = node;
        final String fCnt = content;
        final Map<Long, String> fSpanName = spanName;
        final Message fMsg = msg;
        final Map<String, AuthMediaParam> fSpanPhotoUrl = spanPhotoUrl;
        final boolean fSupport = support;
        final RenderStyle renderStyle2 = renderStyle;
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74080")) {
                    $ipChange.ipc$dispatch("74080",new Object[]{this});
                    return;
                }
                renderNode(messageId, fMsg, startTime, fNode, fCnt, fSupport, fSpanName, fSpanPhotoUrl, renderStyle2);
            }
        });
    }

    private void renderNode(long messageId, Message msg, long startTime, Node node, String content, boolean support, Map<Long, String> spanName, Map<String, AuthMediaParam> spanPhotoUrl, RenderStyle renderStyle) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74249")) {
            $ipChange.ipc$dispatch("74249",new Object[]{this, new Long(messageId), msg, new Long(startTime), node, content, new Boolean(support), spanName, spanPhotoUrl, renderStyle});
            return;
        }
        // The staleness check comes first, so a superseded task neither renders nor writes to the
        // cache.
        if(!isCurrentTask(startTime)) return;
        if(null == node) return;
        long startTs = System.currentTimeMillis();
        // Null content becomes empty so the fallbacks below always have a string to parse and
        // show.
        if(null == content) content = "";
        View view = null;
        try {
            // Any Throwable from the renderer is printed and traced, then handled the same as a
            // null view.
            view = renderer.render(node, messageId, msg, spanPhotoUrl, renderStyle, support, cacher);
        }catch (Throwable e){
            e.printStackTrace();
            TraceUtils.trace("Markdown-Parse", null,StringUtils.getAppendString("markdown instant-parse render error,","content",messageId + "",",error:",e.toString()));
        }
        if(null == view){
            String contentWithSpan = MdStringUtils.getParseString(content, spanName);
            // Second stage: a simplified parse of the span-merged text, stored in the cache under
            // this id before rendering. If this parse yields null the method returns and no view
            // is added, so the plain-text stage is not reached.
            node = MdErrorParseUtils.parseMarkdownTextSimply(contentWithSpan);
            if(null == node){
                return;
            }
            cacher.putNode(messageId, node);
            try {
                view = renderer.render(node, messageId, msg, spanPhotoUrl, renderStyle, support, cacher);
            }catch (Throwable e){
                e.printStackTrace();
                TraceUtils.trace("Markdown-Parse", null,StringUtils.getAppendString("markdown instant-parse text default error,","content",messageId + "",",error:",e.toString()));
            }
        }
        if(null == view){
            RenderStyle renderStyle2 = renderStyle == null ? RenderStyle.NORMAL : renderStyle;
            // Last stage: a plain TextView showing the raw content without span merging; only this
            // stage substitutes RenderStyle.NORMAL for a null renderStyle.
            TextView tmpView = LayoutFactory.makeNormalTextView(container.getContext(), TextStyle.NORMAL, renderStyle2.getTextColorProvider(), LayoutFactory.isShowDeleteLine(msg));
            tmpView.setText(content);
            view = tmpView;
        }
        long consumed = System.currentTimeMillis() - startTs;
        MdLog.e(logTag, StringUtils.getAppendString("render messageId:", messageId + "", ",content:", content, "\n consumes:", consumed+""));
        // Full width and wrapped height; because clearContent emptied the container for this task,
        // the container normally ends up with this one child.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }



    private void clearContent(){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74256")) {
            $ipChange.ipc$dispatch("74256",new Object[]{this});
            return;
        }
        container.removeAllViews();
        // Removing the id makes isCurrentTask false for any pending step of the old task, even
        // before startTask writes the new id.
        container.setTag(parentTagKey, null);
        // Cancels the old TaskInfo's thread and drops the tag, so getTaskInfo returns null until
        // startTask stores a new one.
        TaskInfo info = (TaskInfo) container.getTag(iconTagKey);
        if(null != info){
            info.cancel();
            container.setTag(iconTagKey, null);
        }
    }

    // The start time tagged on the container marks which render task is current.
    private void startTask(long startTs){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74230")) {
            $ipChange.ipc$dispatch("74230",new Object[]{this, new Long(startTs)});
            return;
        }
        // The id and the TaskInfo are set together before any work is queued; setContent relies on
        // getTaskInfo finding this TaskInfo right afterwards.
        container.setTag(parentTagKey, startTs);
        TaskInfo info = new TaskInfo();
        container.setTag(iconTagKey, info);
    }

    private boolean isCurrentTask(long startTs){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74234")) {
            return ((Boolean) $ipChange.ipc$dispatch("74234",new Object[]{this, new Long(startTs)})).booleanValue();
        }
        // False when the tag is missing or not a Long, so a cleared container rejects every task.
        if(null == container) return false;
        if(null == container.getTag(parentTagKey)) return false;
        if(!(container.getTag(parentTagKey) instanceof Long)) return false;
        return startTs == ((Long)container.getTag(parentTagKey)).longValue();
    }

    /**
     * Null only if the container is null or holds no TaskInfo tag.
     */
    private TaskInfo getTaskInfo(){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74225")) {
            return (TaskInfo) $ipChange.ipc$dispatch("74225",new Object[]{this});
        }
        if(null != container && null != container.getTag(iconTagKey)){
            return (TaskInfo) container.getTag(iconTagKey);
        }
        return null;
    }

    /**
     * Inner class so its constructor can use the enclosing renderer's executor; one TaskInfo runs
     * at most one runnable on its own thread, and a cancelled one runs none.
     */
    public class TaskInfo{
        private com.alibaba.doraemon.threadpool.Thread thread;
        private boolean cancelled;
        private boolean started;

        public TaskInfo(){
            thread = executor.createThread();
        }

        public void cancel(){
            if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74198")) {
                $ipChange.ipc$dispatch("74198",new Object[]{this});
                return;
            }
            // A second cancel returns without cancelling the thread again.
            if(cancelled) return;
            thread.cancel(true);
            cancelled = true;
        }

        public void postRunnable(Runnable r){
            if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74200")) {
                $ipChange.ipc$dispatch("74200",new Object[]{this, r});
                return;
            }
            // Null runnables, cancelled tasks and any post after the first are ignored, e.g. a
            // second postRunnable on the same TaskInfo does nothing.
            if(null == r || cancelled || started) return;
            started = true;
            thread.start(r);
        }
    }
    /**
     * Each method first checks this static hook; when it is set and supports the method's id, the
     * call is forwarded to it and the method body is skipped.
     */
    private static transient IpChange $ipChange;

}
