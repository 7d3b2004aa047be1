/*
 * Declares the IM module's service contract, whose registered subclass callers get from
 * InterfaceFactory through getInterfaceImpl. Many methods first ask AndroidInstantRuntime.support
 * about a string key. If it agrees, they hand the receiver and boxed arguments to $ipChange;
 * otherwise a default runs: nothing, null, false, 0, "" or, for the at-me switches, true, which
 * subclasses override. SendMessageObject parcels its payload by message type, and alias methods
 * forward to the navigation and send calls. The "ch_user" config passes through
 * startChannelHandler, handleChannelHandler and complieChannelHandler, which share
 * mPendingChannelConfig, before getChannelId reads the saved copy back.
 */
package com.alibaba.android.dingtalkim.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.GroupMembersViewObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.DingtalkChooseBinder;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.OnListScrollListener;
import com.alibaba.android.dingtalkim.base.conversationfilter.ConversationFilterType;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.base.groupcheck.CreateCheckListener;
import com.alibaba.android.dingtalkim.base.model.ConversationMembersInfo;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.Dt3rdPartyAuthObject;
import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.base.model.VideoRecordResult;
import com.alibaba.android.dingtalkim.base.msgsearch.ChatDetailViewType;
import com.alibaba.android.dingtalkim.base.msgsearch.IMsgViewHolder;
import com.alibaba.android.dingtalkim.base.praise.IQuickPraiseController;
import com.alibaba.android.dingtalkim.base.sender.MessageInfoListener;
import com.alibaba.android.dingtalkim.base.util.NavConversationParam;
import com.alibaba.android.dingtalkim.base.watermark.IWaterMarkPresenter;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so only a subclass can be created; every non-final instance method below can be
 * overridden, and the defaults here are what a caller gets when the subclass keeps them.
 */
public abstract class IMInterface extends BaseInterface {

    /**
     * Checked at the top of each hooked method with that method's own string key; when
     * AndroidInstantRuntime.support accepts the key, ipc$dispatch receives this and the arguments
     * in an Object array, and the body after the check is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Group operation codes run from 0 (ADD_MEMBERS) to 9 (CHANGE_GROUP_AVATAR) and are listed by
     * name, not by number; they are plain ints, so a new code must not reuse one of the ten
     * values.
     */
    public static final int ADD_GROUP_AVATAR = 7;
    public static final int ADD_MEMBERS = 0;
    public static final int CHANGE_GROUP_AVATAR = 9;
    public static final int CHANGE_TITLE = 5;
    public static final int CREATE_CONV = 3;
    public static final int CREATE_ENTERPRISE_CONV = 2;
    /**
     * The values of these keys are what the sending and receiving pages must agree on, so changing
     * a string here breaks any page that still reads the old one.
     */
    public static final String INTENT_KEY_FROM_CONVERSATION_SEARCH = "key_from_conversation_search";
    public static final String INTENT_KEY_ONLY_SHOW_MY_GROUP = "intent_key_only_show_my_group";
    public static final String INTENT_KEY_PICK_CONVERSATION_MEMBER_BTN_TEXT = "key_pick_member_btn_txt";
    public static final String INTENT_KEY_PICK_CONVERSATION_MEMBER_TITLE = "key_pick_member_title";
    public static final String INTENT_KEY_SEND_PRE_TEXT = "intent_key_send_pre_text";
    public static final String KEY_CHOOSE_COOPERATIVE_GROUP_CONVERSATION = "choose_cooperative_group_conversation";
    public static final String KEY_CHOOSE_ENTERPRISE_GROUP_CONVERSATION = "choose_enterprise_group_conversation";
    public static final String KEY_CHOOSE_ENTERPRISE_GROUP_CONVERSATION_BACK = "choose_enterprise_group_conversation_back";
    public static final String KEY_CRM_CUSTOMER_ID = "customerid";
    public static final String KEY_SEND_CUSTOM_MSG = "key_send_custom_msg";
    public static final int QUIT = 4;
    public static final int REMOVE_GROUP_AVATAR = 8;
    public static final int REMOVE_MEMBERS = 1;
    public static final int TRANSMIT_CONV = 6;

    /**
     * Serializable so that a filter can travel inside a Bundle or Intent; the methods return void,
     * so they work on the list they are given, one on raw Conversation objects and one on the
     * display list.
     */
    public interface ConversationFilter extends Serializable {
        void filter(List<Conversation> list);

        void filterDisplay(List<DingtalkConversation> list);
    }

    /**
     * messageType chooses which class messageData must hold, and writeToParcel and the Parcel
     * constructor switch on the same codes, so a new type has to be added to both in the same
     * position of the stream.
     */
    public static class SendMessageObject implements Serializable, Parcelable {
        private static transient /* synthetic */ IpChange $ipChange;
        /**
         * 500 and 501 share the SpaceDo layout and 10000 to 10002 share MiniAppDo; the other codes
         * each have their own payload class.
         */
        public static final int MSG_CONTENT_TYPE_ANNOUNCE = 700;
        public static final int MSG_CONTENT_TYPE_AUDO = 4;
        public static final int MSG_CONTENT_TYPE_COMMON_VIDEO = 202;
        /**
         * Required by Parcelable; the framework uses it to rebuild objects written by
         * writeToParcel, and createFromParcel just calls the Parcel constructor below.
         */
        public static final Parcelable.Creator<SendMessageObject> CREATOR = new Parcelable.Creator<SendMessageObject>() {
            private static transient /* synthetic */ IpChange $ipChange;

            public SendMessageObject createFromParcel(Parcel source) {
                // With no handler for the key, the object is rebuilt by reading the parcel in the
                // order writeToParcel wrote it.
                return (SendMessageObject) (AndroidInstantRuntime.support($ipChange, "372") ? $ipChange.ipc$dispatch("372", new Object[]{this, source}) : new SendMessageObject(source));
            }

            public SendMessageObject[] newArray(int size) {
                // An array of the requested size with every slot null, as Parcelable.Creator
                // requires.
                return (SendMessageObject[]) (AndroidInstantRuntime.support($ipChange, "490") ? $ipChange.ipc$dispatch("490", new Object[]{this, Integer.valueOf(size)}) : new SendMessageObject[size]);
            }
        };
        public static final int MSG_CONTENT_TYPE_GEO = 104;
        public static final int MSG_CONTENT_TYPE_LINK = 3;
        public static final int MSG_CONTENT_TYPE_MARKDOWN_EX = 1201;
        public static final int MSG_CONTENT_TYPE_NAMECARD = 600;
        public static final int MSG_CONTENT_TYPE_PERSONAL_SPACE_FILE = 501;
        public static final int MSG_CONTENT_TYPE_PIC = 2;
        public static final int MSG_CONTENT_TYPE_SPACE_FILE = 500;
        public static final int MSG_CONTENT_TYPE_SPACE_LINK = 504;
        public static final int MSG_CONTENT_TYPE_TEXT = 1;
        public static final int MSG_CONTENT_TYPE_TINY_MINI_APP = 10000;
        public static final int MSG_CONTENT_TYPE_TINY_MINI_APP_MSG_TEMP = 10001;
        public static final int MSG_CONTENT_TYPE_TINY_MINI_APP_SUB_MSG_TEMP = 10002;
        public static final int MSG_CONTENT_TYPE_VIDEO = 103;
        /**
         * Must agree with the class of messageData: writeToParcel casts messageData to the class
         * of this code, so a mismatch throws ClassCastException while parceling.
         */
        public int messageType;
        /**
         * Held as Object because its class depends on messageType: a String for text, a
         * Serializable model or a Parcelable model for the rest.
         */
        public Object messageData;
        /**
         * Written and read after the payload for every type, including codes the switches do not
         * know.
         */
        public String url;

        /**
         * For callers that fill the public fields directly before sending or parceling.
         */
        public SendMessageObject() {
        }

        public int describeContents() {
            // 0 because the object holds no file descriptors.
            return AndroidInstantRuntime.support($ipChange, "584") ? ((Integer) $ipChange.ipc$dispatch("584", new Object[]{this})).intValue() : 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            if (AndroidInstantRuntime.support($ipChange, "625")) {
                $ipChange.ipc$dispatch("625", new Object[]{this, dest, Integer.valueOf(flags)});
                return;
            }
            // The type goes first so the reader can pick the matching branch before reading any
            // payload.
            dest.writeInt(this.messageType);
            // A code with no case writes no payload, and the reader then reads none either and
            // leaves messageData null, so the url that follows still lines up.
            switch (this.messageType) {
                case 1:
                    // Text travels as a plain string; Parcel.writeString also accepts null.
                    dest.writeString((String) this.messageData);
                    break;
                case 2:
                    // Codes 2, 3, 4, 103, 104, 202 and 1201 go through Java serialization, so
                    // every field of these objects, and whatever their lists and maps hold, must
                    // be Serializable.
                    dest.writeSerializable((PicMessageObject) this.messageData);
                    break;
                case 3:
                    dest.writeSerializable((LinkMessageObject) this.messageData);
                    break;
                case 4:
                    dest.writeSerializable((AudioMessageObject) this.messageData);
                    break;
                case 103:
                    dest.writeSerializable((VideoMessageObject) this.messageData);
                    break;
                case 104:
                    dest.writeSerializable((GeoMessageObject) this.messageData);
                    break;
                case 202:
                    dest.writeSerializable((CommonVideoMessageObject) this.messageData);
                    break;
                case 500:
                case 501:
                    // Both space file codes carry a SpaceDo, written with the caller's flags.
                    dest.writeParcelable((SpaceDo) this.messageData, flags);
                    break;
                case SendMessageObject.MSG_CONTENT_TYPE_SPACE_LINK /* 504 */:
                    // The Parcelable payloads (504, 600, 700 and the mini app codes) are written
                    // with writeParcelable, which stores the class name so the reader can find the
                    // Creator.
                    dest.writeParcelable((SpaceLinkDo) this.messageData, flags);
                    break;
                case SendMessageObject.MSG_CONTENT_TYPE_NAMECARD /* 600 */:
                    dest.writeParcelable((NamecardDo) this.messageData, flags);
                    break;
                case SendMessageObject.MSG_CONTENT_TYPE_ANNOUNCE /* 700 */:
                    dest.writeParcelable((AnnounceMessageDo) this.messageData, flags);
                    break;
                case SendMessageObject.MSG_CONTENT_TYPE_MARKDOWN_EX /* 1201 */:
                    dest.writeSerializable((RobotMarkdownExObject) this.messageData);
                    break;
                case SendMessageObject.MSG_CONTENT_TYPE_TINY_MINI_APP /* 10000 */:
                case SendMessageObject.MSG_CONTENT_TYPE_TINY_MINI_APP_MSG_TEMP /* 10001 */:
                case SendMessageObject.MSG_CONTENT_TYPE_TINY_MINI_APP_SUB_MSG_TEMP /* 10002 */:
                    // The three mini app codes share one payload class, so they are told apart
                    // only by messageType.
                    dest.writeParcelable((MiniAppDo) this.messageData, flags);
                    break;
            }
            // Last field in the stream; the constructor reads it last as well.
            dest.writeString(this.url);
        }

