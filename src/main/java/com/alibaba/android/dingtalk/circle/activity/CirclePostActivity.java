/*
 * Screen for composing a circle post: text, optional photos or one video, an optional shared link,
 * a location, mentioned users and the organization that can see it. onCreate restores picked
 * media, the link and text from the launching intent, builds the image grid and registers a local
 * receiver for location picks. refreshImageViews rebuilds the photo grid whenever photoResults
 * changes through the album picker or preview results, and updateSendState enables the send item
 * when there is text, media or a link. On send, buildCreateObject assembles the request from the
 * shared fields. Text and link posts go to TaskManager and are published on the server reply,
 * while photo and video posts are handed to CircleUploadService with a local placeholder published
 * at once; publishPost broadcasts the post and closes the screen.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.circle.activity.upload.CircleVideoCompressWorker;
import com.alibaba.android.dingtalk.circle.idl.objects.SNContentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNGeoContentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNLinkContentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPhotoContentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPhotoObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostCreateObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNScopeObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNUserObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNVideoContentObject;
import com.alibaba.android.dingtalk.circle.upload.CircleUploadService;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.amap.api.services.core.PoiItem;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.CircleLog;
import unnamed.DataCallback;
import unnamed.DataCallback2;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FileUtils;
import unnamed.LinkContentViewHolder;
import unnamed.ListUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MapUtils;
import unnamed.PendingPhotoManager;
import unnamed.PendingPostManager;
import unnamed.PoiPicker;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.ReminderPicker;
import unnamed.TaskManager;
import unnamed.UserInfoManager;
import unnamed.UuidGenerator;

/**
 * 圈子发表界面.
 */
@RuntimePermissions
public class CirclePostActivity extends DingtalkBaseActivity implements TextWatcher, View.OnClickListener {

    // region FIELDS

    /**
     * 谁可以看权限选择的企业ID.
     */
    private long whoCanSeeOrgId = -1L;

    /**
     * 谁可以看权限选择的企业名.
     */
    private TextView whoCanSeeText;

    /**
     * 权限选择的容器.
     */
    private View whoCanSeeContainer;

    /**
     * 权限选择的弹窗.
     */
    private AlertDialog whoCanSeeDialog;

    /**
     * 输入框文本.
     */
    private EditText contentInput;

    /**
     * 发送动作.
     */
    private MenuItem sendMenuItem;

    /**
     * 发送按钮的状态.
     */
    private boolean sendEnabled;

    /**
     * 清除位置的图标.
     */
    Drawable closeIcon;

    /**
     * 有地址的提示文本.
     */
    TextView locationTips;

    /**
     * 添加位置的提示文本.
     */
    private TextView addMapText;

    /**
     * 点击清空位置动作 被触发 的标识.
     */
    boolean locationClearPending;

    /**
     * 地理位置.
     */
    PoiItem poiItem;

    /**
     * 广播接收者.
     */
    private BroadcastReceiver poiReceiver;

    /**
     * 添加位置的按钮.
     */
    private View addMapButton;

    /**
     * 提醒相关的容器.
     */
    ViewGroup mentionedHeader;

    /**
     * 提醒人数文本.
     */
    TextView mentionedSize;

    /**
     * 提醒头像的布局参数.
     */
    LinearLayout.LayoutParams avatarParams;

    /**
     * 提醒的人员.
     */
    List<SNUserObject> mentionedUsers;

    /**
     * 提醒逻辑管控.
     */
    private ReminderPicker reminderController;

    /**
     * 待发送图片列表.
     */
    private ArrayList<PhotoPickResult> photoResults;

    /**
     * 待发送视频.
     */
    PhotoPickResult videoResult;

    /**
     * 待发送图片的url列表.
     */
    private List<String> photoUrls;

    /**
     * 创建图片行时下一张图片的索引.
     */
    private int photoIndex;

    /**
     * 图片之间的间距.
     */
    private int imageMargin;

    /**
     * 待发送图片的布局.
     */
    private ViewGroup imageLayout;

    /**
     * 图片的布局参数.
     */
    private LinearLayout.LayoutParams imageParams;

