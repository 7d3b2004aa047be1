/*
 * Entry points for favorites: adding, deleting, opening, sending and saving favorited items into a
 * space. Every add and delete, and the id-based detail page, first go through checkAccountLogin.
 * That check refuses while the space SDK is not initialised, turns on the favorite LWP switch, and
 * then fetches space info. For adds and deletes, a non-empty space-info string lets the
 * FavoriteProxy call go ahead; an empty one reports onException(null, null) to the caller.
 * navToDetail dispatches on the model's view type to a web, file, space, profile, video or
 * location page through module interfaces, and save2Space picks a URL or space entry per view type
 * and hands it to the space save flow.
 */
package com.alibaba.dingtalk.cspace.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.IconTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.favorite.activity.FavoriteListActivity;
import com.alibaba.dingtalk.cspace.favorite.message.Favorite2MessageUtil;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxy;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxyListener;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavCommonVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavFileModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavGisModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavLinkModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavNameCardModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavOAModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavPicModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavSpaceModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.LocationMarker;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.List;

/**
 * All members are static and the only mutable state is the first-feature flag, so callers use it
 * without an instance.
 */
public class FavoriteNavigator {

    /**
     * Request code navForSend uses with startActivityForResult, so the caller's result handler can
     * tell the favorite picker's result apart from others.
     */
    public static final int REQUEST_CODE_CHOOSE_FROM_COLLECTION = 9;

