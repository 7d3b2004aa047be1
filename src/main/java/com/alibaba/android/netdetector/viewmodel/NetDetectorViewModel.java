/*
 * Holds the network-check state that the fragments share: results, the detecting flag, published
 * progress and a page-event loader. The progress data and loader are created lazily and dropped in
 * onCleared, which also unregisters resultListener from the NetDetectTask singleton. When a result
 * arrives, the listener stores a copy. Only if detecting was set does it mark progress 100 and
 * report status "0" with the summed cost.
 */
package com.alibaba.android.netdetector.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import unnamed.MutableData;
import unnamed.NetDetectTask;
import unnamed.NetResult;
import unnamed.ProgressState;
import unnamed.ReportUtils;
import unnamed.ResultListener;
import unnamed.ResultLoader;
import unnamed.StatusReporter;

public class NetDetectorViewModel extends AndroidViewModel {
    private MutableData<ProgressState> progressData;
    /**
     * One ProgressState object is reused and republished on each setProgress, so observers receive
     * the same instance carrying a new value.
     */
    private ProgressState progressState;

    private ResultLoader mLoader;

    public List<NetResult> results = new ArrayList<>();

    public boolean detecting;

    public StatusReporter statusReporter;

    public NetDetectorViewModel(@NonNull Application application) {
        super(application);
    }

    @Override protected final void onCleared() {
        super.onCleared();
        NetDetectTask.getInstance().removeListener(resultListener);
        // Nulled so that later getters build fresh instances instead of returning old ones.
        progressData = null;
        mLoader = null;
    }

    public final MutableData<ProgressState> getProgressData() {
        if (progressData == null) {
            progressData = new MutableData<>();
        }
        return progressData;
    }

    public void clearResults() {
        if (results != null) {
            results.clear();
        }
    }

    public final void setProgress(int progress) {

        if (progressState == null) {
            progressState = new ProgressState(progress);
        } else {
            progressState.progress = progress;
        }
        getProgressData().setValue(progressState);
    }

    public final ResultLoader getLoader() {
        if (mLoader == null) {
            mLoader = new ResultLoader();
        }
        return mLoader;
    }

    public ResultListener resultListener = new ResultListener() {
        @Override public void onResult(List<NetResult> list) {
            // Drops the previous results and keeps a copy of the passed-in list, so the
            // caller's own list is never emptied here.
            clearResults();
            results = list == null ? null : new ArrayList<>(list);
            // detecting is cleared before reporting, so a second result without a new run only
            // replaces results and neither sets progress nor reports again.
            if (detecting) {
                detecting = false;
                setProgress(100);

                ReportUtils
                        .report("net_report_btn",
                                ReportUtils.buildParams("0",
                                        String.valueOf(totalValue(results))));
            }
        }
    };

    /**
     * Sums cost over the list. For example, costs of 120 and 80 give 200, and an empty list gives
     * 0.
     */
    public static long totalValue(List<NetResult> results) {
        long total = 0L;
        for (NetResult b : results) {
            total += b.cost;
        }

        return total;
    }

}
