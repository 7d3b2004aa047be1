/*
 * Sends one saved favorite into a chosen conversation, or through a send-to-chat picker. The
 * public sendFavoriteToChat shows a confirmation dialog over the top activity, and its send button
 * calls forwardToConversation. That method turns the favorite into outgoing messages and
 * broadcasts them locally at once. For a space-file message it first refreshes the file info, then
 * looks up the conversation, forwards the file and broadcasts it. The public forward method opens
 * a chat picker instead, refreshing space-file info first for view type 6. Results reach callers
 * through an ApiEventListener of Boolean, and the two dialog fields are shared between the methods
 * and their anonymous listeners.
 */
package com.alibaba.dingtalk.cspace.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.favorite.message.Favorite2MessageUtil;
import com.alibaba.dingtalk.cspace.favorite.view.TextPicDialog;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavCommonVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavContentViewModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavLinkModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavOAModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavPicModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavSpaceModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspace.managers.SpaceForwardManager;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.rlog.RLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏转发管理
 */
public class FavoriteForwardManager {

    /**
     * The favorite that every public method works on; forwardToConversation receives it again as a
     * parameter that hides this field.
     */
    private FavViewModel viewModel;
    /**
     * Confirmation dialog created anew on each sendFavoriteToChat call; the button listeners read
     * this field to dismiss it and unbind its image.
     */
    private TextPicDialog textPicDialog;
    /**
     * Loading dialog opened in forwardToConversation for a space-file message and dismissed by the
     * later success and failure callbacks, including those in forwardSpaceToConversation.
     */
    private DDProgressDialog progressDialog;

    public FavoriteForwardManager(FavViewModel fvm) {
        viewModel = fvm;
    }

    /**
     * Converts the favorite into send-message objects and delivers them to conversation convId,
     * reporting through listener. The report is synchronous for plain messages and asynchronous
     * for a space-file message.
     */
    private void forwardToConversation(final Activity activity, FavViewModel viewModel,
                                       final String convId, final ApiEventListener<Boolean> listener) {
        RLog.i("favorite", "favoriteForward", "convId:" + convId);
        if (viewModel == null) {
            listener.onDataReceived(false);
            return;
        }

        // these view types cannot be sent to a conversation
        if (viewModel.getViewType() == 5
                || viewModel.getViewType() == 8
                || viewModel.getViewType() == 2
                || viewModel.getViewType() == 7) {
            // getUnsupportedReason has a case for each of these four types, and gives ding
            // favorites their own text before the switch, so a message is found for the toast.
            String tips = getUnsupportedReason(viewModel.getViewType(), viewModel);
            AndTools.showToast(tips);
            listener.onDataReceived(false);
            return;
        }

        // A null list means the favorite could not be converted, so false is reported and nothing
        // is sent.
        List<IMInterface.SendMessageObject> messageList = Favorite2MessageUtil.favoriteConvert2SendMessage(viewModel);
        if (messageList == null) {
            listener.onDataReceived(false);
            return;
        }
        // Collects the messages that can be broadcast straight away; a type 500 message is left
        // out and goes through the asynchronous space path instead.
        final List<IMInterface.SendMessageObject> result = new ArrayList<IMInterface.SendMessageObject>();
        for (IMInterface.SendMessageObject msg : messageList) {
            // space file message
            if (msg.messageType == 500) {
                progressDialog = DDProgressDialog.show(activity, null, ResHelper.getString(R.string.loading),
                        true, true);
                progressDialog.show();
                // The space entry stored in the favorite; it is used as-is when the refresh does
                // not return a DentryModel.
                final SpaceDo spaceDo = Favorite2MessageUtil.getSpaceDo(viewModel);
                // The listener is wrapped through the event-butler artifact together with the
                // activity before it is handed to the info manager.
                final ApiEventListener spaceListener =
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener() {
                    @Override
                    public void onDataReceived(Object o) {
                        // Prefers the refreshed entry converted from a DentryModel response; any
                        // other response falls back to the stored spaceDo.
                        SpaceDo object = spaceDo;
                        if (o instanceof DentryModel) {
                            object = ModelConvertTools.getSpaceDo((DentryModel) o);
                        }
                        forwardSpaceToConversation(activity, object, convId, listener);
                    }

                    @Override
                    public void onException(String e, String r) {
                        RLog.e("favorite", "favoriteForward0", e + " " + r);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // An empty error code shows only the reason text; otherwise the code and
                        // reason both go to the error toast.
                        if (TextUtils.isEmpty(e)) {
                            AndTools.showToast(r);
                        } else {
                            AndTools.showErrorToast(e, r);
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }
                }, ApiEventListener.class, activity);

                FavoriteSpaceInfoManager infoManager =
                        new FavoriteSpaceInfoManager(activity, spaceDo, spaceListener, false);
                infoManager.info();
            } else {
                result.add(msg);
            }
        }
        // The sizes match only when no type 500 message was found; then everything is broadcast
        // and true is reported here. Otherwise the report comes from the space path.
        if (messageList.size() == result.size()) {
            send2Im(activity, result);
            listener.onDataReceived(true);
        }
    }

