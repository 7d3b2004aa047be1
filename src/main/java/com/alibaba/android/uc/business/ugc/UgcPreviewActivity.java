/*
 * Shows a full-screen pager of images or a video passed in through the launching Intent, with a
 * title bar that slides in and out on taps and page swipes. onCreate builds the views first and
 * only then runs initIntentData, which reads the items and options and fills the pager. Items
 * removed through the delete dialog collect in deletedItems and go out in a local broadcast when
 * the screen is left through onBackPressed. For the record source the bar stays fixed and shows a
 * confirm button that hands the first item to the records processor.
 */
package com.alibaba.android.uc.business.ugc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.base.navi.BaseFeedsActivity;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialog;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialogHelper;
import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.uc.business.ugc.video.proccessor.UgcRecordsProcessorHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.ugc.preview.UgcPageChangeListener;
import com.calteno.open.ugc.preview.UgcPreviewItem;
import com.calteno.open.ugc.preview.UgcPreviewView;

import java.util.ArrayList;

public class UgcPreviewActivity extends BaseFeedsActivity {
    private static transient IpChange $ipChange;
    private View titleBar;
    private TextView titleText;
    private ImageView backBtn;
    private TextView confirmBtn;
    private View deleteBtn;
    private UgcPreviewView previewView;
    /**
     * Items read from the Intent; the first item's type decides video mode, and its path is what
     * confirm hands on.
     */
    private ArrayList<UgcPreviewItem> previewItems;
    /**
     * True when the first item's type is 1; in video mode the page counter text is never set.
     */
    private boolean isVideo;
    /**
     * Set at the start of hideTitleBar and cleared when its animation ends; onPageScrolled only
     * starts a hide while it is false.
     */
    private boolean isTitleHidden;
    /**
     * When it equals ugc_preview_source_record, hideTitleBar returns at once and showTitleBar
     * takes its fixed layout, so the bar never slides.
     */
    private String sourceName;
    /**
     * Broadcast action used on back; when empty, a default action is used instead.
     */
    private String backTargetAction;
    private ArrayList<UgcPreviewItem> deletedItems; //待删除的图片 通知给发布相册
    /**
     * How long a bar shown by showTitleBar(true) stays before hideRunnable slides it away.
     */
    private final int hideDelayMs = 3000;
    private String platformId;
    /**
     * Defaults to 3 when the Intent lacks it; reported with platformId on each resume.
     */
    private int platform;