    /**
     * Adds one favorite only after checkAccountLogin succeeds. The listener gets FavoriteProxy's
     * result, the login check's own error, or onException(null, null) when the space-info string
     * is empty. The null checks here cover only this method's own failure paths.
     */
    public static void addFavorite(final FavViewModel viewModel, final ApiEventListener<Boolean> listener,
                                   final Context context) {

        // The login check is asynchronous; its callback decides whether the proxy is called at
        // all.
        checkAccountLogin(new ApiEventListener<String>() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(String s) {
                // An empty space-info string counts as no usable account, so the add is reported
                // as a failure instead of being sent.
                if (!TextUtils.isEmpty(s)) {
                    FavoriteProxy.getInstance().addFavorite(viewModel, listener);

                } else {
                    if (listener != null) {
                        listener.onException(null, null);
                    }
                }
            }
        }, context);

    }

    /**
     * Batch form of addFavorite with the same login gate and failure reporting. The whole list
     * goes to FavoriteProxy in one call.
     */
    public static void addFavorites(final List<FavViewModel> models, final ApiEventListener<Boolean> listener,
                                    final Context context) {
        checkAccountLogin(new ApiEventListener<String>() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(String s) {
                if (!TextUtils.isEmpty(s)) {
                    FavoriteProxy.getInstance().addFavorites(models, listener);

                } else {
                    if (listener != null) {
                        listener.onException(null, null);
                    }
                }
            }
        }, context);

    }

    /**
     * Shows a one-button intro dialog. Any exception while building or showing it is printed and
     * swallowed, so the caller's flow continues.
     */
    private static void showFirstFavoriteDialog(Context context) {
        try {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setSubtitleVisible(false);
            dialog.setImageResource(R.drawable.favorite_first_new_feature);
            dialog.setTitle(context.getString(R.string.favorite_content_first_new_feature_title));
            dialog.setTips(context.getString(R.string.favorite_content_first_new_feature_content));
            dialog.setBtnText(context.getString(R.string.mail_guide_text_i_know_that));
            dialog.setSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Outside touches are disabled, so only the button dismisses the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The first-feature check runs at most once per process
    private static boolean firstFeatureCheckPending = true;

    /**
     * Gate for account-dependent operations. If the space SDK is not initialised, it reports a
     * fixed error code with a message from the app's string resources and stops. Otherwise it
     * enables the favorite LWP switch and asks FavoriteProxy for space info, forwarding that
     * string or error unchanged. The context parameter is not read here.
     */
    public static void checkAccountLogin(final ApiEventListener<String> listener, Context context) {
        // Returns before the favorite API is touched while the SDK is not ready.
        if (!SpaceInterface.getInterfaceImpl().isSDKInit()) {
            if (listener != null) {
                listener.onException("0000", DingtalkBase.getInstance().getApplication().getString(R.string.dt_alimei_init_processing_notify));
            }
            return;
        }
        // Set on each call, ahead of the space-info request, for the client id from
        // SpaceNavigator.
        CSpaceSDK.getFavoriteAPI(SpaceNavigator.getClientId())
                .setFavoriteLwpSwitch(true);
        FavoriteProxy.getInstance().getSpaceInfo(new ApiEventListener<String>() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(String s) {
                // The string is passed on as is; each caller decides what an empty value means.
                if (listener != null) {
                    listener.onDataReceived(s);
                }
            }
        });
    }

    /**
     * Returns true only on the call that actually shows the intro dialog. The in-memory flag is
     * cleared on the first call with a non-null context, whatever the preference holds, so later
     * calls in the same process return false at once. The preference keeps the dialog from
     * reappearing across processes. Example: on a fresh install the first call shows the dialog,
     * saves true and returns true; a second call returns false without reading preferences.
     */
    public static boolean checkFirstFavoriteFeature(Context context) {
        if (context == null || !firstFeatureCheckPending) {
            return false;
        }
        firstFeatureCheckPending = false;
        if (!PreferenceUtils.getBoolean(context, "pref_key_favorite_first_feature")) {
            showFirstFavoriteDialog(context);
            // Saved right after showing, so the dialog counts as seen even if the button is never
            // tapped.
            PreferenceUtils.setBoolean(context, "pref_key_favorite_first_feature", true);
            return true;
        }
        return false;
    }


    /**
     * Deletes by id behind the login gate. On success it broadcasts a local
     * "favorite_action_delete" intent carrying fav_id, asks FavoriteRPC to upload to the server,
     * then passes removeFromCache to the listener as the result. On this path the listener is
     * called only from deleteSuccess, or with the login errors.
     */
    public static void deleteFavorite(final long id, final ApiEventListener<Boolean> listener, Context context) {
        checkAccountLogin(new ApiEventListener<String>() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(String s) {
                if (!TextUtils.isEmpty(s)) {
                    FavoriteProxy.getInstance().delete(id, new FavoriteProxyListener() {
                        @Override
                        public void deleteSuccess(boolean removeFromCache) {
                            // Base handling runs first, before the broadcast, upload and listener
                            // callback.
                            super.deleteSuccess(removeFromCache);
                            Intent intent = new Intent("favorite_action_delete");
                            intent.putExtra("fav_id", id);
                            // Sent through the application context's LocalBroadcastManager, so it
                            // stays in this process and does not depend on the caller's context.
                            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                            FavoriteRPC.getInstance().upload2Server();
                            if (listener != null) {
                                listener.onDataReceived(removeFromCache);
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onException(null, null);
                    }
                }
            }
        }, context);

    }

    /**
     * Favorite-specific client id, made by getAppendString from the current uid and the "_fav"
     * suffix.
     */
    public static String getClientId() {
        return StringUtils.getAppendString(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), "_fav");
    }

    /**
     * Copies a favorited space file's location and metadata into a DentryModel. The name comes
     * from the caller, not the model, and the account name is the space client id for orgId.
     * Returns null for a null model.
     */
    public static DentryModel getDentryModel(FavSpaceModel model, long orgId,
                                             String fileName) {
        if (model == null) {
            return null;
        }
        DentryModel dentryModel = new DentryModel();

        dentryModel.setSpaceId(model.getSpaceId());
        dentryModel.setServerId(model.getFileId());
        dentryModel.setPath(model.getPath());
        dentryModel.setExtension(model.getFileType());
        dentryModel.setSize(model.getFileSize());
        dentryModel.setName(fileName);
        dentryModel.setAccountName(SpaceInterface.getInterfaceImpl().getClientId(orgId));
        return dentryModel;
    }

    /**
     * Bundle holding "favorite_enter_hide" as the string "true", not a boolean. It is passed to
     * the web pages opened from favorites.
     */
    public static Bundle getFavoriteHideBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("favorite_enter_hide", "true");
        return bundle;
    }

    /**
     * Null-safe access to the type-specific payload; callers check its runtime class before
     * casting.
     */
    private static Object getContentExtend(FavViewModel viewModel) {
        if (viewModel == null || viewModel.getContent() == null) {
            return null;
        }

        return viewModel.getContent().getExtend();
    }

    /**
     * Source tag of the favorite, or null when the model or its content is missing.
     */
    public static String getFavoriteSrc(FavViewModel model) {
        if (model == null || model.getContent() == null) {
            return null;
        }
        return model.getContent().getSrc();
    }

    public static String getPackageName() {
        return DingtalkBase.getInstance().getApplication().getPackageName();
    }

    /**
     * SpaceDo counterpart of getDentryModel with the same field mapping. The org id is stored as
     * its decimal string, so 1001 becomes "1001". Returns null for a null model.
     */
    public static SpaceDo getSpaceDo(FavSpaceModel model, String fileName,
                                     long orgId) {
        if (model == null) {
            return null;
        }
        SpaceDo spaceModel = new SpaceDo();
        spaceModel.spaceId = model.getSpaceId();
        spaceModel.fileId = model.getFileId();
        spaceModel.path = model.getPath();
        spaceModel.fileType = model.getFileType();
        spaceModel.fileSize = model.getFileSize();
        spaceModel.fileName = fileName;
        spaceModel.orgId = Long.toString(orgId);
        return spaceModel;
    }

    /**
     * Comparing from the constant keeps this false, not throwing, when the source is null.
     */
    public static boolean isDingFavorite(FavViewModel viewModel) {
        return "DING".equals(getFavoriteSrc(viewModel));
    }

    /**
     * Opens the favorites list through the Doraemon navigator by URL, scoped to this app's
     * package, with no intent rewrite.
     */
    public static void navForList(Context context) {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.favorite.example/favorite/list.html", FavoriteNavigator.getPackageName(), null);
    }

    /**
     * Opens FavoriteListActivity with favorite_selection set to 1 and the conversation attached,
     * and expects a result under REQUEST_CODE_CHOOSE_FROM_COLLECTION. Does nothing for a null
     * activity.
     */
    public static void navForSend(Activity activity, Conversation conversation) {
        if (activity != null) {
            Intent intent = new Intent(activity, FavoriteListActivity.class);
            intent.putExtra("favorite_selection", 1);
            intent.putExtra("conversation_model", conversation);
            activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_FROM_COLLECTION);
        }
    }


    /**
     * Opens the detail page for a favorite id behind the login gate. Unlike the add and delete
     * paths, it navigates on any space-info reply, even an empty one.
     */
    public static void navToDetail(final Context context, final long favId, final long orgId) {
        checkAccountLogin(new ApiEventListener<String>() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                String msg = StringUtils.getAppendString(
                        "navDetail errorCode=", errorCode, " errorMsg=", errorMsg);

            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(String s) {
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(context).to("https://qr.favorite.example/favorite/detail.html", FavoriteNavigator.getPackageName(),
                        new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                // The rewriter adds fav_id and org_id to the intent the navigator
                                // builds; these extras are the detail page's only input from here.
                                intent.putExtra("fav_id", favId);
                                intent.putExtra("org_id", orgId);
                                return intent;
                            }
                        });
            }
        }, context);

    }

    /**
     * Routes a favorite to the page for its view type: 1 to 3 go to the id-based detail page, 4
     * and 9 to a web view, 5 to the file download page, 6 to space file detail, 8 to a user
     * profile, 10 to the video player, 11 to a location page, and 12 to a video that is downloaded
     * first. Unknown types do nothing, and so do branches 4, 5, 6, 8, 9, 11 and 12 when the
     * payload is not the expected class. Branches 8 and 10 need an Activity context; in branch 5 a
     * failed cast is caught and printed.
     */
    public static void navToDetail(Context context, FavViewModel model) {
        if (model == null) {
            return;
        }

        switch (model.getViewType()) {
            case 1:
            case 2:
            case 3: {
                // The org id falls back to 0 when the content is missing.
                navToDetail(context, model.getId(), null == model.getContent() ? 0 : model.getContent().getOrgId());
            }
            break;
            case 4: {
                Object contentExtend = getContentExtend(model);
                // instanceof already excludes null, so a wrong payload type just leaves the tap
                // without effect.
                if (contentExtend != null && contentExtend instanceof FavLinkModel) {
                    FavLinkModel favModel = (FavLinkModel) contentExtend;
                    WebViewInterface webViewImpl = WebViewInterface.getInterfaceImpl();
                    webViewImpl.nav2WebView(context, favModel.getUrl(), model.getTitle(), getFavoriteHideBundle());
                }
            }

            break;
            case 5: {
                Object contentExtend = getContentExtend(model);
                if (contentExtend != null && contentExtend instanceof FavFileModel) {
                    FavFileModel favModel = (FavFileModel) contentExtend;
                    try {
                        MainModuleInterface moduleInterface = MainModuleInterface.getInterfaceImpl();
                        // The message id is stored as a string and parsed here. A non-numeric id
                        // throws NumberFormatException, which the catch prints, so no page opens.
                        moduleInterface.nav2FileDownloadPage((Activity) context, Long.parseLong(model.getContent().getMsgId()), IconTools.getFileImageIconResource(favModel.getExtension()),
                                model.getTitle(), Long.toString(favModel.getSize()), favModel.getUrl(), favModel.getExtension(), model.getContent().getOrgId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            break;
            case 6: {
                Object contentExtend = getContentExtend(model);

                if (contentExtend != null && contentExtend instanceof FavSpaceModel) {
                    FavSpaceModel favModel = (FavSpaceModel) contentExtend;
                    // The file name comes from the content's title, not the model title used by
                    // the other branches.
                    SpaceDo spaceModel = getSpaceDo(favModel, model.getContent().getTitle(), model.getContent().getOrgId());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", spaceModel);
                    // Same key and value as getFavoriteHideBundle, set directly because this
                    // bundle also carries the SpaceDo.
                    bundle.putString("favorite_enter_hide", "true");
                    SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                    spaceInterface.navForDetail(context, bundle, model.getContent().getOrgId(), null);
                }
            }
            break;
            case 8: {
                Object contentExtend = getContentExtend(model);
                if (contentExtend != null && contentExtend instanceof FavNameCardModel) {
                    FavNameCardModel favModel = (FavNameCardModel) contentExtend;
                    ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
                    contactInterface.navToUserProfile((Activity) context, favModel.getUid());

                }
            }
            break;
            case 9: {
                Object contentExtend = getContentExtend(model);
                if (contentExtend != null && contentExtend instanceof FavOAModel) {
                    FavOAModel favModel = (FavOAModel) contentExtend;
                    WebViewInterface webViewInterface = WebViewInterface.getInterfaceImpl();
                    webViewInterface.nav2WebView(context, favModel.getUrl(), model.getTitle(), getFavoriteHideBundle());

                }
            }
            break;
            case 10:
                // Builds the IM video object from the favorite, then runs each of its four URLs
                // through FavoriteAuthUtil.parse2Url before the player gets it.
                IMInterface.VideoMessageObject videoMessageDo = Favorite2MessageUtil.getVideoMessageDo(model);

                videoMessageDo.videoAuthUrl = FavoriteAuthUtil.parse2Url(videoMessageDo.videoAuthUrl);
                videoMessageDo.videoUrl = FavoriteAuthUtil.parse2Url(videoMessageDo.videoUrl);
                videoMessageDo.thumbUrl = FavoriteAuthUtil.parse2Url(videoMessageDo.thumbUrl);
                videoMessageDo.thumbAuthUrl = FavoriteAuthUtil.parse2Url(videoMessageDo.thumbAuthUrl);
                IMInterface imInterface = IMInterface.getInterfaceImpl();
                imInterface.nav2VideoPlayerPage((Activity) context, videoMessageDo);
                break;
            case 11: {
                Object contentExtend = getContentExtend(model);
                if (contentExtend != null && contentExtend instanceof FavGisModel) {
                    FavGisModel favModel = (FavGisModel) contentExtend;
                    Bundle bundle = new Bundle();
                    bundle.putDouble("location_latitude", favModel.getLatitude());
                    bundle.putDouble("location_longitude", favModel.getLongitude());
                    bundle.putString("location_text", favModel.getLocationName());
                    bundle.putString("location_image", favModel.getUrl());
                    LocationMarker locationMarker = new LocationMarker();
                    // Marker uses the location-mark drawable with anchor fractions of 0.5 on both
                    // axes.
                    locationMarker.redId = R.drawable.msg_select_location_mark;
                    locationMarker.anchorX = 0.5f;
                    locationMarker.anchorY = 0.5f;
                    bundle.putSerializable("location_select_marker", locationMarker);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationBrowserPage(context, bundle);
                }
                break;
            }
            // The payload class is checked before anything else; a mismatch returns without
            // opening anything.
            case 12: {
                if (model.getContent() == null || model.getContent().getExtend() == null
                        || !(model.getContent().getExtend() instanceof FavCommonVideoModel)) {
                    return;
                }
                FavCommonVideoModel videoModel = (FavCommonVideoModel) model.getContent().getExtend();
                Activity activity;
                // The caller is used when it is a DingtalkBaseActivity, so its built-in loading
                // dialog is available. Otherwise the top activity from AppLifeCycleMonitor is
                // used.
                if (context instanceof DingtalkBaseActivity) {
                    activity = (DingtalkBaseActivity) context;
                } else {
                    activity = AppLifeCycleMonitor.getTopActivity();
                }

                // An authenticated URL is built from the media id. checkVideoUrltAndOpenWithApp
                // then returns a path, and a download starts only when that path is non-empty and
                // the same URL is not already downloading.
                String videoUrl = FavoriteAuthUtil.getAuthUrl(videoModel.getUrl(), videoModel.getAuthMediaId());
                String videoPath = IMInterface.getInterfaceImpl().checkVideoUrltAndOpenWithApp(activity, null, videoUrl);
                if (!TextUtils.isEmpty(videoPath) && !IMInterface.getInterfaceImpl().isVideoDownloading(videoUrl)) {
                    final DDProgressDialog dialog;

                    // Only one loading indicator is shown: either the activity's own, with dialog
                    // left null, or a standalone DDProgressDialog. FavoriteVideoDownloadListener's
                    // tasks later close whichever one it was.
                    if (activity instanceof DingtalkBaseActivity) {
                        ((DingtalkBaseActivity) activity).showLoadingDialog();
                        dialog = null;
                    } else {
                        dialog = DDProgressDialog.show(activity, null, activity.getString(R.string.loading), true, true);
                        dialog.show();
                    }

                    //加参数
                    IMInterface.getInterfaceImpl().downloadVideo(
                            0, videoUrl, videoPath, null, FavoriteAuthUtil.getRequestParams(model, videoModel.getAuthCode()),
                            new FavoriteVideoDownloadListener(activity, dialog, context, videoUrl)
                    );
                }
            }
        }


    }

    /**
     * Saves a favorited item into a space, choosing the source by view type. Pictures (3), short
     * videos (10) and common videos (12) get an auth URL from the media id and then go through
     * buildAuthInfoUrl. Files (5) go only through buildAuthInfoUrl. Space files (6) use the other
     * save2Space overload. Other types, a payload of the wrong class, or a null model, content or
     * payload do nothing.
     */
    public static void save2Space(final Context context, FavViewModel viewModel,
                                  final long orgId) {
        if (viewModel == null
                || viewModel.getContent() == null
                || null == viewModel.getContent().getExtend()) {
            return;
        }

        // Each branch checks the payload class with instanceof, so the cast inside cannot fail.
        if (viewModel.getViewType() == 3
                && viewModel.getContent().getExtend() instanceof FavPicModel) {
            FavPicModel model = (FavPicModel) viewModel.getContent().getExtend();
           if (model != null) {

                String url = FavoriteAuthUtil.getAuthUrl(model.getUrl(), model.getAuthMediaId());
               url = FavoriteAuthUtil.buildAuthInfoUrl(url, viewModel);
                saveTFSFile2Space(context, url, viewModel.getTitle(), orgId);
            }
        } else if (viewModel.getViewType() == 5
                && viewModel.getContent().getExtend() instanceof FavFileModel) {
            FavFileModel model = (FavFileModel) viewModel.getContent().getExtend();

            if (model != null) {
                String url = FavoriteAuthUtil.buildAuthInfoUrl(model.getUrl(), viewModel);
                saveTFSFile2Space(context, url, viewModel.getTitle(), orgId);
            }
        } else if (viewModel.getViewType() == 6
                && viewModel.getContent().getExtend() instanceof FavSpaceModel) {
            FavSpaceModel model = (FavSpaceModel) viewModel.getContent().getExtend();
            if (model != null) {
                save2Space(context, orgId, model, viewModel.getTitle());
            }
        } else if (viewModel.getViewType() == 10
                && viewModel.getContent().getExtend() instanceof FavVideoModel) { // 短视频文件
            FavVideoModel model = (FavVideoModel) viewModel.getContent().getExtend();
            if (model != null) {
                String url = FavoriteAuthUtil.getAuthUrl(model.getUrl(), model.getAuthMediaId());
                url = FavoriteAuthUtil.buildAuthInfoUrl(url, viewModel);
                saveTFSFile2Space(context, url, viewModel.getTitle(), orgId);
            }

        } else if (viewModel.getViewType() == 12
                && viewModel.getContent().getExtend() instanceof FavCommonVideoModel) {
            // 普通视频
            FavCommonVideoModel model = (FavCommonVideoModel) viewModel.getContent().getExtend();
            if (model != null) {
                String url = FavoriteAuthUtil.getAuthUrl(model.getUrl(), model.getAuthMediaId());
                url = FavoriteAuthUtil.buildAuthInfoUrl(url, viewModel);
                saveTFSFile2Space(context, url, viewModel.getTitle(), orgId);
            }
        }
    }

    /**
     * Opens the space save page for a downloadable URL. With a non-empty title, the URL is first
     * turned into a download URL carrying the title and "&from=tfs"; with an empty title, the raw
     * URL is passed. The bundle sets the transfer source to "collection", and the result listener
     * ignores every callback.
     */
    public static void saveTFSFile2Space(Context context, String fileUrl, String title, long orgId) {
        SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
        // Traces the incoming URL before any rewriting.
        TraceUtils.trace("CSpace", "CSpace", StringUtils.getAppendString("FavoriteNavigator saveTFSFile2Space  url:", fileUrl));
        String url = fileUrl;
        if (!TextUtils.isEmpty(title)) {
            url = spaceInterface.getDownloadUrl(fileUrl, title, "&from=tfs");
        }
        Bundle bundle = new Bundle();
        bundle.putString("space_transfer_src", "collection");
        spaceInterface.navForSave(context, orgId, bundle, url, new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {

            }

            @Override
            public void onException(String errorCode, String errorMsg) {

            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
    }


    /**
     * Saves a file that already lives in a space. FavoriteSpaceInfoManager gets the SpaceDo and
     * this listener, and only a DentryModel result leads to SpaceNavigator.navForSave with source
     * "collection". Errors become a plain toast when the code is empty, or an error toast carrying
     * the code otherwise.
     */
    public static void save2Space(final Context context, final long orgId, final FavSpaceModel space, final String title) {
        final SpaceDo spaceDo = getSpaceDo(space, title, orgId);
        FavoriteSpaceInfoManager infoManager = new FavoriteSpaceInfoManager(context, spaceDo, new ApiEventListener() {
            @Override
            public void onDataReceived(Object data) {
                // Any other result, including null, ends the flow without feedback.
                if (null == data || !(data instanceof DentryModel)) {
                    return;
                }
                DentryModel dentryModel = (DentryModel) data;
                SpaceNavigator.navForSave(context, orgId, dentryModel, null, "collection",
                        SpaceNavigator.mCommonListener);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (TextUtils.isEmpty(errorCode)) {
                    AndTools.showToast(errorMsg);
                } else {
                    AndTools.showErrorToast(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
        // The manager does nothing on construction; info() starts the request whose outcome
        // reaches the listener above.
        infoManager.info();
    }

}