        /**
         * Mirrors writeToParcel step for step: the int type, then at most one payload, then the
         * url; reading in any other order misaligns every value after it.
         */
        public SendMessageObject(Parcel in) {
            this.messageType = in.readInt();
            int i = this.messageType;
            // Type 1 goes to the final else and is read as a string; each Serializable type gets
            // its own branch, which all call readSerializable.
            if (i != 1) {
                if (i == 2) {
                    // readSerializable returns Object, so the payload is stored with no cast; the
                    // caller casts it by messageType.
                    this.messageData = in.readSerializable();
                } else if (i == 3) {
                    this.messageData = in.readSerializable();
                } else if (i == 4) {
                    this.messageData = in.readSerializable();
                } else if (i == 103) {
                    this.messageData = in.readSerializable();
                } else if (i == 104) {
                    this.messageData = in.readSerializable();
                } else if (i == 202) {
                    this.messageData = in.readSerializable();
                } else if (i != 1201) {
                    switch (i) {
                        case 500:
                        case 501:
                            // readParcelable is given the class loader of the expected class so it
                            // can load the app class named in the stream; the framework's default
                            // loader cannot see app classes.
                            this.messageData = in.readParcelable(SpaceDo.class.getClassLoader());
                            break;
                        case SendMessageObject.MSG_CONTENT_TYPE_SPACE_LINK /* 504 */:
                            this.messageData = in.readParcelable(SpaceLinkDo.class.getClassLoader());
                            break;
                        case SendMessageObject.MSG_CONTENT_TYPE_NAMECARD /* 600 */:
                            this.messageData = in.readParcelable(NamecardDo.class.getClassLoader());
                            break;
                        case SendMessageObject.MSG_CONTENT_TYPE_ANNOUNCE /* 700 */:
                            this.messageData = in.readParcelable(AnnounceMessageDo.class.getClassLoader());
                            break;
                        // Codes that match none of the outer cases try the mini app range here;
                        // any other code leaves messageData null, which matches a writer that
                        // wrote no payload.
                        default:
                            switch (i) {
                                case SendMessageObject.MSG_CONTENT_TYPE_TINY_MINI_APP /* 10000 */:
                                case SendMessageObject.MSG_CONTENT_TYPE_TINY_MINI_APP_MSG_TEMP /* 10001 */:
                                case SendMessageObject.MSG_CONTENT_TYPE_TINY_MINI_APP_SUB_MSG_TEMP /* 10002 */:
                                    this.messageData = in.readParcelable(MiniAppDo.class.getClassLoader());
                                    break;
                            }
                    }
                } else {
                    // Code 1201 only: the markdown payload is read back as a RobotMarkdownExObject
                    // through Java serialization.
                    this.messageData = in.readSerializable();
                }
            } else {
                this.messageData = in.readString();
            }
            // Read even when no payload was read, since the writer wrote the url for every type.
            this.url = in.readString();
        }
    }

    /**
     * Has no explicit serialVersionUID, so the JVM derives one from the class shape; adding,
     * removing or retyping a field changes it and makes bytes written under the old shape
     * unreadable. The other message objects with no serialVersionUID share this rule.
     */
    public static class PicMessageObject implements Serializable {
        public String authMediaId;
        public long fileSize;
        public String filename;
        public int orientation;
        public boolean sendOrigin;
        public String url;
    }

    public static class LinkMessageObject implements Serializable {
        public String picUrl;
        public String text;
        public String title;
        public String url;
    }

    /**
     * samples is declared as a List; the list it holds at run time must itself be Serializable, or
     * writeSerializable in SendMessageObject throws NotSerializableException.
     */
    public static class AudioMessageObject implements Serializable {
        public String authMediaId;
        public long duration;
        public List<Integer> samples;
        public String url;
    }

    /**
     * Payload of code 103 in SendMessageObject and the argument of nav2VideoPlayerPage.
     */
    public static class VideoMessageObject implements Serializable {
        public String authCode;
        public String authEntity;
        public String authType;
        public int bitrate;
        public long duration;
        public int height;
        public String picAuthCode;
        public long size;
        public String thumbAuthUrl;
        public String thumbUrl;
        public String videoAuthUrl;
        public String videoUrl;
        public int width;
    }

    public static class GeoMessageObject implements Serializable {
        public double latitude;
        public String locationName;
        public double longitude;
        public String thumbUrl;
    }

    /**
     * Its serialVersionUID is fixed, so changes that keep fields compatible can still read older
     * streams; the values inside its maps and lists must be Serializable for parceling to succeed.
     */
    public static class RobotMarkdownExObject implements Serializable {
        private static final long serialVersionUID = -3786404170141248629L;
        public HashMap<Long, String> atUidMap;
        public Map<String, AuthMediaParam> authMediaParamMap;
        public List<MessageContent.RobotMarkdownExContent.BtnDes> btnDesList;
        public String btnOrientation;
        public Map<String, String> extension;
        public String hideAvatar;
        public String singleBtnUrl;
        public String singleTitle;
        public String text;
        public String title;
    }

    /**
     * Payload of code 202 in SendMessageObject.
     */
    public static class CommonVideoMessageObject implements Serializable {
        public String authMediaId;
        public long duration;
        public int height;
        public String picAuthMediaId;
        public long size;
        public String thumbUrl;
        public String videoUrl;
        public int width;
    }

    /**
     * With no handler, InterfaceFactory answers with the object registered for IMInterface.class;
     * the cast assumes that what is registered there is an IMInterface.
     */
    public static IMInterface getInterfaceImpl() {
        return (IMInterface) (AndroidInstantRuntime.support($ipChange, "6944") ? $ipChange.ipc$dispatch("6944", new Object[0]) : InterfaceFactory.getInstance().getInterface(IMInterface.class));
    }

    /**
     * Same as getInterfaceImpl(): the implementation registered for this interface.
     */
    public static IMInterface getInstance() {
        return getInterfaceImpl();
    }

    public ChatDetailViewType getChatDetailItemType(Message message, int position) {
        // Default Text, so without an override every message in the chat detail list gets the text
        // view type whatever its position.
        return AndroidInstantRuntime.support($ipChange, "4014") ? (ChatDetailViewType) $ipChange.ipc$dispatch("4014", new Object[]{this, message, Integer.valueOf(position)}) : ChatDetailViewType.Text;
    }

