/*
 * Builds an immersive listening view with a two-page sliding pager and a centred two-button tab
 * group in the title bar, and keeps the two in step in both directions. Tapping a tab moves the
 * pager, and swiping the pager checks the matching tab. The base class's hooks
 * createTitleBarContentView and createContentView build the tabs and the pager. The pager gets no
 * adapter until the first flushArticleData call. That call builds the content-info page and the
 * lyric page once, then rebinds the article to both on every call and relabels the tabs. Each
 * attach to a window returns to the first page and tab.
 */
package com.alibaba.android.uc.business.bailing.widget.audio;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.uc.business.bailing.widget.listen.ImmersiveListenAbsContentInfoLayout;
import com.alibaba.android.uc.business.bailing.widget.listen.ImmersiveListenAbsLayout;
import com.alibaba.android.uc.business.liveroom.view.SlidingViewPager;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.ui.widget.viewpager.PageChangeListenerAdapter;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class ImmersiveListenAudioLayout extends ImmersiveListenAbsLayout {

    private ListenAudioLyricLayout lyricLayout;
    private RadioGroup tabGroup;
    private RadioButton musicButton, lyricButton;
    private SlidingViewPager viewPager;
    /**
     * Static, so every instance of this layout gives its pager the same view id, generated once
     * when the class loads.
     */
    public static final int VIEW_PAGER_ID = View.generateViewId();

    public ImmersiveListenAudioLayout(@NonNull Context context, boolean fromEpisodeWindow) {
        super(context, fromEpisodeWindow);
    }

    /**
     * Clears the background and the radio circle so only the text shows. The colour state list
     * lets the checked tab draw in a different colour from the unchecked one.
     */
    private RadioButton createTabButton(int id, String text) {
        RadioButton button = new RadioButton(getContext());
        button.setBackground(null);
        button.setButtonDrawable(null);
        button.setId(id);
        button.setText(text);
        button.setTextColor(ResHelper.getColorStateList(R.color.immersive_top_button_text_color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.common_dimen_16));
        button.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return button;
    }

    /**
     * Lays out the first tab, a 1 x 8 dp divider and the second tab in one horizontal row. The 12
     * dp inner padding on each button spaces them away from the divider.
     */
    private void createTabGroup(FrameLayout parent) {
        tabGroup = new RadioGroup(getContext());
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);
        tabGroup.setGravity(Gravity.CENTER_VERTICAL);

        int musicButtonId = R.id.st_immersive_music_button;
        musicButton = createTabButton(musicButtonId, (String) ResHelper.getText(R.string.st_audio_detail_music));
        musicButton.setPadding(0, 0, ResHelper.getDimenInt(R.dimen.dp12), 0);
        tabGroup.addView(musicButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(ResHelper.getColor(R.color.text_color_white_alpha_40));
        tabGroup.addView(dividerView, new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.dp1), ResHelper.getDimenInt(R.dimen.dp8)));

        lyricButton = createTabButton(R.id.st_immersive_lyric_button, (String) ResHelper.getText(R.string.st_audio_detail_lyric));
        lyricButton.setPadding(ResHelper.getDimenInt(R.dimen.dp12), 0, 0, 0);
        tabGroup.addView(lyricButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        parent.addView(tabGroup, params);

        // The first tab is checked before the listener is attached, so this initial check does not
        // call setCurrentItem.
        tabGroup.check(musicButtonId);

        // Maps tab ids to pager pages: the first tab is page 0 and the second is page 1. The null
        // checks cover a pager that was never created. RadioGroup.check ignores an id that is
        // already checked, so this listener and the pager's page listener do not loop.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.st_immersive_music_button) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                } else if (checkedId == R.id.st_immersive_lyric_button) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(1);
                    }
                }
            }
        });
    }

    /**
     * Returns null when the context has no activity context or its activity is not an
     * AppCompatActivity. createViewPager stops before attaching the pager in that case.
     */
    private FragmentManager findFragmentManager(Context ctx) {
        STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(ctx);
        if (activityContext == null) {
            return null;
        }
        AppCompatActivity activity = activityContext.getActivity() instanceof AppCompatActivity ? (AppCompatActivity) activityContext.getActivity() : null;
        if (activity == null) {
            return null;
        }
        return activity.getSupportFragmentManager();
    }

    /**
     * On a null fragment manager, the pager is still created and stored in the field, but it is
     * not added to the parent and gets no page listener.
     */
    private void createViewPager(FrameLayout parent) {
        if (parent == null) return;
        viewPager = new SlidingViewPager(getContext());
        viewPager.setId(VIEW_PAGER_ID);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        FragmentManager fm = findFragmentManager(getContext());
        if (fm == null) {
            return;
        }
        // Position 0 checks the first tab, and every other position checks the second, so a swipe
        // keeps the tab row in step.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (tabGroup != null) {
                    tabGroup.check(position == 0 ? R.id.st_immersive_music_button : R.id.st_immersive_lyric_button);
                }
            }
        });
        parent.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.setCurrentItem(0);
    }

    private void resetToMusicTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        if (tabGroup != null) {
            tabGroup.check(R.id.st_immersive_music_button);
        }
    }

    /**
     * A null article returns early and leaves the current tab titles unchanged.
     */
    private void updateTabTitles(Article article) {
        if (article == null) return;
        int itemType = article.getItem_type();
        // item type 56 uses music/lyric titles, other types use audio/text titles
        if (musicButton != null) {
            musicButton.setText(ResHelper.getText(itemType == 56 ? R.string.st_audio_detail_music : R.string.st_audio_detail_audio));
        }
        if (lyricButton != null) {
            lyricButton.setText(ResHelper.getText(itemType == 56 ? R.string.st_audio_detail_lyric : R.string.st_audio_detail_text));
        }
    }

    /**
     * Does nothing until the pager exists. On the first call, it creates the content-info page and
     * the lyric page and sets the adapter. After that, the adapter is non-null, so the same two
     * views are reused and only rebound. Page 0 is the content-info layout and page 1 is the lyric
     * layout.
     */
    private void bindArticleData(Article article) {
        if (viewPager != null) {
            if (mVideoContentInfoLayout == null) {
                ImmersiveListenAbsContentInfoLayout videoContentInfoLayout = getContentInfoView();
                mVideoContentInfoLayout = videoContentInfoLayout;
            }
            // lyricLayout is created only here, and the adapter is set in the same step, so
            // lyricLayout is never null when bindData runs below.
            if (viewPager.getAdapter() == null) {
                List<View> viewList = new ArrayList<>();
                viewList.add(mVideoContentInfoLayout);
                lyricLayout = new ListenAudioLyricLayout(getContext());
                viewList.add(lyricLayout);
                ListenAudioViewPagerAdapter adapter = new ListenAudioViewPagerAdapter(viewList);
                viewPager.setAdapter(adapter);
            }
            mVideoContentInfoLayout.bindArticle(article);
            lyricLayout.bindData(article);
            updateTabTitles(article);
        }
    }

    @Override
    protected void createContentView(FrameLayout parent) {
        createViewPager(parent);
    }

    @Override
    protected void createTitleBarContentView(FrameLayout parent) {
        if (parent == null) return;
        createTabGroup(parent);
    }

    public void flushArticleData(Article article) {
        bindArticleData(article);
    }

    @Override
    protected ImmersiveListenAbsContentInfoLayout getContentInfoView() {
        // Tapping the player cover smooth-scrolls to page 1. The pager's page listener then checks
        // the second tab.
        return new ImmersiveListenAudioContentInfoLayout(getContext(), mFromEpisodeWindow, new ImmersiveListenAudioContentInfoLayout.OnPlayerCoverClickListener() {
            @Override
            public void onPlayerCoverClick() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(1, true);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetToMusicTab();
    }

    @Override
    protected int getScaleRadius() {
        return 3;
    }

    @Override
    protected int getBlurRadius() {
        return 7;
    }

    public SlidingViewPager getViewPager() {
        return viewPager;
    }

    /** The radio group that switches between the cover page and the lyric page. */
    public RadioGroup getSwitchLyricGroup() {
        return tabGroup;
    }
}