    /**
     * 分享链接参数.
     */
    private SNLinkContentObject linkContent;

    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_text);
        setTitle("");

        // Extras are optional; without them the screen starts with no media and no link.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 恢复图片
            this.photoResults = (ArrayList<PhotoPickResult>) bundle
                    .getSerializable("circle_pick_photo_result");
            // A single picked result of type 1 is treated as the video: it moves to videoResult
            // and photoResults becomes null, so the photo grid and photo upload paths skip it and
            // the send state counts the video instead.
            if (photoResults != null && photoResults.size() == 1 && photoResults.get(0).type == 1) {
                videoResult = photoResults.get(0);
                photoResults = null;
            }
            // Runs after the video split so photoUrls reflects photos only; with photoResults null
            // it becomes null.
            collectPhotoUrls();

            // 链接
            final Object link = bundle.getSerializable("circle_extra_link");
            // Any other object under this key is ignored, leaving linkContent null and the post
            // non-link.
            if (link instanceof SNLinkContentObject) {
                linkContent = (SNLinkContentObject) link;
            }
        }

        // 动作显示自定义.
        final TextView shareTv = (TextView) findViewById(R.id.share_tv);
        shareTv.setText(getString(R.string.dt_circle_action_share_to) + ":");

        // 可见范围的选择.
        whoCanSeeContainer = findViewById(R.id.cpt_tv_who_can_see_container);
        whoCanSeeContainer.setOnClickListener(this);
        this.whoCanSeeText = (TextView) findViewById(R.id.cpt_tv_who_can_see);
        // Sets whoCanSeeOrgId, which the reminder visibility check below and buildCreateObject
        // read, so it must run before them.
        initWhoCanSee();

        // 输入框.
        contentInput = (EditText) findViewById(R.id.cpt_et_input);
        final String text = getIntent().getStringExtra("circle_extra_text");
        // Prefilled text is set before the watcher is attached, so it does not trigger
        // afterTextChanged; the send state is computed explicitly further down.
        if (!TextUtils.isEmpty(text)) {
            contentInput.setText(text);
            contentInput.setSelection(text.length());
        }
        contentInput.addTextChangedListener(this);
        contentInput.setOnClickListener(this);

        // 链接预览
        if (null != linkContent) {
            // The link preview stub is inflated only when a link was passed in.
            final ViewStub stub = (ViewStub) findViewById(R.id.circle_post_link_layout);
            final View linkView = stub.inflate();

            new LinkContentViewHolder(linkView, null).bind(linkContent);
        }

        // 位置选择.
        addMapButton = findViewById(R.id.add_map);
        addMapButton.setOnClickListener(this);
        // Touch listener detects taps on the clear icon of the location text before the click
        // listener sees the same gesture.
        addMapButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which is closeIcon
                // only while a location is chosen; without it the touch has no clear area.
                final Drawable x = locationTips.getCompoundDrawables()[2];
                if (x != null) {
                    // Hit test for the clear icon: the touch is on it when x lies within the icon
                    // width left of the right padding, e.g. width 600, right padding 20 and icon
                    // width 40 give x > 540. The flag is recomputed on every event of the gesture.
                    locationClearPending = e.getX() > (locationTips.getWidth()
                            - locationTips.getPaddingRight() - x.getIntrinsicWidth());
                    final boolean pressUp = e.getAction() == MotionEvent.ACTION_UP;
                    // Clearing happens on release only; the flag stays set so the click that
                    // follows does not open the location picker.
                    if (locationClearPending && pressUp) {
                        poiItem = null;
                        locationTips.setCompoundDrawables(null, null, null, null);
                        setLocationTips(R.color.gray, getString(R.string.dt_circle_post_add_current_location), R.drawable.circle_gray_round_3_dp_selector);
                    }
                }
                // Returning false lets the normal click still fire; onClick reads and resets
                // locationClearPending.
                return false;
            }
        });
        addMapText = (TextView) findViewById(R.id.add_map_view);
        // Bounds have to be set because setCompoundDrawables draws with the drawable's current
        // bounds, unlike the intrinsic-bounds variant.
        closeIcon = getResources().getDrawable(R.drawable.chat_float_dialog_close);
        closeIcon.setBounds(0, 0, closeIcon.getMinimumWidth(), closeIcon.getMinimumHeight());
        locationTips = (TextView) findViewById(R.id.location_tips);

        final View reminder = findViewById(R.id.rl_reminder);
        // Without a postable organization there is no org to pick mentions from, so the reminder
        // row is hidden and never wired to a listener.
        if (whoCanSeeOrgId <= 0) {
            reminder.setVisibility(View.GONE);
        } else {
            reminder.setOnClickListener(this);
        }

        // 添加图片.
        if (this.imageLayout == null) {
            this.imageLayout = (ViewGroup) findViewById(R.id.circle_post_text_img_layout);

            // getImageSize also sets imageMargin as a side effect, so it must be called before the
            // margin is copied into params.
            final int imageSize = getImageSize();
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            params.leftMargin = params.bottomMargin = this.imageMargin;
            this.imageParams = params;

            refreshImageViews();
        }

        refreshImageViews();

        // The video tile is appended after refreshImageViews cleared imageLayout; since a video
        // leaves photoResults null, that refill added nothing, so this row is the only content. A
        // type-1 result without video metadata gets no tile.
        if (videoResult != null && videoResult.extension != null
                && videoResult.extension instanceof CircleVideoCompressWorker.CircleVideoExtension) {
            final LinearLayout row = this.createRowLayout();
            this.imageLayout.addView(row);

            // Same size and margins as the photo tiles, computed again from getImageSize.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getImageSize(), getImageSize());
            params.leftMargin = params.bottomMargin = imageMargin;
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(params);
            row.addView(frameLayout);

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoResult.extension instanceof CircleVideoCompressWorker.CircleVideoExtension) {
                        // Media-id URIs are converted to HTTP URLs for the player; if conversion
                        // fails the exception is printed and the original string is passed on.
                        String vurl = videoResult.url;
                        if (MediaIdManager.isMediaIdUri(vurl)) {
                            try {
                                vurl = MediaIdManager.transferToHttpUrl(vurl);
                            } catch (MediaIdEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        String purl = ((CircleVideoCompressWorker.CircleVideoExtension) videoResult.extension).picUrl;
                        if (MediaIdManager.isMediaIdUri(purl)) {
                            try {
                                purl = MediaIdManager.transferToHttpUrl(purl);
                            } catch (MediaIdEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        // size is the file size from the compress extension, passed to the player
                        // with the video and cover URLs.
                        long size = ((CircleVideoCompressWorker.CircleVideoExtension) videoResult.extension).size;
                        IMInterface.getInstance().playVideo(CirclePostActivity.this, vurl, size, purl);
                    }
                }
            });

            final ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frameLayout.addView(imageView);

            final IconFontTextView iconFontTextView = new IconFontTextView(CirclePostActivity.this);
            iconFontTextView.setText(getString(R.string.icon_play));
            iconFontTextView.setGravity(Gravity.CENTER);
            iconFontTextView.setTextColor(getResources().getColor(R.color.pure_white));
            // The play glyph's text size is half the tile edge in pixels, e.g. a 219 px tile gives
            // 109 px by integer division.
            iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getImageSize() / 2);
            iconFontTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frameLayout.addView(iconFontTextView);

            CircleVideoCompressWorker.CircleVideoExtension videoExtension = (CircleVideoCompressWorker.CircleVideoExtension) videoResult.extension;
            final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            // The cover is loaded as the ImageView background, under the play icon added above.
            imageMagician.setImageBackground(imageView,
                    videoExtension.picUrl, null, 30, true,
                    false, null);
        }

        // Computes the initial send state from prefilled text, link and media; if the menu item
        // does not exist yet, onCreateOptionsMenu picks up sendEnabled.
        updateSendState();

        // 注册地点返回事件
        if (poiReceiver == null) {
            poiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A broadcast without an action is only logged through CircleLog.check.
                    if (TextUtils.isEmpty(action)) {
                        CircleLog.check(false, "no action");
                    } else if (action.equals("com.workapp.action.poi_info")) {
                        final PoiItem poiItem = (PoiItem) intent.getParcelableExtra("poi_info_key");
                        // A broadcast without a PoiItem extra leaves the current location
                        // unchanged.
                        if (poiItem != null) {
                            CirclePostActivity.this.poiItem = poiItem;
                            // Showing closeIcon on the right is what arms the clear hit test in
                            // the touch listener.
                            locationTips.setCompoundDrawables(null, null, closeIcon, null);
                            setLocationTips(R.color.circle_poi_select_text_color, poiItem.getTitle(), R.drawable.circle_poi_selector);
                        }
                    }
                }
            };

            LocalBroadcastHelper.getInstance(this).registerReceiver(poiReceiver, new IntentFilter("com.workapp.action.poi_info"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is paused, using the input's own context.
        DisplayUtils.hideSoftInput(contentInput.getContext(), contentInput);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the same LocalBroadcastHelper used for registration; nulling the field
        // makes a repeated call skip this block.
        if (poiReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(poiReceiver);
            poiReceiver = null;
        }

        // The reminder picker is created lazily on the first tap, so it may still be null here.
        if (this.reminderController != null) {
            this.reminderController.release();
            this.reminderController = null;
        }
    }

    /**
     * Only entries with a non-empty originUrl are collected. A null or empty photoResults sets
     * photoUrls to null.
     */
    private void collectPhotoUrls() {
        if (photoResults != null && !photoResults.isEmpty()) {
            final List<String> urls = new ArrayList<String>(photoResults.size());

            // Null entries and entries without originUrl are skipped, so photoUrls can be shorter
            // than photoResults; the album limit in addPhotoListener is computed from this count.
            for (PhotoPickResult result : photoResults) {
                if (result != null && !TextUtils.isEmpty(result.originUrl)) {
                    urls.add(result.originUrl);
                }
            }

            this.photoUrls = urls;
        } else {
            this.photoUrls = null;
        }
    }

    /**
     * Picks the visible organization: the stored id if it is still among the postable orgs,
     * otherwise the first postable org, which is then stored. With no postable orgs whoCanSeeOrgId
     * stays -1, which makes buildCreateObject refuse and hides the reminder row.
     */
    private void initWhoCanSee() {
        final long orgId = PreferenceHelper.getLong("circle_key_who_can_see_org_id", -1L);
        final List<OrgInfoObject> orgs = getPostableOrgs();
        if (ListUtils.isEmpty(orgs)) {
            return;
        }

        for (OrgInfoObject orgInfo : orgs) {
            // Null entries are skipped; on a match the preference is not rewritten because it
            // already holds this id.
            if (orgInfo != null && orgInfo.orgId == orgId) {
                whoCanSeeText.setText(orgInfo.orgName);
                whoCanSeeOrgId = orgInfo.orgId;
                return;
            }
        }

        // Fallback to the first org; if that entry is null nothing is set and the id stays -1.
        final OrgInfoObject orgInfo = orgs.get(0);
        if (orgInfo != null) {
            whoCanSeeText.setText(orgInfo.orgName);
            whoCanSeeOrgId = orgInfo.orgId;
            PreferenceHelper.putLong("circle_key_who_can_see_org_id", whoCanSeeOrgId);
        }
    }

    /**
     * Collects, in profile order, the org of each employee record whose org has the
     * circle_post_enabled feature. Returns null with no profile or no employee records and an
     * empty list when none qualify; both callers treat either as no orgs.
     */
    private static List<OrgInfoObject> getPostableOrgs() {
        final UserProfileExtensionObject profile = UserInfoManager.getInstance().getUserProfile();
        if (profile != null) {
            final List<OrgEmployeeExtensionObject> orgEmployees = profile.orgEmployees;
            if (!ListUtils.isEmpty(orgEmployees)) {
                final List<OrgInfoObject> orgs = ListUtils.newArrayList(orgEmployees.size());
                for (OrgEmployeeExtensionObject employees : orgEmployees) {
                    if (employees != null) {
                        final OrgInfoObject orgInfo = employees.orgDetail;
                        if (orgInfo != null && ContactInterface.getInstance().isOrgFeatureEnabled("circle_post_enabled", orgInfo.orgId)) {
                            orgs.add(orgInfo);
                        }
                    }
                }
                return orgs;
            }
        }

        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is what onOptionsItemSelected matches for sending; it starts from sendEnabled
        // because updateSendState may have run before the menu existed.
        this.sendMenuItem = menu.add(0, 1, 1, R.string.dt_circle_send);
        sendMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        sendMenuItem.setEnabled(sendEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The up button asks for confirmation just like the back key.
        if (item.getItemId() == android.R.id.home) {
            this.showLeaveDialog();
        } else if (item.getItemId() == 1) {
            // Posts with neither photos nor a video are created directly on the server; this path
            // covers text and link posts.
            if ((photoResults == null || photoResults.isEmpty()) && videoResult == null) {
                final SNPostCreateObject object = buildCreateObject();
                // A null object means buildCreateObject refused (no organization, or text over
                // 2000 chars), and nothing is sent.
                if (object != null) {
                    final Map<String, String> argsMap = MapUtils.newHashMap();
                    // The content type is reported as a click statistic before the request goes
                    // out.
                    argsMap.put("contentType", String.valueOf(object.content.contentType));
                    CallbackFactory.getStatistics().ctrlClicked("create_posts", argsMap);
                    argsMap.clear();

                    // On success the server's post is published, with publishPost filling in the
                    // requested scope if the reply lacks one; errors are only displayed and the
                    // screen stays open.
                    TaskManager.getInstance().createPost(object, CallbackFactory.getCallbackManager().newCallback(new DataCallback<SNPostObject>() {
                        @Override
                        public void onDataReceived(SNPostObject data) {
                            publishPost(data, object.scope);
                        }

                        @Override
                        public void onException(String errorCode, String reason) {
                            DisplayUtils.showError(errorCode, reason);
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }
                    }, DataCallback.class, CirclePostActivity.this));
                }
            } else {
                // Photo and video posts go to CircleUploadService, which receives the create
                // object under circle_task_param and, for photos, the local files.
                Intent intent = new Intent(this, CircleUploadService.class);
                final SNPostCreateObject object = buildCreateObject();
                if (object != null) {
                    // Photos take precedence over a video; both branches register the post with
                    // PendingPostManager, and photos are also registered with PendingPhotoManager.
                    if (photoResults != null) {
                        PendingPostManager.getInstance().addPosts(Collections.singleton(object));
                        PendingPhotoManager.getInstance().addPhotos(photoResults);
                        intent.putExtra("circle_local_pick_files", photoResults);
                    } else if (videoResult != null) {
                        PendingPostManager.getInstance().addPosts(Collections.singleton(object));
                    }

                    intent.putExtra("circle_task_param", (Parcelable) object);
                    startService(intent);

                    // A local placeholder post with postId -1 and the current user as author is
                    // published immediately, without waiting for the upload service.
                    SNPostObject post = new SNPostObject();
                    SNUserObject postAuthor = new SNUserObject();
                    postAuthor.uid = UserInfoManager.getInstance().getCurrentUid();
                    post.author = postAuthor;
                    post.postId = -1;
                    post.content = new SNContentObject();
                    post.content.text = contentInput.getText().toString();
                    if (photoResults != null) {
                        post.content.photoContent = new SNPhotoContentObject();
                        // Photos carry the local pick results and file sizes, built by
                        // buildPhotoObjects, and content type 2 as in the request.
                        post.content.photoContent.photos = buildPhotoObjects(photoResults);
                        post.content.contentType = 2;
                    } else if (videoResult != null && videoResult.extension instanceof CircleVideoCompressWorker.CircleVideoExtension) {
                        CircleVideoCompressWorker.CircleVideoExtension circleVideoExtension = (CircleVideoCompressWorker.CircleVideoExtension) videoResult.extension;
                        post.content.videoContent = new SNVideoContentObject();
                        post.content.videoContent.duration = circleVideoExtension.duration;
                        post.content.videoContent.fileSize = circleVideoExtension.size;
                        post.content.videoContent.height = circleVideoExtension.height;
                        post.content.videoContent.width = circleVideoExtension.width;
                        // The video fields hold the picked URLs as they are and match what
                        // buildCreateObject puts into the request.
                        post.content.videoContent.videoMediaId = videoResult.url;
                        post.content.videoContent.picMediaId = circleVideoExtension.picUrl;
                        post.content.contentType = 3;
                    }
                    // Creation time is taken from the local clock.
                    post.createAt = DisplayUtils.currentTime();
                    publishPost(post, object.scope);
                }
            }
        } else {
            // Other items fall through to the base activity.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == whoCanSeeContainer.getId()) {
            // The chooser is built from the postable orgs on the first successful tap and kept;
            // later taps reshow it, so its list is the one read at that time.
            if (whoCanSeeDialog == null) {
                final List<OrgInfoObject> orgInfoObjects = getPostableOrgs();
                // With no postable orgs nothing is shown and whoCanSeeDialog stays null, so the
                // list is read again on the next tap.
                if (orgInfoObjects != null && orgInfoObjects.size() > 0) {
                    final CharSequence[] items = new CharSequence[orgInfoObjects.size()];
                    for (int i = 0; i < items.length; i++) {
                        final OrgInfoObject orgInfoObject = orgInfoObjects.get(i);
                        if (orgInfoObject != null) {
                            items[i] = orgInfoObject.orgName;
                        } else {
                            // A null org keeps its slot as an empty label so item positions still
                            // match orgInfoObjects indexes.
                            items[i] = "";
                        }
                    }

                    whoCanSeeDialog = new DialogHelper.Builder(this)
                            .setItems(items, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is bounds-checked against the captured list before
                                    // use.
                                    if (which >= 0 && which < orgInfoObjects.size()) {
                                        final OrgInfoObject orgInfoObject = orgInfoObjects.get(which);
                                        if (orgInfoObject != null) {
                                            whoCanSeeText.setText(orgInfoObject.orgName);
                                            // Mentions belong to the previous org, so switching
                                            // org drops them and clears the avatar row; choosing
                                            // the same org keeps them.
                                            if (whoCanSeeOrgId != orgInfoObject.orgId) {
                                                whoCanSeeOrgId = orgInfoObject.orgId;
                                                PreferenceHelper.putLong("circle_key_who_can_see_org_id", whoCanSeeOrgId);
                                                mentionedUsers = null;
                                                // mentionedHeader exists only after the reminder
                                                // stub was inflated, and mentionedSize is set
                                                // together with it.
                                                if (mentionedHeader != null) {
                                                    mentionedHeader.removeAllViews();
                                                    mentionedSize.setText("");
                                                }
                                            }
                                        }
                                    }
                                }
                            }).show();
                }
            } else {
                whoCanSeeDialog.show();
            }
        } else if (id == addMapButton.getId()) {
            // Skips the picker when the tap was on the clear icon, as flagged by the touch
            // listener, then resets the flag for the next tap.
            if (!locationClearPending) {
                PoiPicker.start(this);
            }
            locationClearPending = false;
        } else if (id == R.id.rl_reminder) {
            // The picker is created on first use and released in onDestroy.
            if (this.reminderController == null) {
                this.reminderController = new ReminderPicker(this, whoCanSeeOrgId,
                        "Circle_Post_Activity_Reminder_Identity_flag");
                this.reminderController.type = 11;
            }

            // orgId is refreshed on every tap because the organization can change after the picker
            // was created.
            this.reminderController.orgId = this.whoCanSeeOrgId;
            this.reminderController.pick(CallbackFactory.getCallbackManager().newCallback(new DataCallback2() {
                @Override
                public void onResult(Object object) {
                    final List<UserIdentityObject> mentionedUserList = (List<UserIdentityObject>) object;
                    // A null or empty selection returns early and keeps the previous mentions and
                    // avatars.
                    if (ListUtils.isEmpty(mentionedUserList)) {
                        return;
                    }

                    int size = mentionedUserList.size();
                    List<SNUserObject> users = ListUtils.newArrayList(size);
                    List<UserIdentityObject> identities = ListUtils.newArrayList(size);
                    // Null identities are dropped; users and identities stay index-aligned.
                    for (UserIdentityObject identity : mentionedUserList) {
                        if (identity != null) {
                            identities.add(identity);

                            // Each mention becomes a user built from the identity's uid and nick,
                            // with 0 as the middle argument.
                            SNUserObject user = new SNUserObject(identity.uid, 0, identity.nick);
                            users.add(user);
                        }
                    }

                    // The header stub is inflated on the first non-empty pick; later picks clear
                    // the existing avatars instead.
                    if (mentionedHeader == null) {
                        final ViewStub stub = (ViewStub) findViewById(R.id.reminder_headers);
                        final View inflatedView = stub.inflate();

                        mentionedHeader = (ViewGroup) inflatedView.findViewById(R.id.mentioned_users_header);
                        mentionedSize = (TextView) inflatedView.findViewById(R.id.mentioned_users_size);
                        // Avatars are 30 dp squares with a 5 dp right gap, sharing one params
                        // object.
                        int avatarSize = DisplayUtils.dp2px(CirclePostActivity.this, 30.0F);
                        avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                        avatarParams.rightMargin = DisplayUtils.dp2px(CirclePostActivity.this, 5.0F);
                    } else {
                        mentionedHeader.removeAllViews();
                    }

                    final int validSize = identities.size();
                    // validSize is 0 only when every returned identity was null; then the mentions
                    // are cleared.
                    if (validSize == 0) {
                        mentionedUsers = null;
                    } else {
                        mentionedUsers = users;
                        mentionedSize.setText(getString(R.string.dt_circle_person, validSize));
                        // At most three avatars are shown while the count text shows the full
                        // number, e.g. 5 picks give 3 avatars and a count of 5.
                        final int displaySize = validSize > 3 ? 3 : validSize;
                        for (int i = 0; i < displaySize; i++) {
                            final UserIdentityObject identityObject = identities.get(i);
                            final AvatarImageView avatar = new AvatarImageView(CirclePostActivity.this);
                            avatar.showAvatar(identityObject.nick, identityObject.mediaId, null);
                            avatar.setLayoutParams(avatarParams);
                            mentionedHeader.addView(avatar);
                        }
                    }
                }
            }, DataCallback2.class, this));
        }
    }

    /**
     * Applies one color to both the location text and the add-map label and swaps the button
     * background; used for both the chosen and the cleared state.
     */
    final void setLocationTips(int colorId, String poiName, int background) {
        locationTips.setTextColor(getResources().getColor(colorId));
        locationTips.setText(poiName);
        this.addMapButton.setBackgroundResource(background);
        this.addMapText.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Builds the create request from the current fields. A link wins the content type (4), then
     * photos (2), then a video with metadata (3), else text (1); video metadata is copied only for
     * 3, and photos are not attached here. Returns null with no organization (id <= 0) or with
     * text over 2000 chars, the latter after a toast.
     */
    private SNPostCreateObject buildCreateObject() {
        // ban create.
        if (whoCanSeeOrgId <= 0) {
            return null;
        }

        final String postText = contentInput.getText().toString();
        final SNPostCreateObject object = new SNPostCreateObject();

        // 内容
        object.content = new SNContentObject();
        if (this.poiItem != null) {
            // The location is attached for any content type whenever a POI is chosen.
            object.geoInfo = SNGeoContentObject.inflateFrom(this.poiItem);
        }
        if (this.linkContent == null) {
            if (this.photoResults != null && !this.photoResults.isEmpty()) {
                object.content.contentType = 2;
            } else if (this.videoResult != null && this.videoResult.extension instanceof CircleVideoCompressWorker.CircleVideoExtension) {
                CircleVideoCompressWorker.CircleVideoExtension circleVideoExtension = (CircleVideoCompressWorker.CircleVideoExtension) this.videoResult.extension;
                object.content.contentType = 3;
                object.content.videoContent = new SNVideoContentObject();
                object.content.videoContent.duration = circleVideoExtension.duration;
                object.content.videoContent.fileSize = circleVideoExtension.size;
                object.content.videoContent.height = circleVideoExtension.height;
                object.content.videoContent.width = circleVideoExtension.width;
                object.content.videoContent.picMediaId = circleVideoExtension.picUrl;
                object.content.videoContent.videoMediaId = videoResult.url;
            } else {
                object.content.contentType = 1;
            }
        } else {
            object.content.contentType = 4;
            object.content.linkContent = this.linkContent;
        }

        // 校验
        if (!TextUtils.isEmpty(postText) && postText.length() > 2000) {
            // Exactly 2000 characters pass; 2001 is refused before any uuid or scope is built.
            DisplayUtils.showToast(this, getString(R.string.dt_circle_post_too_much_string, "2000"));
            return null;
        }

        object.content.text = postText;
        // Each build calls UuidGenerator anew, so separate builds get separate uuids.
        object.uuid = UuidGenerator.generate();
        object.scope = new SNScopeObject();
        // mentionedUsers is null when nobody was picked or the org was switched after picking.
        object.mentionedUsers = mentionedUsers;
        // The scope holds exactly one org range, the chosen organization.
        object.scope.orgRanges = Collections.singletonList(whoCanSeeOrgId);

        return object;
    }

    /**
     * Wraps each non-null pick together with its local file size read from originUrl; null entries
     * are skipped.
     */
    private static List<SNPhotoObject> buildPhotoObjects(ArrayList<PhotoPickResult> photoResults) {
        List<SNPhotoObject> photos = new ArrayList<SNPhotoObject>(photoResults.size());
        for (PhotoPickResult result : photoResults) {
            if (result != null) {
                final SNPhotoObject photo = new SNPhotoObject();
                photo.mLocalPhoto = result;
                photo.mLocalSize = FileUtils.getFileSize(result.originUrl);
                photos.add(photo);
            }
        }

        return photos;
    }

    /**
     * 发表之后的相关处理。
     */
    final void publishPost(SNPostObject data, SNScopeObject scopeObject) {
        // A null post does nothing and the screen stays open.
        if (data != null) {
            DisplayUtils.hideSoftInput(contentInput.getContext(), contentInput);
            // The server reply may come without a scope, so the requested scope is filled in
            // before broadcasting.
            if (data.scope == null) {
                data.scope = scopeObject;
            }
            // Broadcasts locally under circle_on_create_post with the post as the extra of the
            // same name, then closes the screen.
            final Intent intent = new Intent("circle_on_create_post");
            intent.putExtra("circle_on_create_post", data);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Rebuilds the grid from photoResults: clears imageLayout, resets photoIndex so createPhotoRow
     * starts at the first photo, refreshes photoUrls and the send state, then adds rows of four
     * plus the add tile.
     */
    private void refreshImageViews() {
        LinearLayout row = null;
        if (this.imageLayout != null) {
            this.imageLayout.removeAllViews();
        }

        photoIndex = 0;
        this.collectPhotoUrls();
        updateSendState();

        // 图片.
        if (photoResults != null && !photoResults.isEmpty()) {

            // 多张图片
            // 一行四张
            int size = photoResults.size();
            // size & 3 equals size % 4 for non-negative sizes; e.g. 6 photos give fullRow 1 and
            // lastRow 2, so one row of 4 and one row of 2.
            int lastRow = size & 3;  // % 4
            int fullRow = size / 4;
            if (photoResults != null && !photoResults.isEmpty()) {
                for (int i = 0; i < fullRow; i++) {
                    row = createPhotoRow(4, this.imageParams);
                    this.imageLayout.addView(row);
                }

                if (lastRow != 0) {
                    row = createPhotoRow(lastRow, this.imageParams);
                    this.imageLayout.addView(row);
                }
            }

            // 添加到末尾，支持再次选择。
            if (row != null) {
                // row is the last row added, so the add tile follows the last photo when there is
                // room.
                fillImageLayout(this.imageLayout, row, size, lastRow);
            }
        } else if (videoResult == null) {
            // 没有图片和视频时只显示添加按钮。
            fillImageLayout(this.imageLayout, null, 0, 0);
        }

    }

    /**
     * Appends the add-photo tile while fewer than 9 photos exist. A full last row (lastRow 0) gets
     * a fresh row, so 8 photos give two full rows with the tile alone on a third; 6 photos put it
     * beside the 2 in the last row; 9 get no tile. A null line first adds a row.
     */
    private void fillImageLayout(ViewGroup imageLayout, ViewGroup line, int size, int lastRow) {
        if (imageLayout != null) {
            if (line == null) {
                line = createRowLayout();
                imageLayout.addView(line);
            }

            // 9 is the same cap that addPhotoListener uses for the album limit.
            if (size < 9) {
                if (lastRow == 0) {
                    // 添加到末尾，支持再次选择。
                    line = createRowLayout();
                    imageLayout.addView(line);
                }

                final ImageView add = createImageView(this.imageParams);
                add.setOnClickListener(this.addPhotoListener);
                add.setImageResource(R.drawable.circle_post_add_img);
                line.addView(add);
            }
        }
    }

    /**
     * Tile edge in pixels: screen width minus 16 dp side padding twice and three 12 dp gaps,
     * divided by four. E.g. width 1080 at density 3: 1080 - 96 - 108 = 876, giving 219. Also
     * stores the 12 dp gap in imageMargin.
     */
    private int getImageSize() {
        // 图片展示宽度，动态计算
        final int w = DisplayUtils.getScreenWidth(this);
        this.imageMargin = DisplayUtils.dp2px(this, 12.0F);

        // 左右padding各是16，4个图片中间各有三个间距
        int values = w - (DisplayUtils.dp2px(this, 16.0F) * 2) - (this.imageMargin * 3);

        // 每张图片的宽度
        return values / 4;
    }

    /**
     * Horizontal row with a 4 dp left margin and a right margin of 4 dp plus imageMargin, so
     * imageMargin must already be set by getImageSize.
     */
    private LinearLayout createRowLayout() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtils.dp2px(this, 4.0F);
        params.rightMargin = params.leftMargin + this.imageMargin;

        LinearLayout line = new LinearLayout(this);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(params);
        return line;
    }

    private ImageView createImageView(LinearLayout.LayoutParams params) {
        final ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Builds a row of count photo tiles, consuming photoResults from photoIndex so each call
     * continues where the previous row ended. Each tile loads photo.url, converted from a media-id
     * URI when possible, and opens the preview on click.
     */
    private LinearLayout createPhotoRow(int count, LinearLayout.LayoutParams params) {
        final LinearLayout line = createRowLayout();
        final ImageMagician transport = (ImageMagician) Doraemon.getArtifact("IMAGE");

        for (int i = 0; i < count; i++) {
            final ImageView imageView = createImageView(params);
            final PhotoPickResult photo = photoResults.get(photoIndex++);
            String bigUrl = photo.url;
            String smallUrl = photo.url;
            if (!TextUtils.isEmpty(bigUrl)) {
                smallUrl = bigUrl;
            }
            // On conversion failure the media-id string is handed to the loader unchanged.
            if (MediaIdManager.isMediaIdUri(smallUrl)) {
                try {
                    smallUrl = MediaIdManager.transferToHttpUrl(smallUrl);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            transport.setImageDrawable(imageView, smallUrl, null, 30, true, false, null);
            imageView.setOnClickListener(new PhotoClickListener(photo));

            line.addView(imageView);
        }

        return line;
    }

    /**
     * 添加图片.
     */
    private final View.OnClickListener addPhotoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the album with request code 291, handled in onActivityResult, asking for a
            // result.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("allow_check_origin_origin_picture", false);
            bundle.putBoolean("is_start_for_result", true);
            // The allowance is 9 minus the collected URLs, e.g. 3 photos leave 6; with no photos
            // no limit key is passed.
            if (CirclePostActivity.this.photoUrls != null) {
                bundle.putInt("album_choose_num", 9 - CirclePostActivity.this.photoUrls.size());
            }
            MainModuleInterface.getInstance().pickPhotoFromAlbum(CirclePostActivity.this, 291, bundle);
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each text edit re-evaluates whether sending is allowed.
        updateSendState();
    }

    private void updateSendState() {
        // Sending is disabled only when there are no photos, no video, no text and no link;
        // whitespace-only text still counts, since TextUtils.isEmpty checks length only.
        if ((photoResults == null || photoResults.size() == 0)
                && this.videoResult == null
                && (contentInput == null || TextUtils.isEmpty(contentInput.getText().toString()))
                && this.linkContent == null) {
            this.sendEnabled = false;
        } else {
            this.sendEnabled = true;
        }

        // The menu item may not be created yet; onCreateOptionsMenu applies sendEnabled then.
        if (this.sendMenuItem != null) {
            this.sendMenuItem.setEnabled(this.sendEnabled);
        }
    }

    private void showLeaveDialog() {
        // Confirmation before leaving: the negative button only dismisses, the positive one
        // finishes the activity.
        new DialogHelper.Builder(this)
                .setMessage(R.string.dt_circle_action_leave_alert_message)
                .setNegativeButton(R.string.dt_circle_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dt_circle_action_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();
    }

    @Override
    public void onBackPressed() {
        // The back key asks for confirmation instead of finishing; super is not called.
        showLeaveDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 图片选择.
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            // Album result (291): new picks are appended to existing photos, or become the list if
            // there were none, then the grid is rebuilt.
            final Bundle resultBundle = intent.getExtras();
            if (resultBundle != null) {
                final ArrayList<PhotoPickResult> photos = (ArrayList<PhotoPickResult>) resultBundle.getSerializable("com.workapp.choose.pictire.from.album.results");
                // An empty pick leaves the photos and grid untouched.
                if (photos != null && !photos.isEmpty()) {
                    if (photoResults != null) {
                        photoResults.addAll(photos);
                    } else {
                        photoResults = photos;
                    }
                    refreshImageViews();
                }
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Preview result (2): the returned items are the ones kept; photos whose originUrl is
            // not among their content paths are removed, and a missing or empty list removes all.
            List<ImageItem> previewPhotosList = (List<ImageItem>) intent.getSerializableExtra("album_preview_items");
            if (previewPhotosList != null && !previewPhotosList.isEmpty()) {
                final List<String> photoPaths = new ArrayList<>();
                for (ImageItem item : previewPhotosList) {
                    if (item != null) {
                        photoPaths.add(item.getContentPath());
                    }
                }

                final Iterator<PhotoPickResult> iterator = photoResults.iterator();
                while (iterator.hasNext()) {
                    final PhotoPickResult photoPickResult = iterator.next();
                    // Matching compares originUrl with getContentPath, the value
                    // PhotoClickListener put into each ImageItem.
                    if (photoPickResult != null && photoPaths.contains(photoPickResult.originUrl)) {
                        continue;
                    }

                    iterator.remove();
                }

            } else {
                photoResults.clear();
            }

            // The grid is rebuilt after either outcome so removed photos disappear and the add
            // tile reappears.
            refreshImageViews();
        }
    }

    /**
     * Opens the preview for the clicked photo over all current photos, with request code 2 so
     * onActivityResult can apply removals.
     */
    final class PhotoClickListener implements View.OnClickListener {

        private final PhotoPickResult photo;

        private PhotoClickListener(PhotoPickResult photo) {
            this.photo = photo;
        }

        @Override
        public void onClick(View v) {
            if (CirclePostActivity.this.photoResults != null && !CirclePostActivity.this.photoResults.isEmpty()) {
                final List<ImageItem> datas = new ArrayList<>();

                for (PhotoPickResult result : photoResults) {
                    if (result != null) {
                        // Both paths of the item are the originUrl, which the preview result is
                        // later matched against.
                        ImageItem item = new ImageItem(0, result.originUrl, result.originUrl, 0, 0);
                        datas.add(item);
                    }
                }

                final Bundle bundle = new Bundle();
                bundle.putSerializable("album_preview_items", (Serializable) datas);
                // indexOf locates the clicked photo in the current list and returns -1 if it is no
                // longer there.
                bundle.putSerializable("album_preview_index", photoResults.indexOf(photo));
                MainModuleInterface.getInstance().previewPhotos(CirclePostActivity.this, 2, bundle);
            }
        }
    }
}
