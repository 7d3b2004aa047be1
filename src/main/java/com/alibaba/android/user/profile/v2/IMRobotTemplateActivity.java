/*
 * Shows the profile page of a robot message template and lets the user add the robot or open a
 * chat with it. onCreate reads the conversation, template id and robot user id from the launching
 * intent and builds a RobotTemplatePresenter, which reaches this class through the ProfileView
 * callbacks; lifecycle events and clicks are passed on to the presenter field. showRobotInfo fills
 * the page and decides which add or chat actions appear. A global layout listener measures how far
 * the header may move, and the scroll listener uses that bound to slide the header up, fade the
 * action texts, and move and shrink the avatar and name toward the toolbar's navigation button.
 */
package com.alibaba.android.user.profile.v2;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.BotOrgObject;
import com.alibaba.android.user.contact.view.NotifyingScrollView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Conversation;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;

import unnamed.BasePresenter;
import com.alibaba.android.dingtalkim.base.model.BotExtraObject;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.ResourceIds4;
import unnamed.RobotDataAdapter;
import unnamed.RobotTemplateContract;
import unnamed.RobotTemplatePresenter;

public class IMRobotTemplateActivity extends DingtalkBaseActivity implements RobotTemplateContract.ProfileView {

    public static final String TAG = IMRobotTemplateActivity.class.getSimpleName();
    /**
     * Set only through setPresenter; the RobotTemplatePresenter built in onCreate is not kept
     * here, so this stays null unless that presenter hands itself back. Every use is null-checked
     * for that reason.
     */
    RobotTemplateContract.Presenter presenter;

    private View               headerFullNameLayout;
    private NotifyingScrollView scrollView;
    private View               header;
    private TextView           addTipText;
    private TextView           addText;
    private TextView           chatText;
    private View               gradientBg;

    private ImageView          fillView;
    private View               avatarContainer;
    private AvatarImageView    avatarView;
    private TextView           fullNameText;

    private TypedValue typedValue = new TypedValue();
    /**
     * Screen rectangles of the avatar, navigation button and name layout, captured lazily on the
     * first scroll event and then reused as the fixed start and target points of the collapse
     * animation.
     */
    private Rect avatarRect;
    private Rect navRect;
    private Rect fullNameRect;


    private TextView   descText;
    private ImageView  previewImage;
    private TextView   developerText;
    private TextView   sourceText;
    private ViewGroup  tipLayout;
    private ViewGroup  addOperationLayout;
    private TextView   addActionDescText;
    private TextView   addActionText;
    /**
     * Assigned from the screen height in initViews and used only as a bound in the scroll
     * listener's fill-view check.
     */
    private int statusBarHeight;
    private int toolbarHeight;
    private int headerHeight;
    /**
     * The most negative header translation allowed, recomputed on every global layout; zero or
     * below.
     */
    private int minTranslationY;
    // protect child view status
    private int lastChildHeight;

