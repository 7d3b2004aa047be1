/*
 * Describes what a floating window shows as three separately supplied parts: a header, a body
 * content and a footer. Each part sits in an AsyncLoadHolder on the outer object, and the body
 * also keeps its own title in a nested holder. Action, Footer, Content and Header are plain
 * mutable value objects: setters store the given reference and getters return it unchanged, so a
 * caller can fill them in any order and read them back. Every accessor first asks
 * AndroidInstantRuntime.support whether the static $ipChange handles that method's key. If it
 * does, the call is forwarded to ipc$dispatch and the result is cast back; otherwise the field is
 * read or written directly.
 */
package com.alibaba.android.dingtalkbase.floatwindow;

import android.text.SpannableString;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.popup.AsyncLoadHolder;
import com.alibaba.android.dingtalkbase.widgets.popup.Orientation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 浮窗展示，异步加载的内容
 */
public class FloatDisplayAsyncObject {
    /**
     * Static, so one value is consulted by every instance of the outer class; each accessor passes
     * it with its own string key to AndroidInstantRuntime.support to choose between forwarding and
     * direct field access.
     */
    private static transient IpChange $ipChange;
    /**
     * The three holders are independent: each setter replaces only its own holder, and a holder
     * never set stays null, so readers must null-check every part separately.
     */
    private AsyncLoadHolder<Content> contentLoadHolder;
    private AsyncLoadHolder<Footer> footerLoadHolder;
    private AsyncLoadHolder<Header> headerLoadHolder;

    /**
     * Button style for a footer entry; Action uses LINK unless setActionStyle picks another.
     */
    public enum ActionStyle {
        BLUE_BUTTON,
        WHITE_BUTTON,
        LINK
    }

    /**
     * One tappable footer entry; a new instance has LINK style and withDismiss true, while its
     * text and click listener stay null until set.
     */
    public static class Action {
        private static transient IpChange $ipChange;
        private ActionStyle actionStyle = ActionStyle.LINK;
        private SpannableString actionText;
        private View.OnClickListener onClickListener;
        /**
         * isWithDismiss returns true unless setWithDismiss(false) has been called.
         */
        private boolean withDismiss = true;

        public ActionStyle getActionStyle() {
            IpChange ipChange = $ipChange;
            // When support reports the key, the receiver is packed as the only element of an
            // Object array and the dispatcher's result is cast to ActionStyle; the field is not
            // read on that path.
            if (AndroidInstantRuntime.support(ipChange, "32800")) {
                return (ActionStyle) ipChange.ipc$dispatch("32800", new Object[]{this});
            }
            return this.actionStyle;
        }

