/*
 * Wraps one popup that a manager may show, deciding whether it may appear and then building or
 * closing it through one of two pluggable strategies. A ShowDelegate, when set, takes precedence
 * over the PopupWindowCreator in shouldShow, shouldRealShow, show and dismiss. With neither
 * strategy set, shouldShow returns false and show builds nothing. The window returned by show is
 * kept in the object, so dismiss only acts after a show that produced a non-null window. Priority
 * comes from SHOW_TYPE: shouldShow refuses a newcomer whose priority is lower than that of a
 * window still showing.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.app.Activity;
import android.widget.PopupWindow;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 可以进行show操作的对象，实际的show/dismiss操作交给ShowDelegate执行。<br/>
 * 其中DDPopupWindowShowObject就代表一个被管理的对象。
 * 
 */
public class DDPopupWindowShowObject {
    /**
     * Static hook checked at the top of every method. When AndroidInstantRuntime.support accepts
     * it for that method's id, the call is forwarded through ipc$dispatch and the body below is
     * skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Window last stored by show. A newer object's shouldShow reads it to check isShowing, and
     * dismiss passes it on. dismiss does not clear it.
     */
    private DDPopupWindow popupWindow;
    private ShowDelegate showDelegate;     // real show / dismiss will be delegate to this class
    /**
     * Defaults to UNKNOWN with priority 0, the lowest. An untyped object therefore never blocks
     * anything, and it is refused while any typed window is showing.
     */
    public SHOW_TYPE showType             = SHOW_TYPE.UNKNOWN;
    /**
     * Opaque payload kept for callers; no method here reads it.
     */
    private Object data;
    public String tag;
    /** Builds and closes the window when no ShowDelegate is set. */
    public PopupWindowCreator creator;

    public interface PopupWindowCreator {
        /**
         * Receives the caller's old window so an implementation can reuse or replace it; whatever
         * it returns becomes this object's popupWindow.
         */
        DDPopupWindow createPopupWindow(Activity activity, DDPopupWindow old);

        void dismissPopupWindow(DDPopupWindow popupWindow);
    }

    public static abstract class ShowDelegate {
        private static transient IpChange $ipChange;

        public abstract DDPopupWindow show(Activity context, DDPopupWindow old);
        public abstract void dismiss(DDPopupWindow popupWindow);
        /**
         * Consulted only when the priority check in the outer shouldShow has not already refused.
         */
        public abstract boolean shouldShow(DDPopupWindowShowObject old);

        /**
         * 在真正show之前调用。
         * 
         * @param context
         * @return 默认直接返回true
         */
        public boolean shouldRealShow(Activity context) {
            IpChange $ipChange = ShowDelegate.$ipChange;
            if(AndroidInstantRuntime.support($ipChange,"50628")){
                return (Boolean) $ipChange.ipc$dispatch("50628",new Object[]{this,context});
            }
            return true;
        }
    }

    /**
     * Ranks popup kinds. All ding and calendar kinds share priority 1, LIGHT_APP_DAKA is 2,
     * LIGHT_APP_CHECKIN is 3 and UNKNOWN is 0. Equal priorities never block each other.
     */
    public enum SHOW_TYPE {
        // priority越大，优先级越高（展示中的弹窗优先级更高时，新来的不能展示）
        // 统一优先级
        USER_TASK_ARRIVED(1), DING_ARRIVED(1), DING_TASK_REMIND(1), DING_MEETING_REMIND(1), DING_INVITATION_MODIFY(1), DING_INVITATION_CANCEL(1), DING_GENERAL_REMIND(1), DING_TASK_MODIFY(1), CALENDAR_ALERT(1),

        LIGHT_APP_DAKA(2), LIGHT_APP_CHECKIN(3),

        UNKNOWN(0);

        private int mPriority;

        SHOW_TYPE(int priotrity) {
            this.mPriority = priotrity;
        }