    /**
     * Renders emotion codes in text at size 30 when the text is made only of emotions, and at 24
     * otherwise. For example, a title of emotions alone uses 30, and mixed text uses 24.
     */
    private SpannableString buildEmotionText(Context context, String text) {
        boolean allEmotion = EmotionConversionUtil.getInstance().isAllEmotion(text);
        return EmotionConversionUtil.getInstance().handleEmotions(context, text, allEmotion ? 30.0F : 24.0F);
    }

    /**
     * Forwards one space file to conversation convId. It looks up the Conversation, hands it with
     * spaceDo to SpaceForwardManager, and on a SpaceDo result broadcasts that file and reports
     * true.
     */
    private void forwardSpaceToConversation(final Activity activity, final SpaceDo spaceDo, final String convId,
                                            final ApiEventListener<Boolean> listener) {
        // Built before the lookup so that the forward manager can report to it; each of its
        // outcomes closes the loading dialog opened in forwardToConversation.
        final ApiEventListener callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener() {
            @Override
            public void onDataReceived(Object o) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only a SpaceDo result is broadcast and reported; any other value just closes the
                // dialog.
                if (o != null && o instanceof SpaceDo) {
                    sendSpace2IM(activity, (SpaceDo) o);
                    listener.onDataReceived(true);
                }
            }

            @Override
            public void onException(String e, String r) {
                RLog.e("favorite", "favoriteForward1", e + " " + r);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // As above, an empty code shows the reason alone, and a code shows the error
                // toast.
                if (TextUtils.isEmpty(e)) {
                    AndTools.showToast(r);
                } else {
                    AndTools.showErrorToast(e, r);
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        }, ApiEventListener.class, activity);

        IMEngine.getIMService(ConversationService.class).getConversation(
                new Callback<Conversation>() {
                    @Override
                    public void onException(String code, String reason) {
                        RLog.e("favorite", "favoriteForward2", code + " " + reason);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A failed conversation lookup reports false to the caller, while a failed
                        // file forward only logs and shows a toast.
                        listener.onDataReceived(false);
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        SpaceForwardManager forwardManager =
                                new SpaceForwardManager(activity, conversation, spaceDo, callback);
                        forwardManager.forward();
                    }

                    @Override
                    public void onProgress(Conversation data, int progress) {

                    }
                }, convId);
    }

    /**
     * Returns the text explaining why this favorite cannot be sent, or null when it can. Ding
     * favorites are checked before the view type. Types 5, 2, 8, 7 and 0 have a message. Every other
     * type yields null.
     */
    private String getUnsupportedReason(int viewType, FavViewModel viewModel) {
        String tips = null;
        if (FavoriteNavigator.isDingFavorite(viewModel)) {
            tips = ResHelper.getString(R.string.favorite_unspport_ding);
        } else {
            switch (viewType) {
                case 5:
                    tips = ResHelper.getString(R.string.favorite_unsupport_file);
                    break;
                case 2:
                    tips = ResHelper.getString(R.string.favorite_unsupport_audio);
                    break;
                case 8:
                    tips = ResHelper.getString(R.string.favorite_unsupport_namecard);
                    break;
                // Type 7 falls through to 0, so both show the unknown-type text.
                case 7:
                case 0:
                    tips = ResHelper.getString(R.string.favorite_unsupport_unknown);
                    break;
                default:
                    tips = null;
                    break;
            }
        }
        return tips;
    }