    private void showDeleteDialog() {
        // When AndroidInstantRuntime.support reports a handler for this method's key, the call and
        // its arguments go through ipc$dispatch and the body below is skipped; every method and
        // callback here opens with the same guard under its own key.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90956")) {
            change.ipc$dispatch("90956", new Object[]{this});
            return;
        }
        UgcDialogHelper.showDeleteTips(this, isVideo, new UgcDialog.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int position, int which) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90953")) {
                    change.ipc$dispatch("90953", new Object[]{this, dialog, Integer.valueOf(position), Integer.valueOf(which)});
                    return;
                }

                // The dialog is closed for any button; only the positive one deletes.
                dialog.dismiss();
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    // The count is read before deleting, so it still includes the item about to
                    // go.
                    int count = previewView.getAdapter().getCount();
                    // Removes the page now on screen; a null result adds nothing to deletedItems.
                    UgcPreviewItem item = previewView.deleteItem(previewView.getCurrentItem());
                    if (item != null) {
                        // Created lazily, so onBackPressed sees an empty list and sends no
                        // broadcast when nothing was deleted.
                        if (deletedItems == null) {
                            deletedItems = new ArrayList<>();
                        }
                        deletedItems.add(item);
                    }

                    // With one item left, e.g. count 1, the delete empties the pager, so the
                    // screen is closed, which also broadcasts the deletion.
                    if (count <= 1) {
                        onBackPressed();
                    }
                }
            }
        });
    }

    private String formatPageIndex(int index, int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90958")) {
            return (String) change.ipc$dispatch("90958",
                new Object[] {this, Integer.valueOf(index), Integer.valueOf(count)});
        } else {
            // Produces a one-based counter such as "2/5" for index 2 of count 5.
            return String.format("%s/%s", index, count);
        }
    }

    /**
     * Posted on titleBar by showTitleBar(true) and removed on each new show, on hide and on back,
     * so at most one delayed hide is pending.
     */
    private final Runnable hideRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "90946")) {
                change.ipc$dispatch("90946", new Object[]{this});
                return;
            }

            hideTitleBar();
        }
    };

    private void hideTitleBar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90959")) {
            change.ipc$dispatch("90959", new Object[]{this});
            return;
        }
        // The record source keeps its bar in place, so there is nothing to hide.
        if ("ugc_preview_source_record".equals(sourceName)) {
            return;
        }
        isTitleHidden = true;
        // Drops a pending delayed hide, so a hide started by a tap or swipe is not followed by a
        // second one.
        titleBar.removeCallbacks(hideRunnable);
        // Slides the bar up by its own height over 100 ms; the status bar goes black once it is
        // out of view.
        titleBar.animate().translationY(-titleBar.getHeight()).setListener(new AnimatorListenerAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationEnd(Animator animation) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90955")) {
                    change.ipc$dispatch("90955", new Object[]{this, animation});
                    return;
                }
                setImmersiveStatusBarBackgroundColor(Color.BLACK);
                isTitleHidden = false;
            }
        }).setDuration(100).start();
    }

    private void initIntentData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90960")) {
            change.ipc$dispatch("90960", new Object[]{this});
            return;
        }
        Intent intent = getIntent();
        // Without any items there is nothing to preview, so the screen finishes before any other
        // field is read.
        previewItems = intent.getParcelableArrayListExtra("ugc_preview_data");
        if (CollectionUtil.isEmpty(previewItems)) {
            finish();
            return;
        }

        // sourceName must be set before showTitleBar(false), which depends on it to choose the
        // record layout; for other sources the call changes nothing.
        platform = intent.getIntExtra("platform", 3);
        platformId = intent.getStringExtra("platform_id");
        sourceName = intent.getStringExtra("ugc_preview_source");
        backTargetAction = intent.getStringExtra("back_to_target_action");
        showTitleBar(false);

        // Video mode is taken from the first item alone.
        isVideo = previewItems.get(0).type == 1;
        int index = intent.getIntExtra("ugc_preview_cur_item_index", 0);
        // Clamps the start index into the list; e.g. 7 with three items gives 2, shown as "3/3",
        // and -1 gives 0.
        index = Math.min(Math.max(index, 0), previewItems.size() - 1);
        if (!isVideo) {
            titleText.setText(formatPageIndex(index + 1, previewItems.size()));
        }

        // Data goes in before setCurrentItem, so the index points at an existing page.
        previewView.setData(previewItems);
        previewView.setCurrentItem(index);
        previewView.addOnPageChangeListener(new UgcPageChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90951")) {
                    change.ipc$dispatch("90951", new Object[]{this, position, offset, offsetPixels});
                    return;
                }

                // Any scroll hides a fully shown bar; a bar already moved or already hiding is
                // left alone.
                if (titleBar.getTranslationY() == 0 && !isTitleHidden) {
                    hideTitleBar();
                }
            }

            @Override
            public void onPageSelected(int position) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90952")) {
                    change.ipc$dispatch("90952", new Object[]{this, position});
                    return;
                }

                // The denominator comes from the adapter, not previewItems, so it shrinks after
                // deletes.
                if (!isVideo) {
                    titleText.setText(formatPageIndex(position + 1, previewView.getAdapter().getCount()));
                }
            }
        });
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90961")) {
            change.ipc$dispatch("90961", new Object[]{this});
            return;
        }
        titleBar = findViewById(R.id.ugc_preview_title_bar);
        backBtn = titleBar.findViewById(R.id.ugc_preview_back);
        // The back icon is tinted white to stand out on the black background.
        backBtn.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_web_container_back, Color.WHITE));
        confirmBtn = titleBar.findViewById(R.id.ugc_preview_confirm_btn);
        confirmBtn.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        deleteBtn = titleBar.findViewById(R.id.ugc_preview_delete_btn);
        titleText = titleBar.findViewById(R.id.ugc_preview_title);
        titleText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The pager is created in code and added to preview_container below, so it exists before
        // initIntentData fills it.
        previewView = new UgcPreviewView(this);
        previewView.setOnTouchListener(new View.OnTouchListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90947")) {
                    return ((Boolean) change.ipc$dispatch("90947", new Object[]{this, v, event})).booleanValue();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A bar that has never been shown is placed above the screen first, so the
                    // slide-in starts from off screen.
                    if (titleBar.getVisibility() != View.VISIBLE) {
                        titleBar.setTranslationY(-titleBar.getHeight());
                    }

                    // A tap toggles the bar: fully shown hides it, anything else shows it with
                    // animation.
                    if (titleBar.getTranslationY() == 0) {
                        hideTitleBar();
                    } else {
                        showTitleBar(true);
                    }
                }

                // Returning false leaves the touch to the pager, so swipes and its own handling
                // still work.
                return false;
            }
        });

        ((FrameLayout) findViewById(R.id.preview_container)).addView(previewView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Listeners are attached only after every button has been found above.
        initListeners();
    }

    private void initListeners() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90966")) {
            change.ipc$dispatch("90966", new Object[]{this});
            return;
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90948")) {
                    change.ipc$dispatch("90948", new Object[]{this, view});
                    return;
                }

                onBackPressed();
            }
        });

        deleteBtn.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90949")) {
                    change.ipc$dispatch("90949", new Object[]{this, view});
                    return;
                }

                UgcTracker.ugcBtnClick("ugc_preview_delete_btn"); //防抖动状态下点击才统计
                showDeleteDialog();
            }
        });

        // The confirm button only becomes visible for the record source, through showTitleBar.
        confirmBtn.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90950")) {
                    change.ipc$dispatch("90950", new Object[]{this, view});
                    return;
                }

                UgcTracker.ugcBtnClick("ugc_preview_confirm_btn"); //防抖动状态下点击才统计

                // Passes the task directory from the Intent extra ugc_task_dir, the first item's
                // path and the whole extras Bundle to the processor.
                UgcRecordsProcessorHelper.process(UgcPreviewActivity.this, UgcPreviewActivity.this.getIntent().getStringExtra("ugc_task_dir"),previewItems.get(0).path,UgcPreviewActivity.this.getIntent().getExtras());
            }
        });
    }


    private void showTitleBar(boolean showAnime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90967")) {
            change.ipc$dispatch("90967", new Object[] {this, Boolean.valueOf(showAnime)});
            return;
        }
        // The record source gets a fixed, transparent bar with a confirm button and a gradient
        // mask behind it, and no auto hide.
        if ("ugc_preview_source_record".equals(sourceName)) {
            confirmBtn.setVisibility(View.VISIBLE);
            titleBar.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
            titleBar.setVisibility(View.VISIBLE);
            View mask = findViewById(R.id.ugc_preview_top_mask);
            mask.setVisibility(View.VISIBLE);
            // The mask runs from transparent at the bottom to 75 percent black at the top.
            mask.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
                    ResHelper.getColor(R.color.common_default_translate),
                    ResHelper.getColor(R.integer.alpha_75, R.color.common_default_black_color)}));
            return;
        }
        // Without animation a non-record bar is left as it is; initIntentData relies on this to
        // keep it out of sight at start.
        if (showAnime) {
            deleteBtn.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationStart(Animator animation) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "90954")) {
                        change.ipc$dispatch("90954", new Object[]{this, animation});
                        return;
                    }

                    // The status bar takes the bar's colour as soon as the slide begins.
                    setImmersiveStatusBarBackgroundColor(ResHelper.getColor(R.color.skin_ugc_preview_title_background));
                }
            }).setDuration(100).start();

            // Restarts the hide timer, so each show keeps the bar for the full delay.
            titleBar.removeCallbacks(hideRunnable);
            titleBar.postDelayed(hideRunnable, hideDelayMs);
        }
    }

    @Override
    public void onBackPressed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90962")) {
            change.ipc$dispatch("90962", new Object[]{this});
            return;
        }
        // Cancels a pending hide so it cannot run against a closing screen.
        titleBar.removeCallbacks(hideRunnable);

        // Only sends when something was deleted; the receiver gets every deleted item in one list.
        if(!CollectionUtil.isEmpty(deletedItems)) {
            String action = StringUtil.isEmpty(backTargetAction) ? "action_feeds_ugc_preview_delete_pic" : backTargetAction;
            Intent intent = new Intent(action);
            intent.putParcelableArrayListExtra("ugc_preview_delete_data", deletedItems);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        super.onBackPressed();
    }

    /**
     * initViews must run before initIntentData, which fills the views it creates; if the Intent
     * has no items the screen finishes after the views are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90963")) {
            change.ipc$dispatch("90963", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugc_preview_layout);
        // The status bar starts black, matching a hidden title bar.
        setImmersiveStatusBarBackgroundColor(Color.BLACK);
        initViews();
        initIntentData();
    }

    @Override
    protected void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90964")) {
            change.ipc$dispatch("90964", new Object[]{this});
            return;
        }
        // Removes the page listener added in initIntentData, which holds this activity.
        previewView.clearOnPageChangeListeners();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90965")) {
            change.ipc$dispatch("90965", new Object[]{this});
            return;
        }
        super.onResume();
        // Reports platform and platformId with this page's statistics each time it comes to the
        // front.
        UgcTracker.putPageArgsExtInfo(this, platform, platformId);
    }

    @Override
    protected String getPageName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90957")) {
            return (String) change.ipc$dispatch("90957", new Object[]{this});
        } else {
            // Fixed page name for this screen.
            return "ugc_preview_page";
        }
    }
}
