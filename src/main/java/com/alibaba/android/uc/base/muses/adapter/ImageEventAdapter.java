/*
 * Turns raw image-loading callbacks into Muses event objects and passes each one to whichever of
 * five listeners is set. A listener that is null means that event is not built. Each load is
 * tracked per view by a LoadStatus object stored under the st_image_load_status tag. A start (code
 * 2 via onImageProcessListener) installs a fresh status, onError marks it failed, and a later code
 * 3 reports success only if the status is still unfailed. Every method first offers the call to
 * $ipChange and skips its own body when that dispatch is supported.
 */
package com.alibaba.android.uc.base.muses.adapter;

import android.view.View;

import com.alibaba.android.uc.base.muses.callback.IMusesListener;
import com.alibaba.android.uc.base.muses.callback.MusesEventFail;
import com.alibaba.android.uc.base.muses.callback.MusesEventLoading;
import com.alibaba.android.uc.base.muses.callback.MusesEventMemoryOverflow;
import com.alibaba.android.uc.base.muses.callback.MusesEventStarted;
import com.alibaba.android.uc.base.muses.callback.MusesEventSuccess;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ImageEventAdapter {
    private static transient IpChange $ipChange;
    /**
     * One shared, stateless listener that ignores its event and answers false; emptyListener
     * returns this same instance for every event type.
     */
    private static final IMusesListener noOpListener = new IMusesListener() {
        private static transient IpChange $ipChange;

        @Override
        public boolean onHappen(Object obj) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9555")) {
                return ((Boolean) ipChange.ipc$dispatch("9555", new Object[]{this, obj})).booleanValue();
            }
            return false;
        }
    };
    private IMusesListener<MusesEventFail> failListener;
    private IMusesListener<MusesEventLoading> loadingListener;
    private IMusesListener<MusesEventMemoryOverflow> memoryOverflowListener;
    private IMusesListener<MusesEventStarted> startedListener;
    private IMusesListener<MusesEventSuccess> successListener;

    /**
     * The status is replaced on every start, so a failure mark only affects the load it was set
     * during. A new status starts unfailed, so a load with no error reports success.
     */
    private static class LoadStatus {
        public boolean failed = false;
    }

    /**
     * Example: a start installs LoadStatus(failed=false), onError sets failed=true, then code 3
     * arrives and no success event is sent; the next code 2 replaces the tag, so success can be
     * reported again. A missing tag lets the event through, while a tag of any other type blocks
     * it.
     */
    private void showSuccess(View view, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9742")) {
            ipChange.ipc$dispatch("9742", new Object[]{this, view, str});
            return;
        }
        if (view != null && this.successListener != null) {
            Object tag = view.getTag(R.id.st_image_load_status);
            // Only report success when no tag is set or the load was not marked as failed
            if (tag == null || (tag instanceof LoadStatus && !((LoadStatus) tag).failed)) {
                MusesEventSuccess event = new MusesEventSuccess();
                event.setImageUrl(str);
                event.setTargetView(view);
                this.successListener.onHappen(event);
            }
        }
    }

    /**
     * The status is reset even when no started listener is set, so that showSuccess and onError
     * see the status of the current load. A null view skips the reset, but the event is still sent
     * with a null target.
     */
    private void notifyStarted(View view, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9804")) {
            ipChange.ipc$dispatch("9804", new Object[]{this, view, str});
            return;
        }
        if (view != null) {
            view.setTag(R.id.st_image_load_status, new LoadStatus());
        }
        if (this.startedListener == null) {
            return;
        }
        MusesEventStarted event = new MusesEventStarted();
        event.setImageUrl(str);
        event.setTargetView(view);
        this.startedListener.onHappen(event);
    }

    /**
     * This cast is unchecked: the same no-op object serves every T, which works because its
     * onHappen never reads the event.
     */
    public static <T> IMusesListener<T> emptyListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9691")) {
            return (IMusesListener) ipChange.ipc$dispatch("9691", new Object[0]);
        }
        return noOpListener;
    }

    /**
     * Progress i is forwarded unchanged with no range check. Unlike success and fail, this event
     * is also sent for a null view.
     */
    public void onDownloadProgressListener(View view, int i, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9873")) {
            ipChange.ipc$dispatch("9873", new Object[]{this, view, Integer.valueOf(i), str});
            return;
        }
        if (this.loadingListener != null) {
            MusesEventLoading loading = new MusesEventLoading();
            loading.setProgress(i);
            loading.setImageUrl(str);
            loading.setTargetView(view);
            this.loadingListener.onHappen(loading);
        }
    }

    /**
     * Both marking the status failed and sending the event need a non-null view and a non-null
     * failListener. Without a fail listener the status stays unfailed, so a later code 3 still
     * reports success.
     */
    public void onError(int i, String str, String str2, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9924")) {
            ipChange.ipc$dispatch("9924", new Object[]{this, Integer.valueOf(i), str, str2, view});
            return;
        }
        if (view != null && this.failListener != null) {
            Object tag = view.getTag(R.id.st_image_load_status);
            if (tag != null && tag instanceof LoadStatus) {
                ((LoadStatus) tag).failed = true;
            }
            if (this.failListener != null) {
                MusesEventFail fail = new MusesEventFail();
                fail.setFailCode(String.valueOf(i));
                fail.setFailMessage(str);
                fail.setImageUrl(str2);
                fail.setTargetView(view);
                this.failListener.onHappen(fail);
            }
        }
    }

    /**
     * Code 2 goes to the start path and 3 to the success path; every other value is ignored, and j
     * is not used.
     */
    public void onImageProcessListener(int i, View view, String str, long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9964")) {
            ipChange.ipc$dispatch("9964", new Object[]{this, Integer.valueOf(i), view, str, Long.valueOf(j)});
            return;
        }
        if (i != 2) {
            if (i == 3) {
                showSuccess(view, str);
            }
        } else {
            notifyStarted(view, str);
        }
    }

    /**
     * Max size j, current size j2 and the array are passed through as given; the two sizes are not
     * compared here.
     */
    public void onMemoryOverflow(long j, long j2, String[] strArr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10130")) {
            ipChange.ipc$dispatch("10130", new Object[]{this, Long.valueOf(j), Long.valueOf(j2), strArr});
            return;
        }
        if (this.memoryOverflowListener != null) {
            MusesEventMemoryOverflow overflow = new MusesEventMemoryOverflow();
            overflow.setMaxSize(j);
            overflow.setCurrentSize(j2);
            overflow.setActivityStr(strArr);
            this.memoryOverflowListener.onHappen(overflow);
        }
    }

    /**
     * The setters only store the reference; null turns the matching event off.
     */
    public void setFailListener(IMusesListener<MusesEventFail> iMusesListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10233")) {
            ipChange.ipc$dispatch("10233", new Object[]{this, iMusesListener});
            return;
        }
        this.failListener = iMusesListener;
    }

    public void setLoadingListener(IMusesListener<MusesEventLoading> iMusesListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10309")) {
            ipChange.ipc$dispatch("10309", new Object[]{this, iMusesListener});
            return;
        }
        this.loadingListener = iMusesListener;
    }

    public void setMemoryOverflowListener(IMusesListener<MusesEventMemoryOverflow> iMusesListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10338")) {
            ipChange.ipc$dispatch("10338", new Object[]{this, iMusesListener});
            return;
        }
        this.memoryOverflowListener = iMusesListener;
    }

    public void setStartedListener(IMusesListener<MusesEventStarted> iMusesListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10390")) {
            ipChange.ipc$dispatch("10390", new Object[]{this, iMusesListener});
            return;
        }
        this.startedListener = iMusesListener;
    }

    public void setSuccessListener(IMusesListener<MusesEventSuccess> iMusesListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10459")) {
            ipChange.ipc$dispatch("10459", new Object[]{this, iMusesListener});
            return;
        }
        this.successListener = iMusesListener;
    }
}