        public int getPriority() {
            return mPriority;
        }
    };


    
    /**
     * Example: while a LIGHT_APP_CHECKIN (3) window is still showing, a DING_ARRIVED (1) object
     * gets false here. A second LIGHT_APP_CHECKIN object passes, since 3 < 3 is false, and the
     * decision moves on to the delegate.
     */
    public boolean shouldShow(DDPopupWindowShowObject old) {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50726")){
            return (Boolean) $ipChange.ipc$dispatch("50726",new Object[]{this,old});
        }
        // 与已展示的对比，如果展示中的优先级高于新来的，新来的不能展示
        // 否则交给代理判断
        if (old != null && old.popupWindow != null) {
            // A null type on either side skips the priority test instead of failing.
            if (old.popupWindow.isShowing() && old.getShowType() != null) {
                if (showType != null && showType.getPriority() < old.getShowType().getPriority()) {
                    return false;
                }
            }
        }

        if (showDelegate != null) {
            return showDelegate.shouldShow(old);
        }

        // Without a delegate, the object can show only if it has a creator to build the window.
        return creator != null;
    }

    public boolean shouldRealShow(Activity context) {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50722")){
            return (Boolean) $ipChange.ipc$dispatch("50722",new Object[]{this,context});
        }
        // Without a delegate there is no extra gate, so show may proceed.
        if (showDelegate != null) {
            return showDelegate.shouldRealShow(context);
        }

        return true;
    }

    public DDPopupWindow show(Activity context, DDPopupWindow old) {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50732")){
            return (DDPopupWindow) $ipChange.ipc$dispatch("50732",new Object[]{this,context,old});
        }
        // The delegate wins over the creator. With neither, popupWindow keeps its earlier value
        // and that value is returned, which is null if no window was ever built.
        if (showDelegate != null) {
            popupWindow = showDelegate.show(context, old);
        } else if (creator != null) {
            popupWindow = creator.createPopupWindow(context, old);
        }

        return popupWindow;
    }

    public void dismiss() {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50698")){
            $ipChange.ipc$dispatch("50698",new Object[]{this});
            return ;
        }
        // Does nothing until show has stored a window, and the delegate again takes precedence.
        // The field stays set afterwards, so a second dismiss passes the same window again.
        if (popupWindow != null && showDelegate != null) {
            showDelegate.dismiss(popupWindow);
        } else if (popupWindow != null && creator != null) {
            creator.dismissPopupWindow(popupWindow);
        }

    }

    public void setShowDelegate(ShowDelegate delegate) {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50715")){
            $ipChange.ipc$dispatch("50715",new Object[]{this,delegate});
            return ;
        }
        this.showDelegate = delegate;
    }

    /**
     * @return the data
     */
    public Object getData() {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50703")){
            return $ipChange.ipc$dispatch("50703",new Object[]{this});
        }
        return data;
    }

    public void setData(Object data) {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50712")){
            $ipChange.ipc$dispatch("50712",new Object[]{this,data});
            return ;
        }
        this.data = data;
    }

    /**
     * @return the tag
     */
    public String getTag() {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50710")){
            return (String) $ipChange.ipc$dispatch("50710",new Object[]{this});
        }
        return tag;
    }

    public void setTag(String tag) {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50720")){
            $ipChange.ipc$dispatch("50720",new Object[]{this,tag});
            return ;
        }
        this.tag = tag;
    }

    /**
     * @return the showType
     */
    public SHOW_TYPE getShowType() {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50707")){
            return (SHOW_TYPE) $ipChange.ipc$dispatch("50707",new Object[]{this});
        }
        return showType;
    }

    public void setShowType(SHOW_TYPE showType) {
        IpChange $ipChange = DDPopupWindowShowObject.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50718")){
            $ipChange.ipc$dispatch("50718",new Object[]{this,showType});
            return ;
        }
        this.showType = showType;
    }
}
