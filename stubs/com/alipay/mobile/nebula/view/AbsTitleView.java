/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.nebula, the maker's web container SDK; a host, not served):
 * base of host title bars; turns the bar's clicks into page events sent to the listener the
 * container sets.
 */
package com.alipay.mobile.nebula.view;

public abstract class AbsTitleView implements H5TitleView {

    /** Receives the title bar's events (set by the container). */
    public interface EventListener {
        void onBack();

        void onHome();

        void onOption(int index, boolean longClick);

        void onTitleBarChanged();
    }

    private EventListener eventListener;

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    protected void invokePageBackEvent() {
        if (eventListener != null) {
            eventListener.onBack();
        }
    }

    protected void invokeHomeClickEvent() {
        if (eventListener != null) {
            eventListener.onHome();
        }
    }

    protected void invokeOptionClickEvent(int index, boolean longClick) {
        if (eventListener != null) {
            eventListener.onOption(index, longClick);
        }
    }

    /** Tells the container the bar's colours changed (so it can restyle the status bar and menu). */
    protected void notifyTitleBarChanged() {
        if (eventListener != null) {
            eventListener.onTitleBarChanged();
        }
    }
}
