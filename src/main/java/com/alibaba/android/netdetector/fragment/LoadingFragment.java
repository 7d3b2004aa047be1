/*
 * Runs the loading screen of a network check. It plays a looping animation and watches the shared
 * view model's progress, where 100 or more moves to Finish and a bad state moves to Error. When
 * the view is created, a new detection starts only if the network is up, no task is running and
 * the remote config lists hosts. If a task is already running, only the view model's listener is
 * attached. Without usable hosts it publishes progress -1, which the progress observer turns into
 * the Error page.
 */
package com.alibaba.android.netdetector.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.netdetector.livedata.Page;
import com.alibaba.android.netdetector.lottie.STLoadingView;
import com.alibaba.android.netdetector.viewmodel.NetDetectorViewModel;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.NetDetectConfig;
import unnamed.NetDetectTask;
import unnamed.NetDetectRunnable;
import unnamed.Observer;
import unnamed.PageEvent;
import unnamed.ProgressState;
import unnamed.R;
import unnamed.RemoteConfig;
import unnamed.ReportUtils;
import unnamed.ThreadUtils;

public class LoadingFragment extends BaseNetDetectorFragment {
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_net_detector_loading, container, false);

        STLoadingView loadingView = (STLoadingView) root.findViewById(R.id.progressbar);
        // start animation
        loadingView.setLottieAnimation(loadingView.animationFile);
        loadingView.setAutoPlay(true);
        loadingView.loop(true);
        loadingView.playIfIdle();

        NetDetectorViewModel viewModel = getViewModel();

        // observe progress
        viewModel.getProgressData().observe(this, new Observer() {
            @Override public void onChanged(@Nullable Object o) {
                // The untyped observer hands over an Object, which is cast back to the
                // ProgressState that setProgress publishes.
                ProgressState progressState = (ProgressState) o;
                // A null state, negative progress or a lost connection switch to Error; only
                // progress of 100 or more moves on to Finish.
                if (progressState != null && progressState.progress >= 0
                        && DisplayUtils.isNetworkAvailable(getActivity())) {
                    // Progress from 0 to 99 leaves the page unchanged. A value of 100, set by the
                    // result listener, moves to Finish.
                    if (progressState.progress >= 100) {
                        changePage(new PageEvent(Page.Finish));
                    }
                } else {
                    showError();
                }
            }
        });

        // Sent every time this view is created, whether or not a new detection starts.
        ReportUtils.report("net_status_report_btn", null);

        if (DisplayUtils.isNetworkAvailable(getActivity())) {
            Context context = getContext();
            if (!NetDetectTask.getInstance().running.get()) {
                // Old results are dropped before a new run, so totals reported later cover only
                // this run.
                viewModel.clearResults();
                NetDetectConfig config = RemoteConfig.Holder.INSTANCE.getConfig("net_detect", NetDetectConfig.class);
                if (config != null && config.hosts != null && !config.hosts.isEmpty()) {
                    // detecting must be true before the listener fires, because the listener sets
                    // progress 100 and reports only when it sees detecting set.
                    viewModel.detecting = true;
                    NetDetectTask.getInstance().addListener(viewModel.resultListener);
                    NetDetectTask task = NetDetectTask.getInstance();
                    List<String> hosts = config.hosts;
                    // Rechecked just before marking the task running and handing the hosts to a
                    // background thread.
                    if (!task.running.get()) {
                        task.running.set(true);
                        // detect the configured hosts in the background
                        ThreadUtils.execute(0, new NetDetectRunnable(task, hosts, context));
                    }
                } else {
                    viewModel.detecting = false;
                    // A negative value makes the progress observer switch to the Error page.
                    viewModel.setProgress(-1);
                    // results were cleared above, so the total reported with status "1" is
                    // normally 0.
                    ReportUtils.report("net_report_btn", ReportUtils.buildParams("1",
                            String.valueOf(NetDetectorViewModel.totalValue(viewModel.results))));
                    viewModel.clearResults();
                }
            } else {
                // A run is already in progress, so no new task starts. The listener is added so
                // this view model still receives the results and sets progress 100.
                viewModel.detecting = true;
                NetDetectTask.getInstance().addListener(viewModel.resultListener);
            }

        } else {
            // network unavailable
            showError();
        }

        return root;
    }

    /**
     * Used both by the progress observer and by the network check in onCreateView.
     */
    final void showError() {
        changePage(new PageEvent(Page.Error));
    }
}