    /**
     * Opens a send-to-chat flow for the held favorite without a preset conversation; a null model
     * does nothing.
     */
    public void forward(final Activity activity) {
        if (viewModel != null) {
            // space file
            if (viewModel.getViewType() == 6) {
                final FavContentViewModel fcvm = viewModel.getContent();
                // Needs a FavSpaceModel extension; without one, nothing happens.
                if (fcvm != null && fcvm.getExtend() != null && fcvm.getExtend() instanceof FavSpaceModel) {
                    FavSpaceModel space = (FavSpaceModel) fcvm.getExtend();
                    // Builds the space entry from that extension, the favorite title and the org
                    // id.
                    final SpaceDo spaceDo = FavoriteNavigator.
                            getSpaceDo(space, viewModel.getTitle(), fcvm.getOrgId());
                    FavoriteSpaceInfoManager infoManager = new FavoriteSpaceInfoManager(activity,
                            spaceDo, new ApiEventListener() {
                                @Override
                                public void onDataReceived(final Object o) {
                                    // The chat screen receives a one-item list: the refreshed
                                    // DentryModel if one came back, otherwise one converted from
                                    // the built spaceDo.
                                    List<DentryModel> list = new ArrayList<DentryModel>();
                                    if (o != null && o instanceof DentryModel) {
                                        list.add((DentryModel) o);
                                    } else {
                                        list.add(ModelConvertTools.getDentryFromSpaceDo(spaceDo));
                                    }
                                    // The ding title, when present, is passed on as the target
                                    // text; otherwise the target text is null.
                                    String targetText = null;
                                    if (fcvm.getDingExt() != null) {
                                        targetText = fcvm.getDingExt().getTitle();
                                    }
                                    SpaceNavigator.navToSendChat(activity, fcvm.getOrgId(), list,
                                            targetText, null, "space_mytab_collection_trans", fcvm.getCid(), fcvm.getMsgId());
                                }

                                @Override
                                public void onException(String e, String r) {
                                    // An empty code shows only the reason; otherwise the code and
                                    // reason go to the error toast.
                                    if (TextUtils.isEmpty(e)) {
                                        AndTools.showToast(r);
                                    } else {
                                        AndTools.showErrorToast(e, r);
                                    }
                                }

                                @Override
                                public void onProgress(Object o, int i) {

                                }
                            });
                    infoManager.info();
                }
            } else {
                // Every type other than 6 goes through the message converter; a null list opens no
                // picker.
                List<IMInterface.SendMessageObject> messageList =
                        Favorite2MessageUtil.favoriteConvert2SendMessage(viewModel);
                if (messageList != null) {
                    FavoriteInterface.getInterfaceImpl().navForSend2Chat(activity, messageList);
                }
            }
        }
    }

    /**
     * Broadcasts the messages locally under action send_favorite_to_chat. The list is copied into
     * an ArrayList because putParcelableArrayListExtra takes that type. A null list sends nothing.
     */
    protected void send2Im(Activity activity, List<IMInterface.SendMessageObject> messageList) {
        if (messageList != null) {
            ArrayList list = new ArrayList<>();
            list.addAll(messageList);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("key_send_custom_msg", list);
            intent.setAction("send_favorite_to_chat");
            LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(intent);
            RLog.i("favorite", "send2Im", "size:" + messageList.size());
        }
    }

