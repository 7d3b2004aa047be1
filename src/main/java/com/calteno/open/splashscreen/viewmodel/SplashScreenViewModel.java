/*
 * Holds splash state for the UI: the current source, a background view and a per-second countdown,
 * all published through LiveData with postValue so callers may be on any thread.
 * refreshScreenSourceData must run first: it stores the source and context, starts render timing
 * and creates the shown flag used by hasShowSplash and setHasShowSplash. onDisplay then stops
 * render timing and starts the countdown, whose end reports COUNT_DOWN_FINISHED to the result
 * listener; onStateChange forwards other outcomes. Clearing the model cancels the timer and drops
 * the listener.
 */
package com.calteno.open.splashscreen.viewmodel;

import android.os.CountDownTimer;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calteno.open.splashscreen.ISplashContext;
import com.calteno.open.splashscreen.model.SplashScreenSource;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashScreenViewModel extends ViewModel {

    //闪屏view
    private MutableLiveData<View> splashBgView;
    //闪屏广告源
    private final MutableLiveData<SplashScreenSource> screenSourceData = new MutableLiveData<>();
    //闪屏结果
    private ISplashScreenResultListener resultListener;
    //闪屏context
    private ISplashContext splashContext;
    //倒计时
    private final MutableLiveData<Integer> countDownTime = new MutableLiveData<>();
    //闪屏广告源
    private SplashScreenSource screenSource;
    private CountDownTimer countDownTimer;

    /**
     * Created anew by each refreshScreenSourceData call, so every source starts as not shown; null
     * until the first call.
     */
    private AtomicBoolean hasShownFlag;

    public SplashScreenViewModel() {
        splashBgView = new MutableLiveData<>();
    }

    /**
     * 启动倒计时
     */
    private void startCountDown(int millisInFuture) {
        // Cancelling any previous timer keeps a restarted countdown from firing two finish
        // callbacks.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Last second published; it starts at 0, so the first tick with a positive second always
        // posts.
        AtomicInteger lastSecond = new AtomicInteger();
        // Ticks every 250 ms, or once for a countdown shorter than that, which is finer than the
        // whole seconds displayed.
        countDownTimer = new CountDownTimer(millisInFuture, Math.min(250, millisInFuture)) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 9,760 ms left gives (9760 + 999) / 1000 = 10, while
                // exactly 9,000 ms gives 9, so the display shows 10 until a full second has
                // passed.
                int second = (int) ((millisUntilFinished + 999) / 1000);
                // Only a changed second is posted, so observers see each value once.
                if (second > 0 && lastSecond.get() != second) {
                    countDownTime.postValue(second);
                    lastSecond.set(second);
                }
            }

            @Override
            public void onFinish() {
                //倒计时结束
                resultListener.onSplashFinished(SplashScreenCode.COUNT_DOWN_FINISHED, screenSource);
            }
        };
        countDownTimer.start();
    }

    public MutableLiveData<Integer> getCountDownTime() {
        return countDownTime;
    }

    /**
     * 获取安全的闪屏时长
     */
    public int getSafeDownDownMillis() {
        //默认时长
        int safeDownTime = 10000;
        // A missing source or non-positive duration keeps the 10,000 ms default; otherwise the
        // source value is capped, e.g. 15,000 becomes 10,000 and 3,000 stays 3,000.
        if (screenSource != null && screenSource.countDownMillis > 0) {
            safeDownTime = Math.min(screenSource.countDownMillis, 10 * 1000);
        }
        return safeDownTime;
    }

    public MutableLiveData<SplashScreenSource> getScreenSourceData() {
        return screenSourceData;
    }

    public MutableLiveData<View> getSplashBgView() {
        return splashBgView;
    }

    /**
     * 获取是否展示过闪屏标记
     */
    public boolean hasShowSplash() {
        return hasShownFlag.get();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        resultListener = null;
        splashBgView = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 展示后启动倒计时
     */
    public void onDisplay() {
        // Pairs with startRenderSourceMills in refreshScreenSourceData to time rendering, and
        // needs the splashContext that call sets.
        splashContext.getTechStatistics().stopRenderSourceMills();
        startCountDown(getSafeDownDownMillis());
    }

    /**
     * 闪屏视图状态改变
     */
    public void onStateChange(int code, SplashScreenSource screenSource) {
        // Outcomes are dropped once onCleared has nulled the listener.
        if (resultListener != null) {
            resultListener.onSplashFinished(code, screenSource);
        }
    }

    /**
     * 刷新广告源数据
     */
    public void refreshScreenSourceData(SplashScreenSource screenSource, ISplashContext context) {
        this.screenSource = screenSource;
        this.splashContext = context;
        splashContext.getTechStatistics().startRenderSourceMills();
        hasShownFlag = new AtomicBoolean(false);
        // postValue lets this run off the main thread; observers receive the source on a later
        // main-thread pass.
        getScreenSourceData().postValue(screenSource);
    }

    /**
     * 刷新闪屏背景图层
     */
    public void refreshSplashBgView(View view) {
        splashBgView.postValue(view);
    }

    /**
     * 设置是否展示过闪屏标记
     */
    public void setHasShowSplash(boolean hasShowSplash) {
        hasShownFlag.set(hasShowSplash);
    }

    public void setResultListener(ISplashScreenResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
