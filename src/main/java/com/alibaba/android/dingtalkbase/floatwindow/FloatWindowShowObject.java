package com.alibaba.android.dingtalkbase.floatwindow;

/**
 * One floating window to show: what it is (type and tag, to find and replace it), the view that
 * shows it, the data the view is filled from, and the delegate told when it is shown or dismissed
 * (and asked whether it should still be shown).
 */
public class FloatWindowShowObject {

    /** Hooks of the business that asked for the window. */
    public abstract static class ShowDelegate {
        public boolean shouldShow() {
            return true;
        }

        public void onShow() {
        }

        public void onDismiss() {
        }
    }

    private final int type;
    private final String tag;
    private final FloatBaseView floatView;
    private final FloatDisplayAsyncObject displayAsyncObject;
    private final ShowDelegate showDelegate;

    public FloatWindowShowObject(int type, String tag, FloatBaseView floatView,
                                 FloatDisplayAsyncObject displayAsyncObject, ShowDelegate showDelegate) {
        this.type = type;
        this.tag = tag;
        this.floatView = floatView;
        this.displayAsyncObject = displayAsyncObject;
        this.showDelegate = showDelegate == null ? new ShowDelegate() {
        } : showDelegate;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public FloatBaseView getFloatView() {
        return floatView;
    }

    public FloatDisplayAsyncObject getDisplayAsyncObject() {
        return displayAsyncObject;
    }

    public ShowDelegate getShowDelegate() {
        return showDelegate;
    }
}