        public SpannableString getActionText() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32806")) {
                return (SpannableString) ipChange.ipc$dispatch("32806", new Object[]{this});
            }
            return this.actionText;
        }

        public View.OnClickListener getOnClickListener() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32815")) {
                return (View.OnClickListener) ipChange.ipc$dispatch("32815", new Object[]{this});
            }
            return this.onClickListener;
        }

        public boolean isWithDismiss() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32836")) {
                // The dispatched result is cast to Boolean and unboxed, so a null result here
                // would throw NullPointerException rather than return false.
                return ((Boolean) ipChange.ipc$dispatch("32836", new Object[]{this})).booleanValue();
            }
            return this.withDismiss;
        }

        public void setActionStyle(ActionStyle actionStyle) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32843")) {
                // The return after dispatching skips the assignment below, so on this path the
                // method itself leaves actionStyle unchanged.
                ipChange.ipc$dispatch("32843", new Object[]{this, actionStyle});
                return;
            }
            this.actionStyle = actionStyle;
        }

        public void setActionText(SpannableString spannableString) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32856")) {
                ipChange.ipc$dispatch("32856", new Object[]{this, spannableString});
                return;
            }
            // Stores the reference as given; passing null clears the text.
            this.actionText = spannableString;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32872")) {
                ipChange.ipc$dispatch("32872", new Object[]{this, onClickListener});
                return;
            }
            this.onClickListener = onClickListener;
        }

        public void setWithDismiss(boolean withDismiss) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32877")) {
                // The primitive is boxed with Boolean.valueOf because the argument array holds
                // Objects.
                ipChange.ipc$dispatch("32877", new Object[]{this, Boolean.valueOf(withDismiss)});
                return;
            }
            this.withDismiss = withDismiss;
        }
    }

    /**
     * Groups the footer's actions with how they are laid out; orientation starts as HORIZONTAL and
     * actionList starts null, not empty.
     */
    public static class Footer {
        private static transient IpChange $ipChange;
        private List<Action> actionList;
        private Orientation orientation = Orientation.HORIZONTAL;

        public List<Action> getActionList() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33051")) {
                // The raw List cast compiles as an unchecked conversion, so element types coming
                // from the dispatcher are not verified until the elements are used.
                return (List) ipChange.ipc$dispatch("33051", new Object[]{this});
            }
            return this.actionList;
        }

        public Orientation getOrientation() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33055")) {
                return (Orientation) ipChange.ipc$dispatch("33055", new Object[]{this});
            }
            return this.orientation;
        }

        public void setActionList(List<Action> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33057")) {
                ipChange.ipc$dispatch("33057", new Object[]{this, list});
                return;
            }
            // The list itself is kept, not a copy, so later adds or removes on the caller's list
            // show up through getActionList.
            this.actionList = list;
        }

        public void setOrientation(Orientation orientation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33094")) {
                ipChange.ipc$dispatch("33094", new Object[]{this, orientation});
                return;
            }
            // A null orientation is stored as is; the HORIZONTAL default is not restored.
            this.orientation = orientation;
        }
    }

    /**
     * Body of the window: two text lines, a subtitle, a click listener for the body, and a title
     * in its own AsyncLoadHolder so the title can be supplied apart from the rest of the content.
     */
    public static class Content {
        private static transient IpChange $ipChange;
        private SpannableString content1;
        private SpannableString content2;
        private View.OnClickListener contentClickListener;
        private SpannableString subTitle;
        /**
         * Lives inside a Content that is itself held by contentLoadHolder, so reaching the title
         * goes through two holders.
         */
        private AsyncLoadHolder<SpannableString> titleLoadHolder;

        public SpannableString getContent1() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32905")) {
                return (SpannableString) ipChange.ipc$dispatch("32905", new Object[]{this});
            }
            return this.content1;
        }

        public SpannableString getContent2() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32957")) {
                return (SpannableString) ipChange.ipc$dispatch("32957", new Object[]{this});
            }
            return this.content2;
        }

        public View.OnClickListener getContentClickListener() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32985")) {
                return (View.OnClickListener) ipChange.ipc$dispatch("32985", new Object[]{this});
            }
            return this.contentClickListener;
        }

        public SpannableString getSubTitle() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32989")) {
                return (SpannableString) ipChange.ipc$dispatch("32989", new Object[]{this});
            }
            return this.subTitle;
        }

        public AsyncLoadHolder<SpannableString> getTitleLoadHolder() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32996")) {
                // Cast to the raw AsyncLoadHolder type, so the SpannableString type argument is
                // not checked on the dispatch path.
                return (AsyncLoadHolder) ipChange.ipc$dispatch("32996", new Object[]{this});
            }
            return this.titleLoadHolder;
        }

        public void setContent1(SpannableString spannableString) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33008")) {
                ipChange.ipc$dispatch("33008", new Object[]{this, spannableString});
                return;
            }
            this.content1 = spannableString;
        }

        public void setContent2(SpannableString spannableString) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33022")) {
                ipChange.ipc$dispatch("33022", new Object[]{this, spannableString});
                return;
            }
            this.content2 = spannableString;
        }

        public void setContentClickListener(View.OnClickListener onClickListener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33030")) {
                ipChange.ipc$dispatch("33030", new Object[]{this, onClickListener});
                return;
            }
            // Replaces any earlier listener; passing null removes it.
            this.contentClickListener = onClickListener;
        }

        public void setSubTitle(SpannableString spannableString) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33037")) {
                ipChange.ipc$dispatch("33037", new Object[]{this, spannableString});
                return;
            }
            this.subTitle = spannableString;
        }

        /**
         * Replaces the whole title holder, so the previous one is no longer reachable through this
         * Content.
         */
        public void setTitleLoadHolder(AsyncLoadHolder<SpannableString> asyncLoadHolder) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33042")) {
                ipChange.ipc$dispatch("33042", new Object[]{this, asyncLoadHolder});
                return;
            }
            this.titleLoadHolder = asyncLoadHolder;
        }
    }

    /**
     * Header: an icon given by URL or resource id, colors for the icon and title, the title text,
     * and whether a close control shows; showClose starts true, the int fields start at 0 and the
     * references at null.
     */
    public static class Header {
        private static transient IpChange $ipChange;
        private String iconUrl;
        private int leftIconColor;
        private int leftIconResId;
        private SpannableString leftTitle;
        private int leftTitleColor;
        /**
         * Only setShowClose(false) makes isShowClose return false.
         */
        private boolean showClose = true;

        public String getIconUrl() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33110")) {
                return (String) ipChange.ipc$dispatch("33110", new Object[]{this});
            }
            return this.iconUrl;
        }

        public int getLeftIconColor() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33119")) {
                // As in the other int getters, the dispatched result is cast to Integer and
                // unboxed, so a null result would throw NullPointerException.
                return ((Integer) ipChange.ipc$dispatch("33119", new Object[]{this})).intValue();
            }
            return this.leftIconColor;
        }

        public int getLeftIconResId() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33145")) {
                return ((Integer) ipChange.ipc$dispatch("33145", new Object[]{this})).intValue();
            }
            return this.leftIconResId;
        }

        public SpannableString getLeftTitle() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33231")) {
                return (SpannableString) ipChange.ipc$dispatch("33231", new Object[]{this});
            }
            return this.leftTitle;
        }

        public int getLeftTitleColor() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33244")) {
                return ((Integer) ipChange.ipc$dispatch("33244", new Object[]{this})).intValue();
            }
            return this.leftTitleColor;
        }

        public boolean isShowClose() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33262")) {
                return ((Boolean) ipChange.ipc$dispatch("33262", new Object[]{this})).booleanValue();
            }
            return this.showClose;
        }

        public void setIconUrl(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33269")) {
                ipChange.ipc$dispatch("33269", new Object[]{this, str});
                return;
            }
            // Stored as a plain string; nothing here checks its form or whether it is empty.
            this.iconUrl = str;
        }

        public void setLeftIconColor(int color) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33273")) {
                // The int is boxed with Integer.valueOf to fit the Object argument array;
                // setLeftIconResId and setLeftTitleColor do the same.
                ipChange.ipc$dispatch("33273", new Object[]{this, Integer.valueOf(color)});
                return;
            }
            this.leftIconColor = color;
        }

        public void setLeftIconResId(int resId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33279")) {
                ipChange.ipc$dispatch("33279", new Object[]{this, Integer.valueOf(resId)});
                return;
            }
            this.leftIconResId = resId;
        }

        public void setLeftTitle(SpannableString spannableString) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33284")) {
                ipChange.ipc$dispatch("33284", new Object[]{this, spannableString});
                return;
            }
            this.leftTitle = spannableString;
        }

        public void setLeftTitleColor(int color) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33288")) {
                ipChange.ipc$dispatch("33288", new Object[]{this, Integer.valueOf(color)});
                return;
            }
            this.leftTitleColor = color;
        }

        public void setShowClose(boolean showClose) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33293")) {
                ipChange.ipc$dispatch("33293", new Object[]{this, Boolean.valueOf(showClose)});
                return;
            }
            this.showClose = showClose;
        }
    }

    /**
     * Returns whatever setContentLoadHolder stored last, or null if it was never called.
     */
    public AsyncLoadHolder<Content> getContentLoadHolder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33305")) {
            return (AsyncLoadHolder) ipChange.ipc$dispatch("33305", new Object[]{this});
        }
        return this.contentLoadHolder;
    }

    public AsyncLoadHolder<Footer> getFooterLoadHolder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33310")) {
            return (AsyncLoadHolder) ipChange.ipc$dispatch("33310", new Object[]{this});
        }
        return this.footerLoadHolder;
    }

    public AsyncLoadHolder<Header> getHeaderLoadHolder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33314")) {
            return (AsyncLoadHolder) ipChange.ipc$dispatch("33314", new Object[]{this});
        }
        return this.headerLoadHolder;
    }

    /**
     * Replaces only the content holder; the header and footer holders are left as they are.
     */
    public void setContentLoadHolder(AsyncLoadHolder<Content> asyncLoadHolder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33317")) {
            ipChange.ipc$dispatch("33317", new Object[]{this, asyncLoadHolder});
            return;
        }
        this.contentLoadHolder = asyncLoadHolder;
    }

    public void setFooterLoadHolder(AsyncLoadHolder<Footer> asyncLoadHolder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33319")) {
            ipChange.ipc$dispatch("33319", new Object[]{this, asyncLoadHolder});
            return;
        }
        this.footerLoadHolder = asyncLoadHolder;
    }

    /**
     * Same pattern as the other two setters: the dispatch path returns before the field is
     * assigned.
     */
    public void setHeaderLoadHolder(AsyncLoadHolder<Header> asyncLoadHolder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33321")) {
            ipChange.ipc$dispatch("33321", new Object[]{this, asyncLoadHolder});
            return;
        }
        this.headerLoadHolder = asyncLoadHolder;
    }
}
