/*
 * Hosts the splash area for the activity: it observes the activity-scoped SplashScreenViewModel
 * and shows only the first source it receives, creating an image or video view through
 * SplashScreenViewFactory. The created view reports back through loadStateListener, which binds
 * the skip and prompt widgets and the statistics on success, and maps failures and finished
 * playback to numeric state codes sent to viewModel.onStateChange. Clicks on the prompt, the
 * splash area and the skip text also end in onStateChange followed by stopSplash. The background
 * view comes from the view model and is added only when the splash view asks through
 * refreshSplashBackground.
 */
package com.calteno.open.splashscreen.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.splashscreen.R;
import com.calteno.open.splashscreen.model.BizStatistics;
import com.calteno.open.splashscreen.model.BottomWidgetInfo;
import com.calteno.open.splashscreen.model.SkipWidgetInfo;
import com.calteno.open.splashscreen.model.SplashResource;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.model.WidgetInfo;
import com.calteno.open.splashscreen.utils.AguaUtil;
import com.calteno.open.splashscreen.viewmodel.SplashScreenViewModel;

/**
 * 广告区域显示
 */
public class SplashScreenFragment extends Fragment implements IRefreshSplashBgListener {
    /**
     * View fields stay null until onCreateView has run; observers and click handlers rely on that
     * order.
     */
    private FrameLayout splashContainer;
    private LinearLayout targetPromptContainer;
    private FrameLayout screenContainer;
    private View bottomView;
    private TextView skipText;
    private TextView targetPromptText;
    private View splashBgView;
    /**
     * False until the first onStart; later starts report state 6.
     */
    private boolean hasResumed;
    /**
     * Taken from the skip widget info in bindSkipWidget; until then countdown text has no prefix.
     */
    private String skipPrefix;
    private SplashScreenViewModel viewModel;
    private ISplashScreenView splashScreenView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With the flag on, a configuration change ends the splash in the same way as the skip
        // button: state 4 with the current source, then stopSplash.
        if (AguaUtil.enableDestroySplashOnConfigChange()) {
            if (viewModel != null && viewModel.getScreenSourceData() != null) {
                viewModel.onStateChange(4, viewModel.getScreenSourceData().getValue());
                stopSplash();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_splash_screen, null);
        splashContainer = view.findViewById(R.id.container_splash_screenView);
        targetPromptContainer = view.findViewById(R.id.content_target_prompt);
        bottomView = view.findViewById(R.id.bottom_view);
        skipText = view.findViewById(R.id.text_skip);
        skipText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        targetPromptText = view.findViewById(R.id.text_target_prompt);
        targetPromptText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        screenContainer = view.findViewById(R.id.container_screen);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first onStart only sets the flag; each later start, after the fragment was stopped,
        // reports state 6 with the current source.
        if (hasResumed) {
            viewModel.onStateChange(6, viewModel.getScreenSourceData().getValue());
        }
        hasResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every stop halts the splash view and the view model timer, so returning to the fragment
        // does not resume the countdown here.
        stopSplash();
        viewModel.stopTimer();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity no view model is obtained and no observers are registered, so the
        // fragment stays blank.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }

        // The view model is scoped to the activity, so its source, shown flag and countdown are
        // shared with whoever else uses that activity's instance.
        viewModel = ViewModelProviders.of(fragmentActivity).get(SplashScreenViewModel.class);
        // Observers use the fragment as lifecycle owner, so updates arrive only while the fragment
        // is at least started.
        viewModel.getScreenSourceData().observe(this, this::onSplashSourceChanged);
        viewModel.getSplashBgView().observe(this, this::setSplashBgView);
        viewModel.getCountDownTime().observe(this, this::updateCountDown);
    }