    /**
     * Unlike most stubs here, the default reports a failure with null code and message, so a
     * caller waiting on the listener gets an answer; a null listener is skipped.
     */
    public void getMessageById(String conversationIdentifier, long messageId, ApiEventListener<Message> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "6992")) {
            $ipChange.ipc$dispatch("6992", new Object[]{this, conversationIdentifier, Long.valueOf(messageId), apiEventListener});
        } else if (apiEventListener != null) {
            apiEventListener.onException(null, null);
        }
    }

    /**
     * Default fails at once with null code and message through the listener;
     * sendMessage(Conversation, ...) forwards here.
     */
    public void sendCustomMessage(Conversation conversation, SendMessageObject customMessage, ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "12646")) {
            $ipChange.ipc$dispatch("12646", new Object[]{this, conversation, customMessage, apiEventListener});
        } else if (apiEventListener != null) {
            apiEventListener.onException(null, null);
        }
    }

    /**
     * Same default failure; sendMessage(long, ...) forwards its id straight into this
     * conversationId.
     */
    public void sendCustomMessage(long conversationId, SendMessageObject customMessage, ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "12674")) {
            $ipChange.ipc$dispatch("12674", new Object[]{this, Long.valueOf(conversationId), customMessage, apiEventListener});
        } else if (apiEventListener != null) {
            apiEventListener.onException(null, null);
        }
    }

    /**
     * Default false, telling the caller nothing was sent; listener is not called in the default.
     */
    public boolean sendEmotion(Conversation conversation, EmotionDetailObject emotion, MessageInfoListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "12773")) {
            return ((Boolean) $ipChange.ipc$dispatch("12773", new Object[]{this, conversation, emotion, listener})).booleanValue();
        }
        return false;
    }

    /**
     * Default false, as for sendEmotion.
     */
    public boolean sendText(Conversation conversation, String text, Map<Long, String> atMap) {
        if (AndroidInstantRuntime.support($ipChange, "12841")) {
            return ((Boolean) $ipChange.ipc$dispatch("12841", new Object[]{this, conversation, text, atMap})).booleanValue();
        }
        return false;
    }

    /**
     * Default null, so callers must handle a missing name.
     */
    public String getFunctionDisplayName(long functionId) {
        return AndroidInstantRuntime.support($ipChange, "6554") ? (String) $ipChange.ipc$dispatch("6554", new Object[]{this, Long.valueOf(functionId)}) : null;
    }

    /**
     * With no handler the callback is never called, so nothing tells the caller the join finished
     * or failed.
     */
    public void addGroupFromSearch(Activity activity, String cid, int number, Callback<Void> callback) {
        if (AndroidInstantRuntime.support($ipChange, "1020")) {
            $ipChange.ipc$dispatch("1020", new Object[]{this, activity, cid, Integer.valueOf(number), callback});
        }
    }

    /**
     * Default null; clearMiniProfileCache below does nothing in the default either.
     */
    public String getMiniProfileTitle(long uid, long orgId) {
        return AndroidInstantRuntime.support($ipChange, "7174") ? (String) $ipChange.ipc$dispatch("7174", new Object[]{this, Long.valueOf(uid), Long.valueOf(orgId)}) : null;
    }

    public void clearMiniProfileCache() {
        if (AndroidInstantRuntime.support($ipChange, "1999")) {
            $ipChange.ipc$dispatch("1999", new Object[]{this});
        }
    }

    /**
     * Each of the four overloads has its own key, so a handler set for one overload does not catch
     * the others; by default all of them do nothing.
     */
    public void nav2ChooseGroupConversationPage(Activity activity, long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "9596")) {
            $ipChange.ipc$dispatch("9596", new Object[]{this, activity, Long.valueOf(orgId)});
        }
    }

    public void nav2ChooseGroupConversationPage(Activity activity, long orgId, boolean isOnlyShowMyGroup) {
        if (AndroidInstantRuntime.support($ipChange, "9609")) {
            $ipChange.ipc$dispatch("9609", new Object[]{this, activity, Long.valueOf(orgId), Boolean.valueOf(isOnlyShowMyGroup)});
        }
    }

    public void nav2ChooseGroupConversationPage(Activity activity, long orgId, boolean isOnlyShowMyGroup, boolean isShowReusedGroups) {
        if (AndroidInstantRuntime.support($ipChange, "9677")) {
            $ipChange.ipc$dispatch("9677", new Object[]{this, activity, Long.valueOf(orgId), Boolean.valueOf(isOnlyShowMyGroup), Boolean.valueOf(isShowReusedGroups)});
        }
    }

    /**
     * The Bundle overload is the one startConversationChooser forwards to.
     */
    public void nav2ChooseGroupConversationPage(Activity activity, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "9822")) {
            $ipChange.ipc$dispatch("9822", new Object[]{this, activity, bundle});
        }
    }

    /**
     * With no handler the callback is not called; the same holds for the member and owner queries
     * that follow.
     */
    public void getGroupConversationMembersInfo(String cid, Bundle params, Callback<ConversationMembersInfo> callback) {
        if (AndroidInstantRuntime.support($ipChange, "6819")) {
            $ipChange.ipc$dispatch("6819", new Object[]{this, cid, params, callback});
        }
    }

    public void getConversationMember(String cid, ApiEventListener<List<Member>> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "5503")) {
            $ipChange.ipc$dispatch("5503", new Object[]{this, cid, apiEventListener});
        }
    }

    public void getConversationOwner(String cid, ApiEventListener<Long> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "5900")) {
            $ipChange.ipc$dispatch("5900", new Object[]{this, cid, apiEventListener});
        }
    }

    /**
     * Opens nothing in the default.
     */
    public void go2SecurityAssistant(Activity activity, String titleStr) {
        if (AndroidInstantRuntime.support($ipChange, "7991")) {
            $ipChange.ipc$dispatch("7991", new Object[]{this, activity, titleStr});
        }
    }

    /** Opens a local file (its name, its file URL) that the chat module shows itself, by type. */
    public void openFile(Activity activity, String fileName, String url) {
        // Has no hook: the call goes straight to the space module's registered implementation, so
        // how the file is opened is decided there.
        com.alibaba.dingtalk.cspacebase.space.SpaceInterface.getInterfaceImpl().openFile(activity, fileName, url);
    }

    /**
     * Both file helper overloads do nothing in the default.
     */
    public void nav2FileHelperPage(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "10326")) {
            $ipChange.ipc$dispatch("10326", new Object[]{this, context});
        }
    }

    public void nav2FileHelperPage(Context context, String path) {
        if (AndroidInstantRuntime.support($ipChange, "10337")) {
            $ipChange.ipc$dispatch("10337", new Object[]{this, context, path});
        }
    }

    /**
     * Default 0; Android never assigns 0 to a resource, so callers can treat it as having no icon.
     */
    public int getConversationDescIconRes(Conversation apaasconversation) {
        return AndroidInstantRuntime.support($ipChange, "4493") ? ((Integer) $ipChange.ipc$dispatch("4493", new Object[]{this, apaasconversation})).intValue() : 0;
    }

    /**
     * Same default 0 for the org type and extension form.
     */
    public int getConversationDescIconRes(int orgType, Map<String, String> extension) {
        return AndroidInstantRuntime.support($ipChange, "4609") ? ((Integer) $ipChange.ipc$dispatch("4609", new Object[]{this, Integer.valueOf(orgType), extension})).intValue() : 0;
    }

    /**
     * Same default 0 for both NoEncrypt forms.
     */
    public int getConversationDescIconResNoEncrypt(Conversation apaasconversation) {
        return AndroidInstantRuntime.support($ipChange, "4660") ? ((Integer) $ipChange.ipc$dispatch("4660", new Object[]{this, apaasconversation})).intValue() : 0;
    }

    public int getConversationDescIconResNoEncrypt(int orgType, Map<String, String> extension) {
        return AndroidInstantRuntime.support($ipChange, "4733") ? ((Integer) $ipChange.ipc$dispatch("4733", new Object[]{this, Integer.valueOf(orgType), extension})).intValue() : 0;
    }

    /**
     * The given ids (name to id) as the corp's open platform shows them to its pages. They are
     * encrypted with the corp's key, which the server holds and this client does not: with no
     * override, no id is given out (an empty map).
     */
    public Map<String, String> encryptIdsForCorp(String corpId, Map<String, String> ids) {
        // A new map each call, so a caller may fill or change it without touching any other
        // caller's result.
        return new HashMap<String, String>();
    }

    /**
     * Tells the IM side that the encrypted file of message msgId in conversation cid has been
     * decrypted, so the message counts as read; the implementation answers the callback.
     */
    public void updateDecryptRead(String cid, long msgId, unnamed.DataCallback<Void> callback) {
    }

    /**
     * Default null; isGroupTagConfigured below defaults to false, so the two agree that no tag
     * exists.
     */
    public String getGroupTagIconUrl(Map<String, String> extension) {
        return AndroidInstantRuntime.support($ipChange, "6895") ? (String) $ipChange.ipc$dispatch("6895", new Object[]{this, extension}) : null;
    }

    public boolean isGroupTagConfigured(Map<String, String> extension) {
        if (AndroidInstantRuntime.support($ipChange, "8632")) {
            return ((Boolean) $ipChange.ipc$dispatch("8632", new Object[]{this, extension})).booleanValue();
        }
        return false;
    }

    /**
     * The overload without roundCornerLength has its own key; roundCornerLength is a boxed Long
     * and may be null. Neither calls the listener in the default.
     */
    public void groupMembersView(long corpId, List<Long> memberIds, ApiEventListener<List<GroupMembersViewObject>> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "8049")) {
            $ipChange.ipc$dispatch("8049", new Object[]{this, Long.valueOf(corpId), memberIds, apiEventListener});
        }
    }

    public void groupMembersView(long corpId, List<Long> memberIds, Long roundCornerLength, ApiEventListener<List<GroupMembersViewObject>> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "8160")) {
            $ipChange.ipc$dispatch("8160", new Object[]{this, Long.valueOf(corpId), memberIds, roundCornerLength, apiEventListener});
        }
    }

    /**
     * The creation and membership calls down to disbandAllEmpGroup never call their listener in
     * the default, so a caller waiting for the new conversation id gets no answer.
     */
    public void createConvByCallRecord(List<Long> selectedUids, ApiEventListener<String> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "2358")) {
            $ipChange.ipc$dispatch("2358", new Object[]{this, selectedUids, apiEventListener});
        }
    }

    public void createDeptGroup(long corpId, long deptId, boolean isAutoJoin, ApiEventListener<String> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "2451")) {
            $ipChange.ipc$dispatch("2451", new Object[]{this, Long.valueOf(corpId), Long.valueOf(deptId), Boolean.valueOf(isAutoJoin), apiEventListener});
        }
    }

    public void addGroupMember(String cid, long uid, ApiEventListener<Void> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "1177")) {
            $ipChange.ipc$dispatch("1177", new Object[]{this, cid, Long.valueOf(uid), apiEventListener});
        }
    }

    /**
     * createAllOrgGroup forwards here, passing its orgId as corpId.
     */
    public void createAllEmpGroup(long corpId, ApiEventListener<String> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "2213")) {
            $ipChange.ipc$dispatch("2213", new Object[]{this, Long.valueOf(corpId), apiEventListener});
        }
    }

    public void listConversation(int filterType, ApiEventListener<List<Conversation>> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "9537")) {
            $ipChange.ipc$dispatch("9537", new Object[]{this, Integer.valueOf(filterType), apiEventListener});
        }
    }

    /**
     * disbandAllOrgGroup forwards here.
     */
    public void disbandAllEmpGroup(long corpId, ApiEventListener<Void> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "2598")) {
            $ipChange.ipc$dispatch("2598", new Object[]{this, Long.valueOf(corpId), apiEventListener});
        }
    }

    /**
     * Default null, so callers must supply their own naming when none is given.
     */
    public DingtalkBaseConsts.NAME_SCHEME getNameScheme(Conversation apaasConversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY category) {
        return AndroidInstantRuntime.support($ipChange, "7348") ? (DingtalkBaseConsts.NAME_SCHEME) $ipChange.ipc$dispatch("7348", new Object[]{this, apaasConversation, category}) : null;
    }

    public void getCidByChatId(Activity activity, long botId, String chatId, ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "4335")) {
            $ipChange.ipc$dispatch("4335", new Object[]{this, activity, Long.valueOf(botId), chatId, apiEventListener});
        }
    }

    /**
     * Stores nothing in the default.
     */
    public void saveAtMeVersion(long version) {
        if (AndroidInstantRuntime.support($ipChange, "12622")) {
            $ipChange.ipc$dispatch("12622", new Object[]{this, Long.valueOf(version)});
        }
    }

    /**
     * Default false; the comment view stays hidden for every orgId.
     */
    public boolean isShowCommentView(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "9041")) {
            return ((Boolean) $ipChange.ipc$dispatch("9041", new Object[]{this, Long.valueOf(orgId)})).booleanValue();
        }
        return false;
    }

    /**
     * Default null, as if no url were found.
     */
    public String checkVideoUrltAndOpenWithApp(Activity activity, String videoId, String bizType) {
        return AndroidInstantRuntime.support($ipChange, "1880") ? (String) $ipChange.ipc$dispatch("1880", new Object[]{this, activity, videoId, bizType}) : null;
    }

    public String getConversationLocaleTitle(Conversation apaasConversation) {
        return AndroidInstantRuntime.support($ipChange, "5494") ? (String) $ipChange.ipc$dispatch("5494", new Object[]{this, apaasConversation}) : null;
    }

    public void nav2CrmConversationPage(Activity activity, String customerId) {
        if (AndroidInstantRuntime.support($ipChange, "10164")) {
            $ipChange.ipc$dispatch("10164", new Object[]{this, activity, customerId});
        }
    }

    /**
     * Both user-list helpers default to null, so a caller building a title or icon from members
     * must handle a missing value.
     */
    public String getConversationTitleFromUserList(List<UserProfileObject> conversationObj, boolean isNeedSeparator) {
        return AndroidInstantRuntime.support($ipChange, "5965") ? (String) $ipChange.ipc$dispatch("5965", new Object[]{this, conversationObj, Boolean.valueOf(isNeedSeparator)}) : null;
    }

    public String getConversationIconFromUserList(List<UserProfileObject> member, boolean isMultiUser) {
        return AndroidInstantRuntime.support($ipChange, "5189") ? (String) $ipChange.ipc$dispatch("5189", new Object[]{this, member, Boolean.valueOf(isMultiUser)}) : null;
    }

    public String getEnterpriseConversationTypeDesc(Conversation apaasConversation) {
        return AndroidInstantRuntime.support($ipChange, "6227") ? (String) $ipChange.ipc$dispatch("6227", new Object[]{this, apaasConversation}) : null;
    }

    /**
     * Default false for both the enterprise and OA checks.
     */
    public boolean isEnterpriseConversation(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "8430")) {
            return ((Boolean) $ipChange.ipc$dispatch("8430", new Object[]{this, conversation})).booleanValue();
        }
        return false;
    }

    public boolean isOAConversation(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "8859")) {
            return ((Boolean) $ipChange.ipc$dispatch("8859", new Object[]{this, conversation})).booleanValue();
        }
        return false;
    }

    /**
     * Together with setCurrentConversation, exitCurrentConversation and the pause and resume
     * calls, this forms the current-conversation state that enterConversation and the mail page
     * methods drive; the default remembers nothing and returns null.
     */
    public String getCurrentConversationId() {
        return AndroidInstantRuntime.support($ipChange, "6061") ? (String) $ipChange.ipc$dispatch("6061", new Object[]{this}) : null;
    }

    public void setCurrentConversation(String cid) {
        if (AndroidInstantRuntime.support($ipChange, "13120")) {
            $ipChange.ipc$dispatch("13120", new Object[]{this, cid});
        }
    }

    /**
     * Default false, so without an override the current conversation never reads as paused.
     */
    public boolean isCurrentConversationPause() {
        if (AndroidInstantRuntime.support($ipChange, "8421")) {
            return ((Boolean) $ipChange.ipc$dispatch("8421", new Object[]{this})).booleanValue();
        }
        return false;
    }

    /**
     * Default false, so the members stay shown.
     */
    public boolean hideConversationMembers(DingtalkConversation apaasConversation) {
        if (AndroidInstantRuntime.support($ipChange, "8233")) {
            return ((Boolean) $ipChange.ipc$dispatch("8233", new Object[]{this, apaasConversation})).booleanValue();
        }
        return false;
    }

    public String getConversationIcon(Conversation conversation) {
        return AndroidInstantRuntime.support($ipChange, "5130") ? (String) $ipChange.ipc$dispatch("5130", new Object[]{this, conversation}) : null;
    }

    public String getConversationDescIconContent(Conversation conversation) {
        // Default is the empty string, not null, so callers can append it to text with no null
        // check.
        return AndroidInstantRuntime.support($ipChange, "4473") ? (String) $ipChange.ipc$dispatch("4473", new Object[]{this, conversation}) : "";
    }

    public void go2JoinGroupRequest(Activity activity, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "7925")) {
            $ipChange.ipc$dispatch("7925", new Object[]{this, activity, cid});
        }
    }

    /**
     * Default null; a caller sorting with it must handle the null case, since List.sort(null)
     * needs Comparable elements.
     */
    public Comparator<Conversation> getConversationComparator() {
        return AndroidInstantRuntime.support($ipChange, "4410") ? (Comparator) $ipChange.ipc$dispatch("4410", new Object[]{this}) : null;
    }

    public String getConversationExtensionIcon(Map<String, String> extension) {
        return AndroidInstantRuntime.support($ipChange, "4987") ? (String) $ipChange.ipc$dispatch("4987", new Object[]{this, extension}) : null;
    }

    /**
     * Default false; getTagFromCid and openChat below work on "uid:uid" ids without consulting
     * this.
     */
    public boolean isSingleChat(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "9209")) {
            return ((Boolean) $ipChange.ipc$dispatch("9209", new Object[]{this, conversation})).booleanValue();
        }
        return false;
    }

    /**
     * Default null for the synchronous form; the async form below never calls its callback in the
     * default.
     */
    public Message buildSystemMessage(List<UserProfileObject> profile, int messageType) {
        return AndroidInstantRuntime.support($ipChange, "1338") ? (Message) $ipChange.ipc$dispatch("1338", new Object[]{this, profile, Integer.valueOf(messageType)}) : null;
    }

    public void buildSystemMessageAsync(String cid, long operatorId, long time, List<UserProfileObject> profile, int messageType, Callback<Message> callback) {
        if (AndroidInstantRuntime.support($ipChange, "1437")) {
            $ipChange.ipc$dispatch("1437", new Object[]{this, cid, Long.valueOf(operatorId), Long.valueOf(time), profile, Integer.valueOf(messageType), callback});
        }
    }

    /**
     * Default null, so a caller passing it on to setConversationFilter hands on no filter.
     */
    public ConversationFilter buildConversationFilterContainer(List<ConversationFilterType> filterTypes) {
        return AndroidInstantRuntime.support($ipChange, "1250") ? (ConversationFilter) $ipChange.ipc$dispatch("1250", new Object[]{this, filterTypes}) : null;
    }

    /**
     * Default null; the caller must check before using the controller.
     */
    public IQuickPraiseController buildQuickPraiseController(Activity activity, View rootView, ImageView imageView, View firstView, View secondView) {
        return AndroidInstantRuntime.support($ipChange, "1313") ? (IQuickPraiseController) $ipChange.ipc$dispatch("1313", new Object[]{this, activity, rootView, imageView, firstView, secondView}) : null;
    }

    public void nav2JoinGroupPage(Activity activity, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "10507")) {
            $ipChange.ipc$dispatch("10507", new Object[]{this, activity, cid});
        }
    }

    /**
     * leaveConversation forwards here after checking that cid is not empty.
     */
    public void exitCurrentConversation(String conversationId) {
        if (AndroidInstantRuntime.support($ipChange, "3345")) {
            $ipChange.ipc$dispatch("3345", new Object[]{this, conversationId});
        }
    }

    public void nav2ConversationCreateGuidePage(Activity activity, boolean isSkipGuide) {
        if (AndroidInstantRuntime.support($ipChange, "10110")) {
            $ipChange.ipc$dispatch("10110", new Object[]{this, activity, Boolean.valueOf(isSkipGuide)});
        }
    }

    /**
     * The write side of the float window list; the defaults neither store it nor return it.
     */
    public void updateFloatWindowList(Conversation conversation, List<FloatWindowObject> floatWindowList) {
        if (AndroidInstantRuntime.support($ipChange, "13596")) {
            $ipChange.ipc$dispatch("13596", new Object[]{this, conversation, floatWindowList});
        }
    }

    /**
     * Three overloads with separate keys: with a Bundle, with a title only, and with nothing but
     * the activity.
     */
    public void go2CreateConversation(Activity activity, String pageTitle, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "7804")) {
            $ipChange.ipc$dispatch("7804", new Object[]{this, activity, pageTitle, bundle});
        }
    }

    public void go2CreateConversation(Activity activity, String pageTitle) {
        if (AndroidInstantRuntime.support($ipChange, "7791")) {
            $ipChange.ipc$dispatch("7791", new Object[]{this, activity, pageTitle});
        }
    }

    public void go2CreateConversation(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "7679")) {
            $ipChange.ipc$dispatch("7679", new Object[]{this, activity});
        }
    }

    /**
     * The callback is not called in the default.
     */
    public void getOrCreateFilesHelper(Callback<Conversation> callback) {
        if (AndroidInstantRuntime.support($ipChange, "7509")) {
            $ipChange.ipc$dispatch("7509", new Object[]{this, callback});
        }
    }

    public void updateConversationExtension(String cid, HashMap<String, String> properties) {
        if (AndroidInstantRuntime.support($ipChange, "13553")) {
            $ipChange.ipc$dispatch("13553", new Object[]{this, cid, properties});
        }
    }

    /**
     * Default 0; checkCanAddBot compares this value with a bot's org, so with the default any bot
     * kept inside an org with a positive id is refused.
     */
    public long getConversationOrgId(Conversation conversation) {
        return AndroidInstantRuntime.support($ipChange, "5702") ? ((Long) $ipChange.ipc$dispatch("5702", new Object[]{this, conversation})).longValue() : 0;
    }

    /**
     * Same default 0 for the cipher org id and extension form.
     */
    public long getConversationOrgId(long cipherOrgId, Map<String, String> extension) {
        return AndroidInstantRuntime.support($ipChange, "5749") ? ((Long) $ipChange.ipc$dispatch("5749", new Object[]{this, Long.valueOf(cipherOrgId), extension})).longValue() : 0;
    }

    /**
     * The listener is not called in the default, so a caller waiting for the check does not go on.
     */
    public void checkCreateSimilarGroupExist(Activity activity, List<UserIdentityObject> userIds, CreateCheckListener createCheckListener) {
        if (AndroidInstantRuntime.support($ipChange, "1825")) {
            $ipChange.ipc$dispatch("1825", new Object[]{this, activity, userIds, createCheckListener});
        }
    }

    /**
     * The final modifiers only stop reassignment inside the method; they change nothing for
     * callers.
     */
    public void nav2EditGroupDesc(final Activity activity, final Conversation conversation, final String descUpdateUrl) {
        if (AndroidInstantRuntime.support($ipChange, "10305")) {
            $ipChange.ipc$dispatch("10305", new Object[]{this, activity, conversation, descUpdateUrl});
        }
    }

    public boolean isGroupConversation(Conversation conversation) {
        // Default false.
        return AndroidInstantRuntime.support($ipChange, "8620") ? ((Boolean) $ipChange.ipc$dispatch("8620", new Object[]{this, conversation})).booleanValue() : false;
    }

    public boolean isAtMeEnable() {
        // Defaults to true like isAtMeOpen; isAtMeEnabled below reads isAtMeOpen, not this method.
        return AndroidInstantRuntime.support($ipChange, "8298") ? ((Boolean) $ipChange.ipc$dispatch("8298", new Object[]{this})).booleanValue() : true;
    }

    /**
     * Does not store the value in the default, so isAtMeOpen keeps answering true afterwards.
     */
    public void setAtMeOpen(boolean atMeOpen) {
        if (AndroidInstantRuntime.support($ipChange, "12914")) {
            $ipChange.ipc$dispatch("12914", new Object[]{this, Boolean.valueOf(atMeOpen)});
        }
    }

    public boolean isAtMeOpen() {
        return AndroidInstantRuntime.support($ipChange, "8357") ? ((Boolean) $ipChange.ipc$dispatch("8357", new Object[]{this})).booleanValue() : true;
    }

    public String getDingCardContent(Message apaasMessage) {
        // Default is the empty string, like getDingCardContent's neighbours that return text.
        return AndroidInstantRuntime.support($ipChange, "6150") ? (String) $ipChange.ipc$dispatch("6150", new Object[]{this, apaasMessage}) : "";
    }

    /**
     * Called by onMailPagePaused; does nothing in the default.
     */
    public void setCurrentConversationPause() {
        if (AndroidInstantRuntime.support($ipChange, "13191")) {
            $ipChange.ipc$dispatch("13191", new Object[]{this});
        }
    }

    /**
     * Called by onMailPageResumed; does nothing in the default.
     */
    public void setCurrentConversationResume() {
        if (AndroidInstantRuntime.support($ipChange, "13219")) {
            $ipChange.ipc$dispatch("13219", new Object[]{this});
        }
    }

    /** A page showing the conversation cid (e.g. the mail list's mail conversation) opens: it becomes the current one. */
    public void enterConversation(String cid) {
        // TextUtils.isEmpty covers both null and "", so a blank id never reaches
        // setCurrentConversation.
        if (!android.text.TextUtils.isEmpty(cid)) {
            setCurrentConversation(cid);
        }
    }

    /** The page showing cid closes: cid stops being the current conversation (others are left alone). */
    public void leaveConversation(String cid) {
        // The same null-or-empty guard as enterConversation; exitCurrentConversation gets the id
        // so it can tell which conversation is leaving.
        if (!android.text.TextUtils.isEmpty(cid)) {
            exitCurrentConversation(cid);
        }
    }

    /** The mail list page comes to the front: its current conversation is shown again. */
    public void onMailPageResumed() {
        // No guard or state of its own; all behaviour comes from setCurrentConversationResume.
        setCurrentConversationResume();
    }

    /** The mail list page goes to the back: its current conversation is paused (new messages notify again). */
    public void onMailPagePaused() {
        // Forwards to setCurrentConversationPause with no checks.
        setCurrentConversationPause();
    }

    /**
     * playVideo and downloadAndPlayVideo take the same arguments but have separate keys; both do
     * nothing in the default.
     */
    public void playVideo(Activity activity, String videoId, long mediaIdExpire, String bizName) {
        if (AndroidInstantRuntime.support($ipChange, "12312")) {
            $ipChange.ipc$dispatch("12312", new Object[]{this, activity, videoId, Long.valueOf(mediaIdExpire), bizName});
        }
    }

    public void downloadAndPlayVideo(Activity activity, String videoId, long mediaIdExpire, String bizName) {
        if (AndroidInstantRuntime.support($ipChange, "2664")) {
            $ipChange.ipc$dispatch("2664", new Object[]{this, activity, videoId, Long.valueOf(mediaIdExpire), bizName});
        }
    }

    /**
     * Opens the settings page of a conversation (members, mute, pin...).
     */
    public void openConversationSetting(Context context, String conversationId) {
        // Opens nothing in the default; navToConversationSettingPage is a separate call with its
        // own key.
        if (AndroidInstantRuntime.support($ipChange, "11801")) {
            $ipChange.ipc$dispatch("11801", new Object[]{this, context, conversationId});
        }
    }

    /**
     * The first of six navToConversationPage overloads, each with its own key; the
     * openConversation, navigateToConversation and openChat aliases below all end in one of them.
     */
    public void navToConversationPage(Activity activity, String conversationIdentifier, boolean isClearTop) {
        if (AndroidInstantRuntime.support($ipChange, "11715")) {
            $ipChange.ipc$dispatch("11715", new Object[]{this, activity, conversationIdentifier, Boolean.valueOf(isClearTop)});
        }
    }

    public void navToConversationPage(Activity activity, String conversationIdentifier, Bundle bundle, boolean isClearTop) {
        if (AndroidInstantRuntime.support($ipChange, "11762")) {
            $ipChange.ipc$dispatch("11762", new Object[]{this, activity, conversationIdentifier, bundle, Boolean.valueOf(isClearTop)});
        }
    }

    public void navToConversationPage(Activity activity, Conversation conversation, boolean isClearTop) {
        if (AndroidInstantRuntime.support($ipChange, "11631")) {
            $ipChange.ipc$dispatch("11631", new Object[]{this, activity, conversation, Boolean.valueOf(isClearTop)});
        }
    }

    public void navToConversationPage(Activity activity, Conversation conversation, boolean isClearTop, String source) {
        if (AndroidInstantRuntime.support($ipChange, "11663")) {
            $ipChange.ipc$dispatch("11663", new Object[]{this, activity, conversation, Boolean.valueOf(isClearTop), source});
        }
    }

    /**
     * The only overload taking NavConversationParam; none of the aliases below forwards to it.
     */
    public void navToConversationPage(Context context, NavConversationParam navConversationParam, Bundle bundle, boolean oFNewWindow) {
        if (AndroidInstantRuntime.support($ipChange, "11836")) {
            $ipChange.ipc$dispatch("11836", new Object[]{this, context, navConversationParam, bundle, Boolean.valueOf(oFNewWindow)});
        }
    }

    /**
     * Opens the app settings page; expandMode tells whether the caller shows in expanded (pad) mode.
     */
    public void navToSettings(Context context, boolean expandMode) {
        if (AndroidInstantRuntime.support($ipChange, "11880")) {
            $ipChange.ipc$dispatch("11880", new Object[]{this, context, Boolean.valueOf(expandMode)});
        }
    }

    public void navToConversationSettingPage(Activity activity, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "11879")) {
            $ipChange.ipc$dispatch("11879", new Object[]{this, activity, cid});
        }
    }

    /**
     * maxSelection and minSelection bound how many messages may be picked; the default opens
     * nothing.
     */
    public void nav2MsgSelectPage(Context context, String cid, int maxSelection, int minSelection, boolean isMultiselect) {
        if (AndroidInstantRuntime.support($ipChange, "11178")) {
            $ipChange.ipc$dispatch("11178", new Object[]{this, context, cid, Integer.valueOf(maxSelection), Integer.valueOf(minSelection), Boolean.valueOf(isMultiselect)});
        }
    }

    /**
     * The forward page has four overloads: two taking a Bundle and title, two taking a uris
     * string, with and without limitCount.
     */
    public void nav2MsgForwardPage(Context context, Bundle bundle, String pageTitle, String mode) {
        if (AndroidInstantRuntime.support($ipChange, "10781")) {
            $ipChange.ipc$dispatch("10781", new Object[]{this, context, bundle, pageTitle, mode});
        }
    }

    public void nav2MsgForwardPage(Context context, Bundle bundle, String pageTitle, String mode, int limitCount) {
        if (AndroidInstantRuntime.support($ipChange, "10932")) {
            $ipChange.ipc$dispatch("10932", new Object[]{this, context, bundle, pageTitle, mode, Integer.valueOf(limitCount)});
        }
    }

    /**
     * The listener is not called in the default; the same goes for the like queries that follow.
     */
    public void getMessageByIds(List<Long> mIds, ApiEventListener<List<Message>> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "7099")) {
            $ipChange.ipc$dispatch("7099", new Object[]{this, mIds, apiEventListener});
        }
    }

    public void isMessageLikeGood(String cid, long messageId, ApiEventListener<Boolean> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "8734")) {
            $ipChange.ipc$dispatch("8734", new Object[]{this, cid, Long.valueOf(messageId), apiEventListener});
        }
    }

    public void setMessageLiked(String cid, long messageId, boolean isLiked, ApiEventListener<Boolean> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "13240")) {
            $ipChange.ipc$dispatch("13240", new Object[]{this, cid, Long.valueOf(messageId), Boolean.valueOf(isLiked), apiEventListener});
        }
    }

    /**
     * Default false, so no share intent is routed to the forward page.
     */
    public boolean isFromShareSdkAndToMsgForwardActivity(Uri uri, Intent intent) {
        if (AndroidInstantRuntime.support($ipChange, "8503")) {
            return ((Boolean) $ipChange.ipc$dispatch("8503", new Object[]{this, uri, intent})).booleanValue();
        }
        return false;
    }

    public void notifyDt3rdPartyAuthResult(Context context, Dt3rdPartyAuthObject dt3rdPartyAuthObject) {
        if (AndroidInstantRuntime.support($ipChange, "12067")) {
            $ipChange.ipc$dispatch("12067", new Object[]{this, context, dt3rdPartyAuthObject});
        }
    }

    /**
     * requestCode is for the result the opened page returns to the caller; both third-party pages
     * open nothing in the default.
     */
    public void nav2Dt3rdPartyShareActivity(Context context, Bundle bundle, int requestCode) {
        if (AndroidInstantRuntime.support($ipChange, "10231")) {
            $ipChange.ipc$dispatch("10231", new Object[]{this, context, bundle, Integer.valueOf(requestCode)});
        }
    }

    public void nav2Dt3PartyAuthActivity(Context activity, Bundle bundle, int requestCode) {
        if (AndroidInstantRuntime.support($ipChange, "10178")) {
            $ipChange.ipc$dispatch("10178", new Object[]{this, activity, bundle, Integer.valueOf(requestCode)});
        }
    }

    public void nav2VideoPlayerPage(Activity activity, VideoMessageObject videoMessage) {
        if (AndroidInstantRuntime.support($ipChange, "11216")) {
            $ipChange.ipc$dispatch("11216", new Object[]{this, activity, videoMessage});
        }
    }

    /**
     * The foreground and background hooks do nothing in the default.
     */
    public void onEnterForeground() {
        if (AndroidInstantRuntime.support($ipChange, "12198")) {
            $ipChange.ipc$dispatch("12198", new Object[]{this});
        }
    }

    public void onEnterBackground() {
        if (AndroidInstantRuntime.support($ipChange, "12102")) {
            $ipChange.ipc$dispatch("12102", new Object[]{this});
        }
    }

    /**
     * Default false, so callers treat video recording as unsupported unless overridden.
     */
    public boolean isVideoRecordingSupport() {
        return AndroidInstantRuntime.support($ipChange, "9438") ? ((Boolean) $ipChange.ipc$dispatch("9438", new Object[]{this})).booleanValue() : false;
    }

    public boolean isShowStrictOrgSetting(long orgId) {
        return AndroidInstantRuntime.support($ipChange, "9102") ? ((Boolean) $ipChange.ipc$dispatch("9102", new Object[]{this, Long.valueOf(orgId)})).booleanValue() : false;
    }

    /**
     * Default false for any fragment, including null.
     */
    public boolean isConversationMembersFragment(Fragment fragment) {
        if (AndroidInstantRuntime.support($ipChange, "8409")) {
            return ((Boolean) $ipChange.ipc$dispatch("8409", new Object[]{this, fragment})).booleanValue();
        }
        return false;
    }

    /**
     * loginSuccess takes the Application and onLoginSuccess takes nothing; they have separate keys
     * and both do nothing in the default.
     */
    public void loginSuccess(Application context) {
        if (AndroidInstantRuntime.support($ipChange, "9545")) {
            $ipChange.ipc$dispatch("9545", new Object[]{this, context});
        }
    }

    public void onLoginSuccess() {
        if (AndroidInstantRuntime.support($ipChange, "12230")) {
            $ipChange.ipc$dispatch("12230", new Object[]{this});
        }
    }

    /**
     * The listener is not called in the default.
     */
    public void getGroupByDeptId(final long corpId, final long deptId, final ApiEventListener<String> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "6575")) {
            $ipChange.ipc$dispatch("6575", new Object[]{this, Long.valueOf(corpId), Long.valueOf(deptId), apiEventListener});
        }
    }

    public void nav2ConfirmCreatingConversation(Activity activity, List<UserIdentityObject> uids, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "9867")) {
            $ipChange.ipc$dispatch("9867", new Object[]{this, activity, uids, bundle});
        }
    }

    /**
     * Default null, unlike the chat record text getters, which default to "".
     */
    public String getDisplayMarkdownReplyText(Message message) {
        return AndroidInstantRuntime.support($ipChange, "6213") ? (String) $ipChange.ipc$dispatch("6213", new Object[]{this, message}) : null;
    }

    /**
     * Three join-group entry points: by cid, by Bundle and by group id;
     * nav2JoinGroupPage(Activity, String) above is a fourth.
     */
    public void nav2JoinGroupPageByCid(Context context, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "10660")) {
            $ipChange.ipc$dispatch("10660", new Object[]{this, context, cid});
        }
    }

    public void nav2JoinGroupPage(Context context, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "10613")) {
            $ipChange.ipc$dispatch("10613", new Object[]{this, context, bundle});
        }
    }

    public void nav2JoinGroupPageByGroupId(Context context, String groupId) {
        if (AndroidInstantRuntime.support($ipChange, "10717")) {
            $ipChange.ipc$dispatch("10717", new Object[]{this, context, groupId});
        }
    }

    /**
     * Opens nothing in the default; openChat(Activity, UserProfileObject) builds the single-chat
     * id itself instead of calling this.
     */
    public void nav2Conversation(Activity activity, UserProfileObject user) {
        if (AndroidInstantRuntime.support($ipChange, "9963")) {
            $ipChange.ipc$dispatch("9963", new Object[]{this, activity, user});
        }
    }

    /**
     * Default null for both overloads; getFloatWindowObjects below reads the conversation's
     * extension itself.
     */
    public List<FloatWindowObject> getFloatWindowList(Conversation conversation) {
        return AndroidInstantRuntime.support($ipChange, "6396") ? (List) $ipChange.ipc$dispatch("6396", new Object[]{this, conversation}) : null;
    }

    public List<FloatWindowObject> getFloatWindowList(DingtalkConversation conversation) {
        return AndroidInstantRuntime.support($ipChange, "6498") ? (List) $ipChange.ipc$dispatch("6498", new Object[]{this, conversation}) : null;
    }

    /**
     * Leaves the avatar view unchanged in the default.
     */
    public void fillConversationAvatarIcons(Conversation conversation, AvatarImageView avatarImageView) {
        if (AndroidInstantRuntime.support($ipChange, "3486")) {
            $ipChange.ipc$dispatch("3486", new Object[]{this, conversation, avatarImageView});
        }
    }

    public void fillConversationAvatarIcons(int orgType, Map<String, String> extension, AvatarImageView avatarImageView) {
        if (AndroidInstantRuntime.support($ipChange, "3537")) {
            $ipChange.ipc$dispatch("3537", new Object[]{this, Integer.valueOf(orgType), extension, avatarImageView});
        }
    }

    /**
     * Default false, so no message offers the ding action without an override.
     */
    public boolean canMessageDing(Message apaasMessage) {
        return AndroidInstantRuntime.support($ipChange, "1676") ? ((Boolean) $ipChange.ipc$dispatch("1676", new Object[]{this, apaasMessage})).booleanValue() : false;
    }

    /**
     * Default null; a caller must check it before adding a watermark.
     */
    public IWaterMarkPresenter getWaterMarkPresenter(Conversation conv, View rootView) {
        return AndroidInstantRuntime.support($ipChange, "7669") ? (IWaterMarkPresenter) $ipChange.ipc$dispatch("7669", new Object[]{this, conv, rootView}) : null;
    }

    /**
     * The ding and peg actions from a message do nothing in the default.
     */
    public void sendDingFromMessage(Activity activity, String cid, long messageId) {
        if (AndroidInstantRuntime.support($ipChange, "12694")) {
            $ipChange.ipc$dispatch("12694", new Object[]{this, activity, cid, Long.valueOf(messageId)});
        }
    }

    public void sendPegFromMessage(Activity activity, String cid, long messageId) {
        if (AndroidInstantRuntime.support($ipChange, "12788")) {
            $ipChange.ipc$dispatch("12788", new Object[]{this, activity, cid, Long.valueOf(messageId)});
        }
    }

    /**
     * Default null for the image tips, like the page uri getters below.
     */
    public String getNormalImageContentTips(MessageContent apaasMessageContent) {
        return AndroidInstantRuntime.support($ipChange, "7402") ? (String) $ipChange.ipc$dispatch("7402", new Object[]{this, apaasMessageContent}) : null;
    }

    public String getConversationPageUri() {
        return AndroidInstantRuntime.support($ipChange, "5957") ? (String) $ipChange.ipc$dispatch("5957", new Object[]{this}) : null;
    }

    public String getFileHelerPageUri() {
        return AndroidInstantRuntime.support($ipChange, "6381") ? (String) $ipChange.ipc$dispatch("6381", new Object[]{this}) : null;
    }

    /**
     * Default null, even when currentUrl is given, so callers must keep their own fallback.
     */
    public String getEnterpriseIcon(HashMap<String, String> extension, String currentUrl) {
        return AndroidInstantRuntime.support($ipChange, "6316") ? (String) $ipChange.ipc$dispatch("6316", new Object[]{this, extension, currentUrl}) : null;
    }

    /**
     * The uris variants have their own keys, separate from the Bundle and title variants above.
     */
    public void nav2MsgForwardPage(Context context, String uris, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "10726")) {
            $ipChange.ipc$dispatch("10726", new Object[]{this, context, uris, bundle});
        }
    }

    public void nav2MsgForwardPage(Context context, String uris, Bundle bundle, int limitCount) {
        if (AndroidInstantRuntime.support($ipChange, "11026")) {
            $ipChange.ipc$dispatch("11026", new Object[]{this, context, uris, bundle, Integer.valueOf(limitCount)});
        }
    }

    /**
     * requestCode comes back with the avatar setting result; the default opens nothing.
     */
    public void nav2AvatarSetting(Activity activity, int requestCode, String controlLabel, boolean isPersonal, String inputTips, String positiveContent) {
        if (AndroidInstantRuntime.support($ipChange, "9553")) {
            $ipChange.ipc$dispatch("9553", new Object[]{this, activity, Integer.valueOf(requestCode), controlLabel, Boolean.valueOf(isPersonal), inputTips, positiveContent});
        }
    }

    public void nav2BirthSettingActivity(Activity activity, String birthday) {
        if (AndroidInstantRuntime.support($ipChange, "9586")) {
            $ipChange.ipc$dispatch("9586", new Object[]{this, activity, birthday});
        }
    }

    /**
     * Default null; parseVideoRecordResult below reads the recorder extras itself and returns a
     * different VideoRecordResult type.
     */
    public VideoRecordResult bundle2VideoRecordResult(Bundle bundle) {
        return AndroidInstantRuntime.support($ipChange, "1611") ? (VideoRecordResult) $ipChange.ipc$dispatch("1611", new Object[]{this, bundle}) : null;
    }

    /**
     * Stores nothing in the default.
     */
    public void saveMicroAppRedDotInfo(String red) {
        if (AndroidInstantRuntime.support($ipChange, "12635")) {
            $ipChange.ipc$dispatch("12635", new Object[]{this, red});
        }
    }

    /**
     * The Bundle overload is typed SessionFragment, the no-argument one only Fragment; both
     * default to null.
     */
    public SessionFragment getConversationFragment(Bundle bundle) {
        return AndroidInstantRuntime.support($ipChange, "5063") ? (SessionFragment) $ipChange.ipc$dispatch("5063", new Object[]{this, bundle}) : null;
    }

    public Fragment getConversationFragment() {
        return AndroidInstantRuntime.support($ipChange, "5055") ? (Fragment) $ipChange.ipc$dispatch("5055", new Object[]{this}) : null;
    }

    public Fragment getGroupConversationFragment() {
        return AndroidInstantRuntime.support($ipChange, "6704") ? (Fragment) $ipChange.ipc$dispatch("6704", new Object[]{this}) : null;
    }

    public Fragment getGroupConversationFragment(Bundle bundle) {
        return AndroidInstantRuntime.support($ipChange, "6776") ? (Fragment) $ipChange.ipc$dispatch("6776", new Object[]{this, bundle}) : null;
    }

    /**
     * Three member-fragment overloads, with no chooser, a DingtalkChooseBinder or an
     * IChooseControl; all default to null.
     */
    public Fragment getConversationMemberFragment(Bundle bundle) {
        return AndroidInstantRuntime.support($ipChange, "5531") ? (Fragment) $ipChange.ipc$dispatch("5531", new Object[]{this, bundle}) : null;
    }

    public Fragment getConversationMemberFragment(Bundle bundle, DingtalkChooseBinder dingtalkChooseBinder) {
        return AndroidInstantRuntime.support($ipChange, "5621") ? (Fragment) $ipChange.ipc$dispatch("5621", new Object[]{this, bundle, dingtalkChooseBinder}) : null;
    }

    public Fragment getConversationMemberFragment(Bundle bundle, IChooseControl chooseControl) {
        return AndroidInstantRuntime.support($ipChange, "5691") ? (Fragment) $ipChange.ipc$dispatch("5691", new Object[]{this, bundle, chooseControl}) : null;
    }

    /**
     * Attaches nothing in the default, so a filter from buildConversationFilterContainer has no
     * effect unless overridden.
     */
    public void setConversationFilter(Fragment fragment, ConversationFilter conversationFilter) {
        if (AndroidInstantRuntime.support($ipChange, "12954")) {
            $ipChange.ipc$dispatch("12954", new Object[]{this, fragment, conversationFilter});
        }
    }

    public void setConversationFragmentScrollListener(Fragment fragment, OnListScrollListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "13066")) {
            $ipChange.ipc$dispatch("13066", new Object[]{this, fragment, listener});
        }
    }

    /**
     * Three overloads; the last adds a page title and button text.
     */
    public void navToConversationMemberPage(Activity activity, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "11503")) {
            $ipChange.ipc$dispatch("11503", new Object[]{this, activity, cid});
        }
    }

    public void navToConversationMemberPage(Activity activity, String cid, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "11537")) {
            $ipChange.ipc$dispatch("11537", new Object[]{this, activity, cid, bundle});
        }
    }

    public void navToConversationMemberPage(Activity activity, String cid, String title, String buttonStr, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "11614")) {
            $ipChange.ipc$dispatch("11614", new Object[]{this, activity, cid, title, buttonStr, bundle});
        }
    }

    /**
     * Two overloads that differ in argument order and meaning: one takes selfUid and one cid, the
     * other a source and a target conversation id.
     */
    public void navToChatListDetailFromDingAttachment(Activity context, List<Message> messages, long selfUid, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "11310")) {
            $ipChange.ipc$dispatch("11310", new Object[]{this, context, messages, Long.valueOf(selfUid), cid});
        }
    }

    public void navToChatListDetailFromDingAttachment(Activity context, String sourceConvId, List<Message> messages, String targetConvId) {
        if (AndroidInstantRuntime.support($ipChange, "11487")) {
            $ipChange.ipc$dispatch("11487", new Object[]{this, context, sourceConvId, messages, targetConvId});
        }
    }

    /**
     * Both generators default to null; the string getters below default to "".
     */
    public List<Map<String, Object>> genChatRecordContentInfo(List<Message> messages, Map<Long, String> uid2NameMap) {
        return AndroidInstantRuntime.support($ipChange, "3622") ? (List) $ipChange.ipc$dispatch("3622", new Object[]{this, messages, uid2NameMap}) : null;
    }

    public List<Map<String, Object>> genChatRecordMessageInfo(List<Message> messages, Map<Long, String> uid2NameMap) {
        return AndroidInstantRuntime.support($ipChange, "3771") ? (List) $ipChange.ipc$dispatch("3771", new Object[]{this, messages, uid2NameMap}) : null;
    }

    public String getChatRecordTitle(Map titleDict) {
        return AndroidInstantRuntime.support($ipChange, "4303") ? (String) $ipChange.ipc$dispatch("4303", new Object[]{this, titleDict}) : "";
    }

    /**
     * The overload without expectSize has its own key, so a handler for one does not cover the
     * other.
     */
    public String getChatRecordContent(List<Map> contents, int expectSize) {
        return AndroidInstantRuntime.support($ipChange, "4166") ? (String) $ipChange.ipc$dispatch("4166", new Object[]{this, contents, Integer.valueOf(expectSize)}) : "";
    }

    public String getChatRecordContent(List<Map> contents) {
        return AndroidInstantRuntime.support($ipChange, "4100") ? (String) $ipChange.ipc$dispatch("4100", new Object[]{this, contents}) : "";
    }

    public Map<String, Object> genChatRecordTitleInfo(Conversation conversation, Map<Long, String> uid2NameMap) {
        return AndroidInstantRuntime.support($ipChange, "3862") ? (Map) $ipChange.ipc$dispatch("3862", new Object[]{this, conversation, uid2NameMap}) : null;
    }

    /**
     * The listener gets no bytes in the default.
     */
    public void fetchFileDataByMediaId(String convId, ApiEventListener<byte[]> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "3424")) {
            $ipChange.ipc$dispatch("3424", new Object[]{this, convId, apiEventListener});
        }
    }

    /**
     * Default null; the progress callback is not called.
     */
    public Fragment getBusinessFragment(long orgId, List<Long> userIds, DataFetchProgressCallback dataFetchProgressCallback) {
        return AndroidInstantRuntime.support($ipChange, "3890") ? (Fragment) $ipChange.ipc$dispatch("3890", new Object[]{this, Long.valueOf(orgId), userIds, dataFetchProgressCallback}) : null;
    }

    public IMsgViewHolder getChatDetailViewHolder(Activity activity, int viewType) {
        return AndroidInstantRuntime.support($ipChange, "4075") ? (IMsgViewHolder) $ipChange.ipc$dispatch("4075", new Object[]{this, activity, Integer.valueOf(viewType)}) : null;
    }

    /**
     * The Context and IntentRewriter overload; openConversation, navigateToConversation and
     * openChat forward here with their id and rewriter.
     */
    public void navToConversationPage(Context context, String cid, IntentRewriter rewriter) {
        if (AndroidInstantRuntime.support($ipChange, "11802")) {
            $ipChange.ipc$dispatch("11802", new Object[]{this, context, cid, rewriter});
        }
    }

    /**
     * The group page entry points down to navToPublicConversationAndUpdateTag open nothing in the
     * default.
     */
    public void navToF2FCreateGroup(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "11893")) {
            $ipChange.ipc$dispatch("11893", new Object[]{this, activity});
        }
    }

    public void navToGroupConversationPage(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "11944")) {
            $ipChange.ipc$dispatch("11944", new Object[]{this, activity});
        }
    }

    public void navToMessageRecipientsSelectResult(Activity activity, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "11993")) {
            $ipChange.ipc$dispatch("11993", new Object[]{this, activity, bundle});
        }
    }

    public void navToMineGroupConversationPage(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "11999")) {
            $ipChange.ipc$dispatch("11999", new Object[]{this, activity});
        }
    }

    public void navToPublicConversationAndUpdateTag(Activity activity, String cid, long orgId, String tag, boolean isClearTop) {
        if (AndroidInstantRuntime.support($ipChange, "12042")) {
            $ipChange.ipc$dispatch("12042", new Object[]{this, activity, cid, Long.valueOf(orgId), tag, Boolean.valueOf(isClearTop)});
        }
    }

    /**
     * The default keeps no cache: removal does nothing, lookup returns null and adding returns -1.
     */
    public void removeMessageSelectCache(long cacheKey) {
        if (AndroidInstantRuntime.support($ipChange, "12531")) {
            $ipChange.ipc$dispatch("12531", new Object[]{this, Long.valueOf(cacheKey)});
        }
    }

    /**
     * No listener is registered in the default, so it receives no events.
     */
    public void registerListConversationListener(Activity activity, EventCenterAPI.EventListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "12388")) {
            $ipChange.ipc$dispatch("12388", new Object[]{this, activity, listener});
        }
    }

    public List<Message> getMessageSelectCache(long cacheKey) {
        return AndroidInstantRuntime.support($ipChange, "7109") ? (List) $ipChange.ipc$dispatch("7109", new Object[]{this, Long.valueOf(cacheKey)}) : null;
    }

    /**
     * -1 in the default, a key that getMessageSelectCache answers with null; openChatRecordDetail
     * below uses MessageSelectCache directly instead.
     */
    public long addMessageSelectCache(List<Message> messages) {
        return AndroidInstantRuntime.support($ipChange, "1233") ? ((Long) $ipChange.ipc$dispatch("1233", new Object[]{this, messages})).longValue() : -1L;
    }

    /**
     * Registers nothing in the default.
     */
    public void registerSessionFragmentDataReadyListener(Activity activity, DingtalkBaseFragment fragment, EventCenterAPI.EventListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "12451")) {
            $ipChange.ipc$dispatch("12451", new Object[]{this, activity, fragment, listener});
        }
    }

    /**
     * Default "", so callers must treat an empty id as having no conversation.
     */
    public String getConversationIdByUids(long firstUid, long secondUid, boolean option) {
        return AndroidInstantRuntime.support($ipChange, "5426") ? (String) $ipChange.ipc$dispatch("5426", new Object[]{this, Long.valueOf(firstUid), Long.valueOf(secondUid), Boolean.valueOf(option)}) : "";
    }

    /**
     * Default false, so every scheme reads as not downloading.
     */
    public boolean isVideoDownloading(String scheme) {
        return AndroidInstantRuntime.support($ipChange, "9276") ? ((Boolean) $ipChange.ipc$dispatch("9276", new Object[]{this, scheme})).booleanValue() : false;
    }

    public void clearVideoDiskCache() {
        if (AndroidInstantRuntime.support($ipChange, "2085")) {
            $ipChange.ipc$dispatch("2085", new Object[]{this});
        }
    }

    /**
     * Three download overloads with separate keys: without downId, with downId, and with downId
     * plus the param and query maps; none calls the listener in the default.
     */
    public void downloadVideo(String scheme, String downloadDir, final ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "2844")) {
            $ipChange.ipc$dispatch("2844", new Object[]{this, scheme, downloadDir, listener});
        }
    }

    /**
     * Unregisters nothing in the default.
     */
    public void downloadUnRegisterListener(int downId) {
        if (AndroidInstantRuntime.support($ipChange, "2720")) {
            $ipChange.ipc$dispatch("2720", new Object[]{this, Integer.valueOf(downId)});
        }
    }

    public void downloadVideo(int downId, String scheme, String downloadDir, final ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "2906")) {
            $ipChange.ipc$dispatch("2906", new Object[]{this, Integer.valueOf(downId), scheme, downloadDir, listener});
        }
    }

    public void downloadVideo(int downId, String scheme, String downloadDir, Map<String, String> param, Map<String, String> queryParam, final ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "2979")) {
            $ipChange.ipc$dispatch("2979", new Object[]{this, Integer.valueOf(downId), scheme, downloadDir, param, queryParam, listener});
        }
    }

    /**
     * Opens no preview in the default.
     */
    public void previewVideo(Context context, String videoUrl, String processKey, String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "12327")) {
            $ipChange.ipc$dispatch("12327", new Object[]{this, context, videoUrl, processKey, filePath});
        }
    }

    /**
     * Default 0 for any cid; getTagFromCid below splits the cid itself.
     */
    public long getUidFromSingleChatConversation(String cid) {
        return AndroidInstantRuntime.support($ipChange, "7578") ? ((Long) $ipChange.ipc$dispatch("7578", new Object[]{this, cid})).longValue() : 0;
    }

    /**
     * The listener is not called in the default; getCidByChatId above is the reverse lookup.
     */
    public void getChatIdByCid(long botId, String cid, ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "4082")) {
            $ipChange.ipc$dispatch("4082", new Object[]{this, Long.valueOf(botId), cid, apiEventListener});
        }
    }

    /**
     * The video of the recorder page's result extras (see startVideoRecording), or null when the
     * extras name no file.
     */
    public unnamed.VideoRecordResult parseVideoRecordResult(android.os.Bundle extras) {
        // Only a non-empty "tempVideoPath" counts as a result; a missing or empty path gives null.
        if (extras == null || android.text.TextUtils.isEmpty(extras.getString("tempVideoPath"))) {
            return null;
        }
        // A new result object each call, so callers can change it freely.
        unnamed.VideoRecordResult result = new unnamed.VideoRecordResult();
        result.filePath = extras.getString("tempVideoPath");
        // Bundle.getInt returns 0 for a missing key, so duration, width and height become 0 when
        // the recorder leaves them out; for example extras holding only a path give 0, 0 and 0.
        result.duration = extras.getInt("videoDuration");
        result.width = extras.getInt("videoWidth");
        result.height = extras.getInt("videoHeight");
        return result;
    }

    /**
     * Four recording overloads with separate keys, each adding settings: bitRate, then sizeType,
     * then the preview size and output size; all do nothing in the default.
     */
    public void startVideoRecording(Activity activity, int maxDuration, int minDuration) {
        if (AndroidInstantRuntime.support($ipChange, "13298")) {
            $ipChange.ipc$dispatch("13298", new Object[]{this, activity, Integer.valueOf(maxDuration), Integer.valueOf(minDuration)});
        }
    }

    public void startVideoRecording(Activity activity, int maxDuration, int minDuration, int bitRate) {
        if (AndroidInstantRuntime.support($ipChange, "13343")) {
            $ipChange.ipc$dispatch("13343", new Object[]{this, activity, Integer.valueOf(maxDuration), Integer.valueOf(minDuration), Integer.valueOf(bitRate)});
        }
    }

    public void startVideoRecording(Activity activity, int maxDuration, int minDuration, int bitRate, int sizeType) {
        if (AndroidInstantRuntime.support($ipChange, "13398")) {
            $ipChange.ipc$dispatch("13398", new Object[]{this, activity, Integer.valueOf(maxDuration), Integer.valueOf(minDuration), Integer.valueOf(bitRate), Integer.valueOf(sizeType)});
        }
    }

    public void startVideoRecording(Activity activity, int maxDuration, int minDuration, int bitRate, int previewWidth, int previewHeight, int outputSize) {
        if (AndroidInstantRuntime.support($ipChange, "13439")) {
            $ipChange.ipc$dispatch("13439", new Object[]{this, activity, Integer.valueOf(maxDuration), Integer.valueOf(minDuration), Integer.valueOf(bitRate), Integer.valueOf(previewWidth), Integer.valueOf(previewHeight), Integer.valueOf(outputSize)});
        }
    }

    /**
     * The callback is not called in the default; compressVideo below takes the same three values
     * in the order path, callback, ratio.
     */
    public void encodeVideo(String sourceFile, Callback<String> callBack, double size) {
        if (AndroidInstantRuntime.support($ipChange, "3172")) {
            $ipChange.ipc$dispatch("3172", new Object[]{this, sourceFile, callBack, Double.valueOf(size)});
        }
    }

    /**
     * The listener gets no answer in the default.
     */
    public void shouldDisplayRedDotInHomePage(ApiEventListener<Boolean> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "13285")) {
            $ipChange.ipc$dispatch("13285", new Object[]{this, apiEventListener});
        }
    }

    /**
     * Pins or unpins nothing in the default, and the listener is not called.
     */
    public void stayOnTop(String cid, boolean isTop, ApiEventListener apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "13535")) {
            $ipChange.ipc$dispatch("13535", new Object[]{this, cid, Boolean.valueOf(isTop), apiEventListener});
        }
    }

    /**
     * Sends nothing in the default.
     */
    public void updateEfficientEnableToServer(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "13579")) {
            $ipChange.ipc$dispatch("13579", new Object[]{this, Boolean.valueOf(enable)});
        }
    }

    /**
     * Does nothing in the default.
     */
    public void onHomeActivityResumed(boolean isInMainActivity) {
        if (AndroidInstantRuntime.support($ipChange, "12209")) {
            $ipChange.ipc$dispatch("12209", new Object[]{this, Boolean.valueOf(isInMainActivity)});
        }
    }

    /**
     * Does nothing in the default.
     */
    public void onLogout() {
        if (AndroidInstantRuntime.support($ipChange, "12271")) {
            $ipChange.ipc$dispatch("12271", new Object[]{this});
        }
    }

    /**
     * Opens nothing in the default.
     */
    public void nav2FileHelperSettingPage(Context context, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "10392")) {
            $ipChange.ipc$dispatch("10392", new Object[]{this, context, cid});
        }
    }

    /*
     * Names other parts use for the calls above. Each hands on to the call it stands for, so the
     * registered implementation does the work.
     */

    /** same as navToConversationPage(Context, String, IntentRewriter) */
    public void openConversation(Context context, String conversationId, IntentRewriter rewriter) {
        // Adds no behaviour of its own; the aliases below are as thin, so any check belongs in the
        // method they call.
        navToConversationPage(context, conversationId, rewriter);
    }

    /** same as navToConversationPage(Activity, Conversation, boolean) */
    public void openConversation(Activity activity, Conversation conversation, boolean isClearTop) {
        navToConversationPage(activity, conversation, isClearTop);
    }

    /** opens a conversation by id ("uidA:uidB" for one-to-one chats) */
    public void openConversation(Activity activity, String conversationIdentifier) {
        // isClearTop is fixed at false, so the existing activity stack is kept.
        navToConversationPage(activity, conversationIdentifier, false);
    }

    /** same as navToConversationPage(Activity, String, Bundle, boolean) */
    public void openConversation(Activity activity, String conversationIdentifier, Bundle bundle, boolean isClearTop) {
        // Forwards every argument unchanged.
        navToConversationPage(activity, conversationIdentifier, bundle, isClearTop);
    }

    /** same as navToConversationPage(Activity, Conversation, boolean) */
    public void navigateToConversation(Activity activity, Conversation conversation, boolean isClearTop) {
        // Identical to openConversation(Activity, Conversation, boolean).
        navToConversationPage(activity, conversation, isClearTop);
    }

    /** same as navToConversationPage(Context, String, IntentRewriter) */
    public void navigateToConversation(Activity activity, String conversationId, IntentRewriter rewriter) {
        // The Activity is passed as the Context of the IntentRewriter overload.
        navToConversationPage(activity, conversationId, rewriter);
    }

    /** same as navToConversationPage(Context, String, IntentRewriter) */
    public void openChat(Activity activity, String conversationId, IntentRewriter rewriter) {
        // Identical to navigateToConversation(Activity, String, IntentRewriter).
        navToConversationPage(activity, conversationId, rewriter);
    }

    /** same as navToConversationPage(Activity, String, Bundle, boolean) */
    public void openChat(Activity activity, String conversationId, Bundle bundle, boolean isClearTop) {
        // Identical to openConversation(Activity, String, Bundle, boolean).
        navToConversationPage(activity, conversationId, bundle, isClearTop);
    }

    /**
     * Opens the one-to-one chat with this user; the chat id is "smallerUid:largerUid" of the
     * current user and the given one.
     */
    public void openChat(Activity activity, UserProfileObject user) {
        // A null activity or user ends the call quietly, with no page and no error.
        if (activity == null || user == null) {
            return;
        }
        // The current user's uid is read from the base context each call, so it reflects the user
        // logged in now.
        long me = com.alibaba.android.dingtalkbase.DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        long other = user.uid;
        // The smaller uid goes first, so both users get the same id: with me 200 and other 57 this
        // is "57:200"; a chat with oneself gives "200:200".
        String cid = Math.min(me, other) + ":" + Math.max(me, other);
        // isClearTop false keeps the activity stack; the id form matches what getTagFromCid
        // splits.
        navToConversationPage(activity, cid, false);
    }

    /** same as sendCustomMessage(Conversation, SendMessageObject, ApiEventListener) */
    public void sendMessage(Conversation conversation, SendMessageObject messageObject, ApiEventListener listener) {
        // Forwards unchanged, so with the default sendCustomMessage the listener gets an immediate
        // failure.
        sendCustomMessage(conversation, messageObject, listener);
    }

    /** same as sendCustomMessage(long, SendMessageObject, ApiEventListener): to a user's chat */
    public void sendMessage(long uid, SendMessageObject messageObject, ApiEventListener listener) {
        // The uid is passed as the conversationId of the long overload.
        sendCustomMessage(uid, messageObject, listener);
    }

    /** Whether the user turned the @me list on (the lab's switch, set by setAtMeOpen): isAtMeOpen(). */
    public boolean isAtMeEnabled() {
        // Follows isAtMeOpen, which defaults to true, not isAtMeEnable.
        return isAtMeOpen();
    }

    /**
     * All float windows of the conversation as stored ("floatingWindow"), lives included: the live
     * screens look for LIVING windows, which getFloatWindowList leaves out.
     */
    public List<FloatWindowObject> getFloatWindowObjects(Conversation conversation) {
        // A null conversation gives null here and so ends in the empty case below.
        String json = conversation == null ? null : conversation.extension("floatingWindow");
        // An empty string counts the same as a missing extension.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Parsed afresh on every call, so the returned list belongs to this call's
            // FloatWindows and is not shared with the conversation.
            com.alibaba.android.dingtalkim.onebox.floatwindow.FloatWindows windows = com.alibaba.android.dingtalkbase.utils.GsonProxy
                    .fromJson(json, com.alibaba.android.dingtalkim.onebox.floatwindow.FloatWindows.class);
            // A JSON null parses to a null object, which is reported as no windows.
            return windows == null ? null : windows.windows;
        } catch (Exception e) {
            return null;
        }
    }

    /** opens the group-conversation chooser with the caller's options (nav2ChooseGroupConversationPage) */
    public void startConversationChooser(Activity activity, Bundle bundle) {
        // Forwards the Bundle overload unchanged.
        nav2ChooseGroupConversationPage(activity, bundle);
    }

    /** the share extension of a conversation a live is shared into; none without an override */
    public String getShareExtra(Conversation conversation) {
        // Both share-extra getters return null unless overridden.
        return null;
    }

    /** the share extension of a chosen conversation known by its tag and extension; none without an override */
    public String getShareExtraByTag(long tag, Map extension) {
        return null;
    }

    /** sends text messages to group robot webhooks */
    public NativeRobotMessageSender getNativeRobotMessgeSender() {
        // A new sender on every call, so no state carries over between callers.
        return new NativeRobotMessageSender();
    }

    /**
     * Starts creating a burn-after-reading chat: the user picks a contact, then the secret chat
     * with that contact is created and opened.
     *
     * @param extraArgs extra arguments for the contact chooser, may be null
     */
    public void startCreateBurnChat(Activity activity, Bundle extraArgs) {
        // Does nothing in the default, so no chooser opens and no chat is created.
        if (AndroidInstantRuntime.support($ipChange, "11803")) {
            $ipChange.ipc$dispatch("11803", new Object[]{this, activity, extraArgs});
        }
    }

    /**
     * Creates the all-members group of an organisation; the callback gets the new conversation id.
     */
    public void createAllOrgGroup(long orgId, unnamed.DataCallback<String> callback) {
        // The callback is wrapped by toApiEventListener, so a null callback is allowed; with the
        // default createAllEmpGroup it is never called.
        createAllEmpGroup(orgId, toApiEventListener(callback));
    }

    /**
     * Disbands the all-members group of an organisation.
     */
    public void disbandAllOrgGroup(long orgId, unnamed.DataCallback<Void> callback) {
        // Same wrapping; the default disbandAllEmpGroup never calls it.
        disbandAllEmpGroup(orgId, toApiEventListener(callback));
    }

    /**
     * Passes each of the three events on unchanged; a null callback yields a listener that drops
     * every event, so callers need no null check.
     */
    private static <T> ApiEventListener<T> toApiEventListener(final unnamed.DataCallback<T> callback) {
        return new ApiEventListener<T>() {
            @Override
            public void onDataReceived(T data) {
                // The null check sits inside each event method rather than once at the start, so
                // the same adapter covers the null case.
                if (callback != null) {
                    callback.onDataReceived(data);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                // Progress is passed on with the same data object and value as received.
                if (callback != null) {
                    callback.onProgress(data, progress);
                }
            }
        };
    }

    /**
     * Prepares a video for upload off the main thread and hands the path to send to the callback.
     * This build has no transcoding engine (as in VideoCompressWorkImpl), so a readable file is
     * sent as it is whatever the ratio; a missing file is reported as an error.
     */
    public void compressVideo(final String path, final Callback<String> callback, final double ratio) {
        // The work runs inside a Runnable on the thread AndTools.createThread creates, so the
        // callback fires from that thread and a caller touching views must post back to the main
        // thread.
        com.alibaba.android.dingtalkbase.tools.AndTools.createThread("IMInterface.compressVideo").start(new Runnable() {
            @Override
            public void run() {
                // A null path gives no File and so goes to the error branch, with null as the
                // message.
                java.io.File file = path == null ? null : new java.io.File(path);
                // isFile rules out directories and paths that do not exist; canRead rules out
                // files the process cannot open; any one failing gives the error.
                if (file == null || !file.isFile() || !file.canRead()) {
                    if (callback != null) {
                        // The error code is the literal "video_not_found" and the message is the
                        // path as given.
                        callback.onException("video_not_found", path);
                    }
                    // Returns so that a failed check is not followed by onSuccess.
                    return;
                }
                if (callback != null) {
                    // The absolute path is sent, so a relative input comes back resolved against
                    // the process's working directory.
                    callback.onSuccess(file.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Opens the chat-record detail page for a list of combined messages. The messages are kept in
     * MessageSelectCache and only their key goes into the intent, as for forwarded records.
     */
    public void openCombineMessages(Context context, List<Message> messages, final long sourceId, final String title) {
        // The source id is stored as a long extra under "intent_key_source_id".
        openChatRecordDetail(context, messages, title, "intent_key_source_id", sourceId);
    }

    /** Opens the chat-record detail page for combined messages taken from the conversation cid. */
    public void openCombinedMessages(Activity activity, final String cid, List<Message> messages, final String title) {
        // The cid is stored as a String extra under "conversation_id"; the Activity is used as the
        // Context.
        openChatRecordDetail(activity, messages, title, "conversation_id", cid);
    }

    /**
     * Shared by both combined-message openers; source must be a Long or a String (or null),
     * because anything else is cast to String below.
     */
    private void openChatRecordDetail(Context context, List<Message> messages, final String title, final String sourceKey, final Object source) {
        // A null context or a null or empty list opens nothing and adds nothing to the cache.
        if (context == null || messages == null || messages.isEmpty()) {
            return;
        }
        // The messages are cached before navigating, so the page can find them with the returned
        // key; this method does not remove the entry again.
        final long timeStamp = com.alibaba.android.dingtalkim.models.messageselecthandler.MessageSelectCache.getInstance().addCache(messages);
        ((com.alibaba.doraemon.navigator.Navigator) com.alibaba.doraemon.Doraemon.getArtifact("NAVIGATOR")).from(context)
                .to("https://qr.dingtalk.com/conversation/chat_list_detail.html", new com.alibaba.doraemon.navigator.IntentRewriter() {
                    // The rewriter adds the extras to the intent the navigator builds; title,
                    // timeStamp, sourceKey and source are final locals captured by the anonymous
                    // class.
                    @Override
                    public android.content.Intent onIntentRewrite(android.content.Intent intent) {
                        // A null title is stored as a null extra, not left out.
                        intent.putExtra("title", title);
                        // The key returned by addCache; the detail page uses it to look the
                        // messages up.
                        intent.putExtra("intent_key_time_stamp", timeStamp);
                        // A boxed Long from openCombineMessages takes the first branch; a String
                        // cid, or null, takes the second, since null is not an instance of Long
                        // and casting null to String succeeds.
                        if (source instanceof Long) {
                            // Unboxed so the long overload of putExtra is chosen rather than the
                            // Serializable one.
                            intent.putExtra(sourceKey, (long) (Long) source);
                        } else {
                            intent.putExtra(sourceKey, (String) source);
                        }
                        // The same intent object is returned with the extras added.
                        return intent;
                    }
                });
    }

    /** Opens the robot market; with a conversation, a chosen robot is added to that group. */
    public void showRobotMarket(Activity activity, Conversation conversation) {
    }

    /**
     * Whether a robot of this template may be added to the group: 0 yes; 1 no, the robot is kept
     * inside its own organisation and the group is of another one.
     */
    public int checkCanAddBot(Conversation conversation,
                              com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject template) {
        // -1 for a null argument, a third answer besides the 0 and 1 the callers expect.
        if (conversation == null || template == null) {
            return -1;
        }
        // Refused only when all four hold: the template is org-inner, has a bot org, that org id
        // is positive, and it differs from the conversation's org. For example org 42 against
        // conversation org 7 gives 1; org id 0 skips the check and gives 0.
        if (template.isOrgInner() && template.botOrgObject != null && template.botOrgObject.orgId > 0
                && getConversationOrgId(conversation) != template.botOrgObject.orgId) {
            return 1;
        }
        // Templates that are not org-inner, or that match the conversation's org, may be added.
        return 0;
    }

    /** Preference key of the "ch_user" (channel user) config last handed in by the server. */
    public static final String PREF_KEY_CHANNEL_USER_CONFIG = "im_channel_user_config";
    /**
     * State shared by the three handler methods: startChannelHandler clears it,
     * handleChannelHandler fills it, and complieChannelHandler saves and clears it, so they must
     * run in that order for one config; it has no locking.
     */
    private String mPendingChannelConfig;

    /** A new "ch_user" config arrives: drops what an earlier round left. */
    public void startChannelHandler() {
        // Clearing here drops data that an earlier round kept but never saved.
        mPendingChannelConfig = null;
    }

    /** Keeps the "ch_user" config data (JSON text) when it parses. */
    public void handleChannelHandler(String data) {
        // Null or empty data returns early and leaves any earlier value in place.
        if (android.text.TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // Parsing only checks the text: the JSONObject is thrown away and the raw text is
            // kept; text that is a JSON array or not JSON throws JSONException.
            new org.json.JSONObject(data);
            mPendingChannelConfig = data;
        } catch (org.json.JSONException e) {
            // A bad round clears the field, so complieChannelHandler does not save data from an
            // earlier round.
            mPendingChannelConfig = null;
        }
    }

    /** Saves the kept "ch_user" config; true when there was one to save. */
    public boolean complieChannelHandler() {
        // Copied to a local so the check and the write use the same value.
        String data = mPendingChannelConfig;
        if (data == null) {
            return false;
        }
        // Overwrites whatever config was saved before under the same key.
        com.alibaba.android.dingtalkbase.utils.PreferenceUtils.setString(
                com.alibaba.android.dingtalkbase.DingtalkBase.getInstance().getApplication(),
                PREF_KEY_CHANNEL_USER_CONFIG, data);
        // Cleared after saving, so a second call without new data returns false.
        mPendingChannelConfig = null;
        return true;
    }

    /**
     * Channel id of the organisation corpId in the saved "ch_user" config ({corpId: id},
     * {corpId: {"channelId": id}} or {"channels": [{"corpId", "channelId"}]}); 0 when it has none.
     */
    public long getChannelId(String corpId) {
        // An empty or null corpId has no channel.
        if (android.text.TextUtils.isEmpty(corpId)) {
            return 0;
        }
        // The saved copy is read from preferences on every call, with null when nothing was ever
        // saved.
        String data = com.alibaba.android.dingtalkbase.utils.PreferenceUtils.getString(
                com.alibaba.android.dingtalkbase.DingtalkBase.getInstance().getApplication(),
                PREF_KEY_CHANNEL_USER_CONFIG, null);
        if (android.text.TextUtils.isEmpty(data)) {
            return 0;
        }
        try {
            org.json.JSONObject config = new org.json.JSONObject(data);
            // opt returns null for a missing key, which sends the lookup on to the "channels"
            // list.
            Object entry = config.opt(corpId);
            if (entry instanceof org.json.JSONObject) {
                // Nested form: {"c1": {"channelId": 5}} gives 5 for "c1", and 0 when the inner
                // object has no channelId.
                return ((org.json.JSONObject) entry).optLong("channelId", 0);
            } else if (entry != null) {
                // Direct form: {"c1": 88} gives 88; a value that optLong cannot read as a number,
                // such as an array, gives 0 without checking the "channels" list.
                return config.optLong(corpId, 0);
            }
            // Reached only when corpId is not a top-level key; a missing or non-array "channels"
            // makes the loop run zero times.
            org.json.JSONArray channels = config.optJSONArray("channels");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                org.json.JSONObject channel = channels.optJSONObject(i);
                // optString returns "" for a missing corpId, which never equals the non-empty
                // corpId; the first entry that matches wins, so
                // {"channels":[{"corpId":"c1","channelId":5}]} gives 5 for "c1".
                if (channel != null && corpId.equals(channel.optString("corpId"))) {
                    return channel.optLong("channelId", 0);
                }
            }
        } catch (org.json.JSONException e) {
            // unreadable config: no channel
        }
        // Reached when nothing matched or the saved text did not parse.
        return 0;
    }

    /** Number of burn-after-reading chats of the user, handed to the listener. */
    public void getBurnConversationCount(ApiEventListener<Integer> listener) {
        // Answers 0 right away, on the caller's thread; a null listener is skipped.
        if (listener != null) {
            listener.onDataReceived(0);
        }
    }

    /**
     * The peer of a single chat, from its conversation id "uid1:uid2": the uid that is not the
     * current user's; 0 for a conversation id of another form.
     */
    public long getTagFromCid(String cid) {
        // A null cid has no peer.
        if (cid == null) {
            return 0;
        }
        // String.split drops trailing empty parts, so "123:" gives one part and returns 0, as does
        // "1:2:3" with three parts.
        String[] parts = cid.split(":");
        if (parts.length != 2) {
            return 0;
        }
        try {
            // Only the first part is parsed before the comparison; the second is parsed only when
            // the first is the current uid.
            long first = Long.parseLong(parts[0]);
            long me = com.alibaba.android.dingtalkbase.DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
            // With me 200: "200:57" gives 57 and "57:200" gives 57; the first part is returned
            // whenever it is not the current uid, so "57:x" also gives 57 and "57:300" gives 57.
            return first == me ? Long.parseLong(parts[1]) : first;
        } catch (NumberFormatException e) {
            // A part that is not a long, such as "a:57", gives 0.
            return 0;
        }
    }
}
