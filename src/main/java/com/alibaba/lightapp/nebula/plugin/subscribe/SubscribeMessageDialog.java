/*
 * Shows a full-width, bottom-anchored dialog that asks the user to accept message templates from a
 * mini app, then reports the choice through a Listener. The constructor first filters the query's
 * templates, then inflates and binds the views, in that order. Two pages, the template list and
 * one template's examples, slide over each other, and a shield view takes taps while they move.
 * Checking and unchecking rows writes straight into the shared template models' receive fields,
 * and each button either reports and dismisses or toggles the always state.
 */
package com.alibaba.lightapp.nebula.plugin.subscribe;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.lightapp.nebula.utils.MiniAppSubscribeMessageUtil;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplatSubModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateQueryDataModel;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscribeMessageDialog extends Dialog implements View.OnClickListener {

    /**
     * Called just before the dialog dismisses itself on accept, cancel or the forever-mode always
     * button; a null listener is allowed and the dialog still dismisses.
     */
    public interface Listener {

        /**
         * listener result
         *
         * @param isAccept whether the accept button was pressed
         * @param isAlways always check box status
         */
        void onResult(boolean isAccept, boolean isAlways);
    }

    private final Activity activity;

    private final Listener listener;

    /**
     * init MiniTemplateQueryDataModel
     **/
    private final MiniTemplateQueryDataModel queryData;

    /**
     * checked always button check box
     **/
    private boolean alwaysChecked;

    /**
     * root view
     **/
    private View rootView;

    /**
     * dialog main views
     **/
    private View mainRoot;
    private AvatarImageView icon;
    private TextView appName;
    private TextView messageTitle;
    private TextView messageDes;
    private RecyclerView templateList;
    private Button acceptButton;
    private CheckBox alwaysCheckBox;
    private TextView alwaysButton;

    /**
     * dialog example views
     **/
    private View examplesRoot;
    private RecyclerView exampleList;

    /**
     * blocks clicks while the pages slide
     **/
    private View shieldView;

    /**
     * whether the main page is shown once the slide animation ends
     **/
    private boolean showingMain;

    /**
     * SubscribeMessageAdapter
     **/
    private SubscribeMessageAdapter adapter;

    /**
     * templates, to show
     **/
    public List<MiniTemplatSubModel> mShowDialogTemplates;

    /**
     * Keeps alwaysChecked equal to the check box, including when the box is flipped in code by the
     * always text in one-shot mode.
     */
    private final CompoundButton.OnCheckedChangeListener alwaysCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SubscribeMessageDialog.this.alwaysChecked = isChecked;
        }
    };

    /**
     * Both animations of a slide share this listener, so start and end each run twice per slide;
     * both pages are made visible while moving, and the end hides the page not named by
     * showingMain.
     */
    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            mainRoot.setVisibility(View.VISIBLE);
            examplesRoot.setVisibility(View.VISIBLE);
            shieldView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The end callback can arrive after the activity is no longer fit to host a dialog, so
            // nothing is touched then.
            if (!AndTools.isActivitySafeForDialog(activity) || mainRoot == null || examplesRoot == null) {
                return;
            }
            shieldView.setVisibility(View.GONE);
            if (showingMain) {
                mainRoot.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden page's size in the layout, so both
                // pages stay in place for the next slide.
                examplesRoot.setVisibility(View.INVISIBLE);
            } else {
                mainRoot.setVisibility(View.INVISIBLE);
                examplesRoot.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * setupWindow must run before bindData because bindData writes into the views that initViews
     * finds, and filterTemplates must run first because initTemplateList hands
     * mShowDialogTemplates to the adapter.
     */
    public SubscribeMessageDialog(@NonNull Activity activity, @NonNull MiniTemplateQueryDataModel queryData, Listener listener) {
        super(activity, R.style.MiniSubsrcibeMessageDialog);
        this.activity = activity;
        this.queryData = queryData;

        filterTemplates();

        this.listener = listener;
        setupWindow();
        bindData();
    }

    /**
     * Needs the content view to be set already, otherwise every findViewById returns null.
     */
    private void initViews() {
        rootView = findViewById(R.id.root_view);
        mainRoot = findViewById(R.id.mini_app_subscribe_message_main_root);
        icon = findViewById(R.id.mini_app_subscribe_message_main_icon);
        icon.setTFSImageSize(48);
        appName = findViewById(R.id.mini_app_subscribe_message_main_name);
        messageTitle = findViewById(R.id.mini_app_subscribe_message_main_message_title);
        messageTitle.setTypeface(TypeFaceUtil.createFZTEYS(activity));
        messageDes = findViewById(R.id.mini_app_subscribe_message_main_message_des);
        templateList = findViewById(R.id.mini_app_subscribe_message_main_list_view);
        Button cancel = findViewById(R.id.mini_app_subscribe_message_main_btn_cancel);
        acceptButton = findViewById(R.id.mini_app_subscribe_message_main_btn_accept);
        alwaysCheckBox = findViewById(R.id.mini_app_subscribe_message_main_checkbox_always);
        alwaysButton = findViewById(R.id.mini_app_subscribe_message_main_btn_always);
        examplesRoot = findViewById(R.id.mini_app_examples_root);
        ImageView back = findViewById(R.id.mini_app_subscribe_message_example_btn_back);
        exampleList = findViewById(R.id.mini_app_subscribe_message_example_list);
        shieldView = findViewById(R.id.mini_app_subscribe_message_shield_click);

        acceptButton.setOnClickListener(this);
        cancel.setOnClickListener(this);
        back.setOnClickListener(this);
        // onClick has no branch for the shield's id, so taps on it during a slide are swallowed
        // and do nothing.
        shieldView.setOnClickListener(this);
        alwaysButton.setOnClickListener(this);
        // alwaysChecked is still false here, and the listener is attached only afterwards, so this
        // initial set does not call back.
        alwaysCheckBox.setChecked(alwaysChecked);
        alwaysCheckBox.setOnCheckedChangeListener(alwaysCheckListener);
    }

    private void setupWindow() {
        setContentView(R.layout.layout_mini_subscribe_message);
        initViews();
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Stretches the root to the screen width so the bottom-anchored sheet spans the whole
        // display.
        lp.width = dm.widthPixels;
        rootView.setLayoutParams(lp);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.H5AuthDialog_Animation);
        // Back and outside taps cannot close the dialog, so only the buttons end it and each of
        // them reports to the listener first.
        setCancelable(false);
    }

    /**
     * Picks one of two layouts from queryData.forever: forever mode shows a subtitle, hides the
     * check box and labels the always button as refuse; one-shot mode hides the subtitle, shows
     * the box and labels it keep.
     */
    private void bindData() {
        // The empty default means a missing dictionary entry falls through to the bundled subtitle
        // string below.
        String moreMessageSubtitle = AguaEntry.getInstance().getDictValue("tiny_app_subscribe_message_send_android", "moreMessageSubtitle", "");
        if (MiniAppSubscribeMessageUtil.isForever(queryData.forever)) {
            messageTitle.setText(activity.getResources().getString(R.string.st_subscribe_message_send_more));
            if (!TextUtils.isEmpty(moreMessageSubtitle)) {
                messageDes.setText(moreMessageSubtitle);
            } else {
                messageDes.setText(activity.getResources().getString(R.string.st_subscribe_message_send_more_subtitle));
            }
            messageDes.setVisibility(View.VISIBLE);
            alwaysCheckBox.setVisibility(View.GONE);
            alwaysButton.setText(activity.getResources().getString(R.string.st_subscribe_message_refuse));
        } else {
            messageTitle.setText(activity.getResources().getString(R.string.st_subscribe_message_send_one));
            messageDes.setVisibility(View.GONE);
            alwaysCheckBox.setVisibility(View.VISIBLE);
            alwaysButton.setText(activity.getResources().getString(R.string.st_subscribe_message_keep));
        }
        appName.setText(queryData.app_name);
        icon.setAvatar(queryData.app_name, queryData.app_icon);
        initTemplateList();
    }

    /**
     * Only a non-empty example list gets an adapter; otherwise the example page is cleared.
     */
    private void showExamples(MiniTemplatSubModel model) {
        // Every link of the chain is checked, so a model with no example data or an empty list
        // goes to the else branch.
        if (model != null && model.message_example != null && model.message_example.message_list != null
                && model.message_example.message_list.size() != 0) {
            SubscribeMessageExampleAdapter adapter = new SubscribeMessageExampleAdapter(activity, model.message_example.message_list);
            exampleList.setLayoutManager(new LinearLayoutManager(activity));
            exampleList.setAdapter(adapter);
        } else {
            // Clearing the adapter stops the previous template's examples from showing on the
            // example page.
            exampleList.setAdapter(null);
        }
    }

    private void initTemplateList() {
        adapter = new SubscribeMessageAdapter(activity, mShowDialogTemplates, new SubscribeMessageAdapter.
                SubscribeMessageActionListener() {
            @Override
            public void onCheckedChange(@NonNull MiniTemplatSubModel model, boolean isChecked) {
                model.receive = MiniAppSubscribeMessageUtil.getAcceptStr(isChecked);
                // Accept is disabled once no row is checked; adapter is already assigned when this
                // runs, since it fires only on user taps after construction.
                acceptButton.setEnabled(!adapter.isAllNotChecked());
            }

            @Override
            public void onShowExample(@NonNull MiniTemplatSubModel model) {
                showExamples(model);
                slidePage(false);
            }
        });
        templateList.setLayoutManager(new LinearLayoutManager(activity));
        templateList.setAdapter(adapter);
    }

    /**
     * Keeps each non-null template that is not already kept and whose receive is not invalid, and
     * presets its receive to accepted so every shown row starts checked; for example, of three
     * templates where one is kept and one invalid, one row is shown. Templates left out are not
     * modified.
     */
    private void filterTemplates() {
        mShowDialogTemplates = new ArrayList<>();
        for (MiniTemplatSubModel model : queryData.templates) {
            if (model != null && !model.isKeep() && !MiniAppSubscribeMessageUtil.isInvalid(model.receive)) {
                model.receive = MiniAppSubscribeMessageUtil.getAcceptStr(true);
                mShowDialogTemplates.add(model);
            }
        }
    }

    /**
     * showingMain is stored before the animations start because onAnimationEnd reads it to decide
     * which page stays visible.
     */
    private void slidePage(boolean showMain) {
        if (mainRoot == null || examplesRoot == null) {
            return;
        }
        showingMain = showMain;
        if (showMain) {
            Animation slideLeftIn = AnimationUtils.loadAnimation(activity, R.anim.subscribe_message_slide_left_in);
            slideLeftIn.setAnimationListener(animationListener);
            mainRoot.startAnimation(slideLeftIn);
            Animation slideRightOut = AnimationUtils.loadAnimation(activity, R.anim.subscribe_message_slide_right_out);
            slideRightOut.setAnimationListener(animationListener);
            examplesRoot.startAnimation(slideRightOut);

        } else {
            Animation slideLeftOut = AnimationUtils.loadAnimation(activity, R.anim.subscribe_message_slide_left_out);
            mainRoot.startAnimation(slideLeftOut);
            slideLeftOut.setAnimationListener(animationListener);

            Animation slideRightIn = AnimationUtils.loadAnimation(activity, R.anim.subscribe_message_slide_right_in);
            slideRightIn.setAnimationListener(animationListener);
            examplesRoot.startAnimation(slideRightIn);
        }
    }

    /**
     * Results traced by mode: forever accept gives (true, true); one-shot accept with the box
     * unchecked gives (true, false); cancel passes the current alwaysChecked; forever always gives
     * (false, true); one-shot always only toggles the box and leaves the dialog open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mini_app_subscribe_message_example_btn_back) {
            this.slidePage(true);
        } else if (id == R.id.mini_app_subscribe_message_main_btn_accept) {
            if (MiniAppSubscribeMessageUtil.isForever(queryData.forever)) {
                // In forever mode the box is hidden, so accepting always counts as always.
                alwaysChecked = true;
            }
            if (listener != null) {
                listener.onResult(true, alwaysChecked);
            }
            this.dismiss();
        } else if (id == R.id.mini_app_subscribe_message_main_btn_cancel) {
            if (listener != null) {
                listener.onResult(false, alwaysChecked);
            }
            this.dismiss();
        } else if (id == R.id.mini_app_subscribe_message_main_btn_always) {
            if (MiniAppSubscribeMessageUtil.isForever(queryData.forever)) {
                alwaysChecked = true;
                if (listener != null) {
                    listener.onResult(false, true);
                }
                this.dismiss();
            } else {
                // setChecked fires alwaysCheckListener, which updates alwaysChecked, so no direct
                // assignment is needed here.
                alwaysCheckBox.setChecked(!alwaysChecked);
            }
        }

    }
}