    /**
     * 根据广告数据源改变，显示广告
     */
    private void onSplashSourceChanged(SplashScreenSource source) {
        // Null is still handled after the assertion: it reports state 10001 and shows nothing.
        AssertUtil.mustNotNull(source);
        if (source == null) {
            viewModel.onStateChange(10001, null);
            return;
        }

        // The shown flag lives in the view model, so only the first source gets displayed; any
        // later emission reports state 2 instead.
        if (!viewModel.hasShowSplash()) {
            viewModel.setHasShowSplash(true);
            showSplash(source);
        } else {
            viewModel.onStateChange(2, null);
        }
    }

    private void setSplashBgView(View view) {
        this.splashBgView = view;
    }

    /**
     * With prefix "Skip" and 3 the text is "Skip 3s"; with an empty or null prefix it is just
     * "3s".
     */
    private String buildCountDownText(Integer second) {
        StringBuilder countDownStr = new StringBuilder();
        if (!TextUtils.isEmpty(skipPrefix)) {
            countDownStr.append(skipPrefix).append(" ");
        }
        countDownStr.append(second).append("s");
        return countDownStr.toString();
    }

    /**
     * 更新倒计时
     */
    private void updateCountDown(Integer second) {
        skipText.setText(buildCountDownText(second));
    }