    /**
     * Shows a confirmation dialog over the top activity for sending the favorite to convId. The
     * listener gets false at once when the model is null, or the activity is null, finishing or
     * destroyed. It also gets false at once when the favorite is unsupported. Otherwise it hears
     * only after the send button, through forwardToConversation; the cancel button dismisses
     * without reporting.
     */
    public void sendFavoriteToChat(final String convId, final ApiEventListener<Boolean> listener) {
        final Activity activity = AppLifeCycleMonitor.getTopActivity();
        if (viewModel == null || activity == null
                || activity.isDestroyed() || activity.isFinishing()) {
            listener.onDataReceived(false);
            return;
        }

        textPicDialog = new TextPicDialog(activity);
        textPicDialog.setActivity(activity);
        textPicDialog.setCancelable(true);
        // A non-empty tip marks the favorite as unsupported, and the dialog becomes a notice with
        // a single acknowledge button.
        String tip = getUnsupportedReason(viewModel.getViewType(), viewModel);
        textPicDialog.setIconVisible(false);
        if (TextUtils.isEmpty(tip)) {
            textPicDialog.setTitle(ResHelper.getString(R.string.favorite_send_to_im));
            if (!TextUtils.isEmpty(viewModel.getTitle())) {
                textPicDialog.setTips(buildEmotionText(activity, viewModel.getTitle()).toString());
            }
            // Runs after the title, so when both exist the summary is the last text passed to
            // setTips.
            if (!TextUtils.isEmpty(viewModel.getSummary())) {
                textPicDialog.setTips(buildEmotionText(activity, viewModel.getSummary()).toString());
            }
            if (viewModel.getContent() != null && viewModel.getContent().getDingExt() != null
                    && !TextUtils.isEmpty(viewModel.getContent().getDingExt().getTitle())) {
                textPicDialog.setSubtitle(viewModel.getContent().getDingExt().getTitle());
            }
            textPicDialog.setBtnText(ResHelper.getString(R.string.send_action));
            textPicDialog.setSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards before dismissing; every button path both dismisses the dialog and
                    // unbinds its image.
                    forwardToConversation(activity, viewModel, convId, listener);
                    if (textPicDialog != null) {
                        textPicDialog.dismiss();
                        textPicDialog.unBindImageView();
                    }
                }
            });
            textPicDialog.setCanelText(ResHelper.getString(R.string.cancel));
            textPicDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (textPicDialog != null) {
                        textPicDialog.dismiss();
                        textPicDialog.unBindImageView();
                    }
                }
            });
        } else {
            textPicDialog.setTitle(tip);
            textPicDialog.setBtnText(ResHelper.getString(R.string.mail_guide_text_i_know_that));
            textPicDialog.setSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (textPicDialog != null) {
                        textPicDialog.dismiss();
                        textPicDialog.unBindImageView();
                    }
                }
            });
            // Reported before the notice is even shown, so the caller learns of the refusal
            // without waiting for the button.
            listener.onDataReceived(false);
        }
        // Adds a type-specific icon. Ding favorites skip the switch, and the unsupported types 5,
        // 2, 8, 7 and 0 fall to the default case, so neither gets an icon here.
        if (!FavoriteNavigator.isDingFavorite(viewModel)) {
            switch (viewModel.getViewType()) {
                // picture
                case 3:
                    // The default picture is set first and replaced only when an authorized URL
                    // can be built from the FavPicModel; the request params then carry the auth
                    // code.
                    textPicDialog.setIconVisible(true);
                    // 默认icon
                    textPicDialog.setImageResource(R.drawable.fav_pic_default);
                    if (viewModel.getContent() != null) {
                        Object object = viewModel.getContent().getExtend();
                        if (object != null && object instanceof FavPicModel) {
                            FavPicModel picModel = (FavPicModel) object;
                            String url =
                                    FavoriteAuthUtil.getAuthUrl(picModel.getUrl(), picModel.getAuthMediaId());
                            if (!TextUtils.isEmpty(url)) {
                                textPicDialog.setImageUrl(url);
                                textPicDialog.setImageReqeustParams(
                                        FavoriteAuthUtil.getRequestParams(viewModel, picModel.getAuthCode()));
                            }
                        }
                    }
                    break;
                // link
                case 4:
                    textPicDialog.setIconVisible(true);
                    textPicDialog.setImageResource(R.drawable.default_link_icon);
                    if (viewModel.getContent() != null) {
                        Object object = viewModel.getContent().getExtend();
                        if (object != null && object instanceof FavLinkModel) {
                            FavLinkModel linkModel = (FavLinkModel) object;
                            // The link picture replaces the default icon only when its URL is
                            // non-empty.
                            if (!TextUtils.isEmpty(linkModel.getPicUrl())) {
                                textPicDialog.setImageUrl(linkModel.getPicUrl());
                            }
                        }
                    }
                    break;
                // location
                case 11:
                    textPicDialog.setIconVisible(true);
                    textPicDialog.setImageResource(R.drawable.msg_select_location_mark);
                    // The title is passed to setTips after any title or summary set above, with a
                    // fixed location subtitle.
                    textPicDialog.setTips(viewModel.getTitle());
                    textPicDialog.setSubtitle(ResHelper.getString(R.string.favorite_location));
                    break;
                // short video
                case 10:
                    textPicDialog.setIconVisible(true);
                    // A fixed short-video label is passed to setTips. The thumbnail is built from
                    // the video model's picture URL and auth media id, and the default icon stays
                    // when that URL is empty.
                    textPicDialog.setTips(ResHelper.getString(R.string.favorite_short_video));
                    // 默认icon
                    textPicDialog.setImageResource(R.drawable.fav_pic_default);
                    if (viewModel.getContent() != null) {
                        Object object = viewModel.getContent().getExtend();
                        if (object != null && object instanceof FavVideoModel) {
                            FavVideoModel videoModel = (FavVideoModel) object;
                            String url = FavoriteAuthUtil.getAuthUrl(videoModel.getPicUrl(),
                                    videoModel.getPicAuthMediaId());
                            if (!TextUtils.isEmpty(url)) {
                                textPicDialog.setImageUrl(url);
                                textPicDialog.setImageReqeustParams(FavoriteAuthUtil.getRequestParams(viewModel,
                                        videoModel.getPicAuthCode()));
                            }
                        }
                    }
                    break;
                // OA
                case 9:
                    textPicDialog.setIconVisible(true);
                    textPicDialog.setImageResource(R.drawable.default_link_icon);
                    if (viewModel.getContent() != null) {
                        Object object = viewModel.getContent().getExtend();
                        if (object != null && object instanceof FavOAModel) {
                            FavOAModel oaModel = (FavOAModel) object;
                            // The OA model's media id is passed as the image URL when it is
                            // non-empty.
                            if (!TextUtils.isEmpty(oaModel.getMediaId())) {
                                textPicDialog.setImageUrl(oaModel.getMediaId());
                            }
                        }
                    }
                    break;
                // video
                case 12:
                    textPicDialog.setIconVisible(true);
                    // Same steps as the short-video case, but with a video label and a
                    // FavCommonVideoModel extension.
                    textPicDialog.setTips(ResHelper.getString(R.string.search_type_video));
                    // 默认icon
                    textPicDialog.setImageResource(R.drawable.fav_pic_default);
                    if (viewModel.getContent() != null) {
                        Object object = viewModel.getContent().getExtend();
                        if (object != null && object instanceof FavCommonVideoModel) {
                            FavCommonVideoModel videoModel = (FavCommonVideoModel) object;
                            String url = FavoriteAuthUtil.getAuthUrl(videoModel.getPicUrl(),
                                    videoModel.getPicAuthMediaId());
                            if (!TextUtils.isEmpty(url)) {
                                textPicDialog.setImageUrl(url);
                                textPicDialog.setImageReqeustParams(FavoriteAuthUtil.getRequestParams(viewModel,
                                        videoModel.getPicAuthCode()));
                            }
                        }
                    }
                    break;
                // space file
                case 6:
                    textPicDialog.setIconVisible(true);
                    if (viewModel.getContent() != null && viewModel.getContent().getExtend() != null &&
                            viewModel.getContent().getExtend() instanceof FavSpaceModel) {
                        FavSpaceModel space = (FavSpaceModel) viewModel.getContent().getExtend();
                        if (space != null) {
                            // The file icon is picked from the favorite title, used as the file
                            // name, together with the stored file type.
                            textPicDialog.setImageResource(MimeUtils.getFileIconByFileNameAndMineType(
                                    viewModel.getTitle(), space.getFileType()));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached on every path past the early return, including the unsupported notice.
        textPicDialog.show();
    }

    /**
     * Broadcasts a forwarded file under the same action as send2Im. It carries a Serializable
     * file_space extra instead of a message list. A null entry sends nothing.
     */
    protected void sendSpace2IM(Activity activity, SpaceDo spaceDo) {
        if (spaceDo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_space", spaceDo);
            intent.putExtras(bundle);
            intent.setAction("send_favorite_to_chat");
            LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(intent);
            RLog.i("favorite", "favoriteForward2", "id:" + spaceDo.spaceId);
        }
    }

}