    /**
     * The cast throws ClassCastException for any BasePresenter that is not a
     * RobotTemplateContract.Presenter.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (RobotTemplateContract.Presenter) presenter;
    }

    /**
     * The content view must be set before the presenter starts, because initViews and the other
     * view callbacks look up views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_user_im_robot_template_profile);
        mActionBar.setHomeButtonEnabled(true);

        Conversation conversation = null;
        Intent intent = getIntent();
        if (intent.hasExtra("conversation")) {
            Serializable obj = intent.getSerializableExtra("conversation");
            if (obj != null && obj instanceof Conversation) {
                conversation = (Conversation) obj;
            }
        }
        // Missing ids default to 0.
        long msgTemplateId = intent.getLongExtra("robot_template_id", 0);
        long originBotUserId = intent.getLongExtra("robot_user_id", 0);

        // The whole extras bundle is also passed on, so the presenter can read keys beyond the
        // three read here.
        new RobotTemplatePresenter(conversation, msgTemplateId, originBotUserId, this, this, getIntent().getExtras());
        // start is skipped if the constructor did not call setPresenter.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    /**
     * Binds every view field, so it has to run before showRobotInfo or the scroll listener touch
     * them.
     */
    @Override
    public void initViews() {
        headerFullNameLayout = findViewById(ResourceIds4.id.ll_header_full_name);
        fullNameText = (TextView) findViewById(ResourceIds4.id.user_profile_header_full_name);
        addTipText = (TextView) findViewById(ResourceIds4.id.tv_robot_add_tip);
        addText = (TextView) findViewById(ResourceIds4.id.tv_robot_add);
        chatText = (TextView) findViewById(ResourceIds4.id.tv_robot_chat);
        scrollView = (NotifyingScrollView) findViewById(ResourceIds4.id.profile_content);
        scrollView.setOnScrollChangedListener(scrollListener);
        // A minimum height of a full screen keeps the scroll view filling the window even when its
        // content is short.
        scrollView.setMinimumHeight(DisplayUtils.getScreenHeight(this));
        header = findViewById(ResourceIds4.id.header);
        avatarView = (AvatarImageView) findViewById(ResourceIds4.id.user_profile_avatar);
        avatarContainer = findViewById(ResourceIds4.id.rl_avatar);
        gradientBg = findViewById(ResourceIds4.id.iv_gradient_bg);
        fullNameText = (TextView) findViewById(ResourceIds4.id.user_header_full_name);
        fillView = (ImageView) findViewById(ResourceIds4.id.view_fill);
        mActionBar.setIcon(ResourceIds4.drawable.ic_transparent);
        statusBarHeight = DisplayUtils.getScreenHeight(IMRobotTemplateActivity.this);
        // Caps the header name at two thirds of the screen width.
        fullNameText.setMaxWidth(DisplayUtils.getScreenWidth(this) * 2 / 3);
        descText = (TextView) findViewById(ResourceIds4.id.tv_desc_content);
        previewImage = (ImageView) findViewById(ResourceIds4.id.iv_msg_preview);
        developerText = (TextView) findViewById(ResourceIds4.id.tv_developer);
        sourceText = (TextView) findViewById(ResourceIds4.id.tv_source_from);
        tipLayout = (ViewGroup) findViewById(ResourceIds4.id.ll_tip);
        addOperationLayout = (ViewGroup) findViewById(ResourceIds4.id.ll_add_operation_tips);
        addActionDescText = (TextView) findViewById(ResourceIds4.id.tv_add_action_desc);
        addActionText = (TextView) findViewById(ResourceIds4.id.tv_add_action_text);

        // once, stretch the fill view so its bottom lines up with the header's bottom
        final View headFillView = findViewById(ResourceIds4.id.header_fill_view);
        // This listener fires on every layout pass of the root view, not just the first one.
        findViewById(ResourceIds4.id.all_view).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The fill view is stretched by the gap between the header bottom and its
                        // own bottom; for example a header bottom of 700 and a fill bottom of 640
                        // add 60 pixels. The flag makes this run once.
                        if (!headerFillAdjusted) {
                            Rect rect = new Rect();
                            header.getGlobalVisibleRect(rect);
                            final int vBtom = rect.bottom;
                            rect = new Rect();
                            headFillView.getGlobalVisibleRect(rect);
                            final int hfBtom = rect.bottom;
                            // A bottom of 0 means the view has no visible area yet, so the
                            // adjustment waits for a later layout.
                            if (hfBtom > 0 && vBtom > 0) {
                                final LinearLayout.LayoutParams lp =
                                        (LinearLayout.LayoutParams) headFillView.getLayoutParams();
                                lp.height += vBtom - hfBtom;
                                headFillView.setLayoutParams(lp);
                                headerFillAdjusted = true;
                            }
                        }

                        // The toolbar height is read once, from the first layout where it is
                        // nonzero.
                        headerHeight = header.getMeasuredHeight();
                        if (toolbarHeight == 0 && mToolbar != null) {
                            toolbarHeight = mToolbar.getHeight();
                        }
                        // Lets the header move up until only a toolbar's height of it is left; a
                        // 600 header under a 150 toolbar gives -450.
                        minTranslationY = -headerHeight + toolbarHeight;

                        // Clamps the bound to how far the content can actually scroll: a 1800 high
                        // scroll view holding 2000 of content gives -200, so max(-450, -200) is
                        // -200. Content shorter than the view gives a positive term and leaves the
                        // bound at 0 or above.
                        minTranslationY = Math.max(minTranslationY, scrollView.getHeight() - scrollView.getChildAt(0)
                                .getMeasuredHeight());
                    }
                });
        // Tapping the source text asks the presenter to open the source.
        sourceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.openSource();
                }
            }
        });
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * A null item hides the main content and both add texts. Otherwise it fills the name, avatar,
     * organisation label, description, action buttons, preview and source rows.
     */
    @Override
    public void showRobotInfo(RobotDataAdapter item, boolean isExternal) {
        if (item != null) {
            findViewById(ResourceIds4.id.ll_main_content).setVisibility(View.VISIBLE);
            if (item != null) {
                // A null name becomes an empty string, which also hides the dot-tips view next to
                // the name.
                String displayName = item.name != null ? item.name.trim() : "";
                fullNameText.setText(displayName);
                final View dotTipsView = this.findViewById(ResourceIds4.id.iftv_robot);
                if (dotTipsView != null) {
                    dotTipsView.setVisibility(TextUtils.isEmpty(displayName) ? View.GONE : View.VISIBLE);
                }
                avatarView.setAvatar(displayName, item.avatarMediaId);
            }
            // The avatar is tappable only when there is a media id to show.
            if (!TextUtils.isEmpty(item.avatarMediaId)) {
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            presenter.showAvatar();
                        }
                    }
                });
            }

            // robot org info
            if (item.orgObject != null) {
                // The organisation name may take the screen width less 24dp of margins and the
                // measured width of the logo.
                int maxOrgNameWidth = DisplayUtils.getScreenWidth(this);
                LinearLayout mainContentLayout = (LinearLayout)findViewById(ResourceIds4.id.ll_main_content);
                // The label is inflated without a parent and then inserted as the first child of
                // the main content.
                View tempView = LayoutInflater.from(this).inflate(ResourceIds4.layout.template_label_text_view, null);
                // remove auth icon
                View authView = tempView.findViewById(ResourceIds4.id.iv_org_auth);
                authView.setVisibility(View.GONE);
                // subtract horizontal margins
                maxOrgNameWidth -= DisplayUtils.dp2px(this, 24.0f);

                AvatarImageView logoView = (AvatarImageView)tempView.findViewById(ResourceIds4.id.iv_org_icon);
                logoView.setImageResource(ResourceIds4.drawable.org_logo_default);
                TextView nameView = (TextView)tempView.findViewById(ResourceIds4.id.tv_org_name);

                // update value
                BotOrgObject orgObject = item.orgObject;
                logoView.setAvatar(orgObject.orgName, orgObject.logoMediaId);
                nameView.setText(orgObject.orgName);
                maxOrgNameWidth -= DisplayUtils.measureWidth(logoView);
                // DisplayUtils.measureWidth is applied to the logo before subtracting; for example
                // 1080 - 72 (24dp at density 3) - 120 leaves 840.
                nameView.setMaxWidth(maxOrgNameWidth);

                // add to main content
                mainContentLayout.addView(tempView, 0);

            }

            // The description row is shown only when there is text.
            if (TextUtils.isEmpty(item.description)) {
                findViewById(ResourceIds4.id.ll_desc).setVisibility(View.GONE);
            } else {
                findViewById(ResourceIds4.id.ll_desc).setVisibility(View.VISIBLE);
            }
            descText.setText(item.description);

            // Action buttons appear only for an external robot that can be chatted with or added;
            // in every other case all three are hidden.
            if (isExternal && (item.isChattable() || item.isAddable())) {
                // Adding takes priority: an addable robot never shows the chat button, even if it
                // is also chattable.
                if (item.isAddable()) {
                    chatText.setVisibility(View.GONE);
                    // When the bot carries extra data, a custom add block with its own description
                    // and action text replaces the default tip layout; each part is hidden when
                    // its text is empty.
                    if (item.botObject != null && item.botObject.botExtraObject != null) {
                        final BotExtraObject botExtraObject = item.botObject.botExtraObject;
                        tipLayout.setVisibility(View.GONE);
                        addOperationLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(botExtraObject.desc)) {
                            addActionDescText.setVisibility(View.GONE);
                        } else {
                            addActionDescText.setVisibility(View.VISIBLE);
                            addActionDescText.setText(botExtraObject.desc);
                        }
                        if (TextUtils.isEmpty(botExtraObject.actionText)) {
                            addActionText.setVisibility(View.GONE);
                        } else {
                            addActionText.setVisibility(View.VISIBLE);
                            addActionText.setText(botExtraObject.actionText);
                            addActionText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty action URL makes the tap do nothing; otherwise the
                                    // URL is opened through in-app navigation.
                                    if (!TextUtils.isEmpty(botExtraObject.actionURL)) {
                                        MainModuleInterface.getInstance().navigateFromUrlInternally(IMRobotTemplateActivity.this,
                                                Uri.parse(botExtraObject.actionURL), null);
                                    }
                                }
                            });
                        }
                    } else {
                        tipLayout.setVisibility(View.VISIBLE);
                        addOperationLayout.setVisibility(View.GONE);
                    }

                    // Robots that can be added directly get the add button, which calls addRobot;
                    // the rest get the tip text, which calls requestAdd.
                    if (item.canAddDirectly()) {
                        addTipText.setVisibility(View.GONE);
                        addText.setVisibility(View.VISIBLE);
                    } else {
                        addTipText.setVisibility(View.VISIBLE);
                        addText.setVisibility(View.GONE);
                    }
                    addTipText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (presenter != null) {
                                presenter.requestAdd();
                            }
                        }
                    });
                    addText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (presenter != null) {
                                presenter.addRobot();
                            }
                        }
                    });
                } else {
                    // Chat is offered only when the robot is chattable and its template model has
                    // a global bot uid above 0.
                    addTipText.setVisibility(View.GONE);
                    addText.setVisibility(View.GONE);
                    // 机器人模型ID为0说明没有公开聊天窗
                    if (item.isChattable()
                            && item.templateObject != null
                            && item.templateObject.botTemplateModelObject != null
                            && item.templateObject.botTemplateModelObject.globalBotUid > 0) {
                        chatText.setVisibility(View.VISIBLE);
                        chatText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (presenter != null) {
                                    presenter.startChat();
                                }
                            }
                        });
                    } else {
                        chatText.setVisibility(View.GONE);
                    }
                }
            } else {
                // Not external, or neither chattable nor addable: no action is offered.
                addTipText.setVisibility(View.GONE);
                addText.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
            }

            // load preview
            loadPreview(item.previewMediaId);

            if (TextUtils.isEmpty(null)) {
                findViewById(ResourceIds4.id.ll_developer).setVisibility(View.GONE);
            } else {
                findViewById(ResourceIds4.id.ll_developer).setVisibility(View.VISIBLE);
            }
            developerText.setText(null);

            if (TextUtils.isEmpty(item.source)) {
                findViewById(ResourceIds4.id.ll_source).setVisibility(View.GONE);
            } else {
                findViewById(ResourceIds4.id.ll_source).setVisibility(View.VISIBLE);
            }
            sourceText.setText(item.source);
        } else {
            // Only the main content and the two add texts are hidden here; the chat text keeps
            // whatever visibility it had before.
            findViewById(ResourceIds4.id.ll_main_content).setVisibility(View.GONE);
            addTipText.setVisibility(View.GONE);
            addText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showContent() {
        scrollView.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the message with a single acknowledge button that only dismisses the dialog.
     */
    @Override
    public void showAlert(String text) {
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton(ResourceIds4.string.dt_common_i_know, null);
        builder.show();
    }

    /**
     * Answers false once the activity has been destroyed, so later callbacks can tell the screen
     * is gone.
     */
    @Override
    public boolean isActive() {
        return !isDestroyed();
    }

    /**
     * An empty media id hides the preview row. Otherwise the image is sized to the content width
     * and loaded.
     */
    private void loadPreview(String previewMediaId) {
        if (TextUtils.isEmpty(previewMediaId)) {
            findViewById(ResourceIds4.id.ll_preview).setVisibility(View.GONE);
        } else {
            findViewById(ResourceIds4.id.ll_preview).setVisibility(View.VISIBLE);
            String mediaId = previewMediaId;
            // The content width is the screen width less the margin on both sides; 1080 - 2 × 36
            // gives 1008.
            int previewWidth = DisplayUtils.getScreenWidth(this) - this.getResources()
                    .getDimensionPixelSize(ResourceIds4.dimen.im_robot_margin) * 2;
            int previewHeight = DisplayUtils.getImageHeight(mediaId, previewWidth);
            // A height of 0 or less keeps the layout size from the layout file, and only the image
            // is loaded.
            if (previewHeight > 0) {
                ViewGroup.LayoutParams params = previewImage.getLayoutParams();
                params.width = previewWidth;
                params.height = previewHeight;
                previewImage.setLayoutParams(params);
            }
            String url = mediaId;
            // A media id URI is turned into an HTTP URL; if encoding fails, the raw id is passed
            // to the loader as it is.
            if (MediaIdManager.isMediaIdUri(mediaId)) {
                try {
                    url = MediaIdManager.transferToHttpUrl(mediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Loads the image through the IMAGE artifact registered with Doraemon.
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            imageMagician.setImageDrawable(previewImage, url, null, 8, true, false, null);
        }
    }

    /**
     * Image bindings for this activity are released and the presenter is destroyed before the base
     * class tears down.
     */
    @Override
    protected void onDestroy() {
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (imageMagician != null) {
            imageMagician.unBindViews(this);
        }
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showError(String code, String reason) {
        DisplayUtils.showErrorToast(code, reason);
    }

    /**
     * Runs on every scroll change and maps the scroll offset onto the collapsing header.
     */
    private NotifyingScrollView.OnScrollChangedListener scrollListener = new NotifyingScrollView.OnScrollChangedListener() {
        @Override
        public void OnScrollChanged(ScrollView who, int l, int scrollY, int oldl, int oldt) {
            // Stays null without a toolbar; visibleRectOf then yields an empty rectangle, so the
            // navigation button target falls at the origin.
            View navView = null;
            if (mToolbar != null) {
                navView = mToolbar.getNavButtonView();
            }


            // check ui
            if (avatarRect == null) {
                // Captured on first use, before any translation here has moved these views, so
                // they record the expanded layout.
                avatarRect = visibleRectOf(avatarContainer);
            }
            if (navRect == null) {
                navRect = visibleRectOf(navView);
            }
            if (fullNameRect == null) {
                fullNameRect = visibleRectOf(headerFullNameLayout);
            }
            // These heights are re-read on every event, because the content height changes as
            // showRobotInfo fills the page.
            int totalHeight = scrollView.getHeight();
            int childHeight = scrollView.getChildAt(0).getMeasuredHeight();
            int headerHeight = header.getMeasuredHeight();

            // Comparing against lastChildHeight means the fill view is changed only once for each
            // new content height, not on every scroll event. The range test decides whether to pad
            // the content or clear the padding.
            if (lastChildHeight != childHeight && childHeight < (statusBarHeight + headerHeight)
                    && childHeight >= (statusBarHeight - headerHeight)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fillView.getLayoutParams();
                lastChildHeight = childHeight;
                // Grows the fill by 190dp plus the room still empty in the scroll view; with a
                // total of 1800, content of 1700 and 190dp equal to 570 pixels, that adds 670. A
                // negative result is clamped to 0.
                layoutParams.height += DisplayUtils.dp2px(IMRobotTemplateActivity.this, 190.0f)
                        + totalHeight - childHeight;
                if (layoutParams.height < 0) {
                    layoutParams.height = 0;
                }
                fillView.setLayoutParams(layoutParams);

            } else if (lastChildHeight != childHeight && (childHeight >= statusBarHeight + headerHeight
                    || childHeight < statusBarHeight - headerHeight)) {
                // Content heights outside the range clear the fill padding.
                lastChildHeight = childHeight;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fillView.getLayoutParams();
                layoutParams.height = 0;
                fillView.setLayoutParams(layoutParams);
            }
            // The header follows the scroll one to one until it hits minTranslationY: a scrollY of
            // 100 gives -100, and a scrollY of 900 with a bound of -450 stops at -450.
            header.setTranslationY(Math.max(-scrollY, minTranslationY));

            // The collapse progress runs from 0 to 1; a translation of -100 against a bound of
            // -450 gives 0.22, so the texts and gradient fade to alpha 0.78.
            float headerTranslateRatio = Math.max(0, Math.min(header.getTranslationY() / minTranslationY, 1));
            float textColorAlpha = Math.max(0, Math.min(1 - headerTranslateRatio, 1));
            addTipText.setAlpha(textColorAlpha);
            addText.setAlpha(textColorAlpha);
            chatText.setAlpha(textColorAlpha);

            addActionDescText.setAlpha(textColorAlpha);
            addActionText.setAlpha(textColorAlpha);
            gradientBg.setAlpha(textColorAlpha);

            // Centres use integer halves of the rectangle sizes, taken from the cached start
            // positions.
            float avatarHeightCenterY = avatarRect.top + (avatarRect.bottom - avatarRect.top) / 2;
            float navHeightCenterY = navRect.top + (navRect.bottom - navRect.top) / 2;
            float yH = avatarHeightCenterY - navHeightCenterY;
            // yH is the vertical distance from the avatar centre to the button centre, for example
            // 500 - 80 = 420. Subtracting the header's translation offsets the header's own
            // movement. At a ratio of 0.5 and a translation of -225, yY = -210 + 225 = 15.
            float yY = yH * -headerTranslateRatio - header.getTranslationY(); // translate the increment

            float avatarWidthCenterX = avatarRect.left + (avatarRect.right - avatarRect.left) / 2;
            // The horizontal offset aims the avatar centre at the navigation button's right edge,
            // which it reaches when the ratio is 1.
            float xX = avatarWidthCenterX - navRect.right;
            float xY = xX * -headerTranslateRatio; // translate the increment

            avatarContainer.setTranslationX(xY);
            avatarContainer.setTranslationY(yY);
            // The avatar shrinks in step with the progress and reaches zero size when the header
            // is fully collapsed.
            avatarContainer.setScaleX(1 - headerTranslateRatio);
            avatarContainer.setScaleY(1 - headerTranslateRatio);

            // name
            float fullNameCenterY = fullNameRect.top + (fullNameRect.bottom - fullNameRect.top) / 2;
            // The name uses the same vertical rule as the avatar, with its own centre.
            yH = fullNameCenterY - navHeightCenterY;
            yY = yH * -headerTranslateRatio - header.getTranslationY();

            // For the name, the left edge is used rather than the centre, so the text starts just
            // right of the navigation button.
            float fullNameCentreX = fullNameRect.left;
            xX = fullNameCentreX - navRect.right;
            xY = xX * - headerTranslateRatio;

            headerFullNameLayout.setTranslationX(xY);
            headerFullNameLayout.setTranslationY(yY);
        }
    };

    /**
     * Returns an empty rectangle for a null view instead of failing, so callers can still do
     * arithmetic on it.
     */
    private static Rect visibleRectOf(View v) {
        Rect rect = new Rect();
        if (v != null) {
            v.getGlobalVisibleRect(rect);
        }
        return rect;
    }
    /**
     * Set once the header fill view has been stretched, so later layout passes do not stretch it
     * again.
     */
    private boolean headerFillAdjusted = false;

}