    /**
     * 根据配置显示或隐藏底部view
     *
     * @param bottomWidgetInfo bottomWidget设置
     */
    private void updateBottomView(BottomWidgetInfo bottomWidgetInfo) {
        // With no bottom widget info the bottom view keeps its layout visibility.
        if (bottomWidgetInfo == null) {
            return;
        }
        
        bottomView.setVisibility(bottomWidgetInfo.visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示广告
     */
    private void showSplash(@NonNull SplashScreenSource source) {
        // Passes this fragment as the background listener; the factory returns null for an unknown
        // type.
        splashScreenView = SplashScreenViewFactory.createView(getActivity(), source.type, loadStateListener, this);
        // If AssertUtil.fail returns, a null view reaches loadSource below, throws, and the catch
        // turns it into the error state.
        if (splashScreenView instanceof View) {
            splashContainer.removeAllViews();
            splashContainer.addView((View) splashScreenView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            AssertUtil.fail("SplashScreenView init error");
        }
        SplashResource sourceFileInfo = source.getSourceFileInfo();
        try {
            splashScreenView.loadSource(source, sourceFileInfo);
        } catch (Exception e) {
            AssertUtil.fail("load splash screen source error " + e.getMessage());
            //发生异常，直接视为广告加载错误
            viewModel.onStateChange(source.type == 1 ? 20001 : 20002, source);
        }
        //根据配置改变ui布局

        if (skipText != null) {
            // The cast assumes the skip text sits inside a FrameLayout; any countDownLocation
            // other than 0 to 3 keeps the gravity from the layout file.
            FrameLayout.LayoutParams skipTextLayoutParams = (FrameLayout.LayoutParams) skipText.getLayoutParams();
            switch (source.countDownLocation) {
                //底部右对齐
                case 0:
                    skipTextLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                //顶部右对齐
                case 1:
                    skipTextLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                //顶部左对齐
                case 2:
                    skipTextLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                //底部左对齐
                case 3:
                    skipTextLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
            }
        }
        //底部view及点击监听
        updateBottomView(source.getBottomWidgetInfo());

        targetPromptContainer.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Both handlers hand over the source captured at showSplash time, used for
                // statistics; the URL check uses the view model's current value.
                onSkipResourceClicked(source);
            }
        });

        splashContainer.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                //目标提示栏展示时，由提示栏接受点击
                if (targetPromptContainer.getVisibility() == View.VISIBLE) {
                    return;
                }
                onSkipResourceClicked(source);
            }
        });

        skipText.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                //点击跳过按钮，不进入广告
                BizStatistics.onItemClicked("splash_ignore_btn", 1, source);
                // Skip reports state 4 with the current source before stopping the view.
                viewModel.onStateChange(4, viewModel.getScreenSourceData().getValue());
                stopSplash();
            }
        });
    }

    /**
     * 点击资源位
     */
    private void onSkipResourceClicked(@NonNull SplashScreenSource source) {
        // An empty or missing URL makes the click a no-op: no statistics, no state change, and the
        // splash keeps running.
        SplashScreenSource screenSource = viewModel.getScreenSourceData().getValue();

        if (screenSource == null || TextUtils.isEmpty(screenSource.url)) {
            return;
        }

        BizStatistics.onItemClicked("splash_resource_btn", 2, source);
        viewModel.onStateChange(3, screenSource);
        stopSplash();
    }

    /**
     * Runs from onLoadSuccess; the bottom height is passed only when the bottom widget is visible,
     * and 0 leaves the prompt margin unchanged.
     */
    private void bindWidgets(@NonNull SplashScreenSource source) {
        BottomWidgetInfo bottomWidgetInfo = source.getBottomWidgetInfo();
        bindSkipWidget(source.getSkipWidgetInfo());
        bindTargetPrompt(source.getTargetPromptInfo(), bottomWidgetInfo != null && bottomWidgetInfo.visible ? bottomWidgetInfo.bottomViewHeight : 0);
    }

    private void bindSkipWidget(SkipWidgetInfo skipWidgetInfo) {
        if (skipWidgetInfo == null) {
            return;
        }

        // The prefix is stored before the text is built so the initial text and later countdown
        // updates use the same prefix.
        skipText.setVisibility(skipWidgetInfo.visible ? View.VISIBLE : View.GONE);
        skipPrefix = skipWidgetInfo.content;
        // Integer division drops the remainder, so 4500 ms shows as "4s".
        skipText.setText(buildCountDownText(viewModel.getSafeDownDownMillis() / 1000));
    }

    private void bindTargetPrompt(WidgetInfo content, int bottomviewHeight) {
        if (content == null) {
            return;
        }

        // The prompt is shown only when it is marked visible and its text is non-empty, which also
        // decides whether the splash area or the prompt takes clicks.
        targetPromptContainer.setVisibility(content.visible && !TextUtils.isEmpty(content.content) ? View.VISIBLE : View.GONE);
        targetPromptText.setText(content.content);
        if (bottomviewHeight > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) targetPromptContainer.getLayoutParams();
            // A bottom view 100 px high puts the prompt 100 px plus 30 dp above the bottom.
            layoutParams.bottomMargin = bottomviewHeight + ResHelper.dpToPxI(30);
        }
    }

    /**
     * Created with the fragment so showSplash can hand it to the factory; it reaches the view
     * model, which requires onViewCreated to have run.
     */
    private final ILoadStateListener loadStateListener = new ILoadStateListener() {
        @Override
        public void onLoadSuccess(@NonNull SplashScreenSource source) {
            bindWidgets(source);
            // The widgets are bound before onDisplay and the statistics, so they show the source's
            // settings as the view is reported shown.
            viewModel.onDisplay();
            BizStatistics.onPageView(source, getView());
            Seer.getTracker().notifyPageChanged(getView());
            BizStatistics.onExposed(source);
        }

        @Override
        public void onLoadError(@NonNull SplashScreenSource source) {
            viewModel.onStateChange(source.type == 1 ? 20001 : 20002, source);
        }

        @Override
        public void onFinishShow(@NonNull SplashScreenSource source) {
            // Only type 2 sources report state 5 when they finish showing; for other types the
            // call does nothing.
            if (source.type == 2) {
                viewModel.onStateChange(5, source);
            }
        }
    };

    /**
     * Safe before any splash was created; the view is kept after stop, so a later call stops it
     * again.
     */
    private void stopSplash() {
        if (splashScreenView == null) {
            return;
        }
        splashScreenView.stop();
    }

    @Override
    public void refreshSplashBackground() {
        if (screenContainer != null && splashBgView != null) {
            // Index 0 places the background behind the screen container's existing children.
            screenContainer.addView(splashBgView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
