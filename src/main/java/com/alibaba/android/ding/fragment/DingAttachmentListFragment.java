/*
 * Shows a ding's attachments in a list and opens each one by its type when tapped. newInstance
 * packs the list, sender id, ding id and creation time into arguments, and onCreate reads them
 * back. onCreate builds the adapter at once if the sender profile is cached, or later from a
 * ProfileLoader callback. bindList attaches the adapter only when both the adapter and the
 * ListView exist, so view creation and the profile load can finish in either order. onItemClick
 * finds the tapped attachment by position in the same list given to the adapter, then routes it to
 * the image viewer, mail, OA or space file, a URL, the file download page or a red packet.
 */
package com.alibaba.android.ding.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.ding.base.objects.DingLinkObject;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppResources;
import unnamed.AttachmentListAdapter;
import unnamed.ProfileLoader;
import unnamed.FileSizeFormatter;
import unnamed.MediaIdUtil;
import unnamed.DingNavigator;
import unnamed.TrackingUtil;
import unnamed.AppLogger;
import unnamed.JsonParser;
import unnamed.ActivityUtils;
import unnamed.CallbackProxy2;
import unnamed.FileIconResolver;

public class DingAttachmentListFragment extends DingtalkBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Argument keys shared by newInstance and onCreate; the ding id uses the literal "ding_id"
     * rather than a constant, so both places must change together.
     */
    private static final String KEY_ATTACHMENT_OBJECT_LIST = "key_attachment_object_list";
    private static final String KEY_ATTACHMENT_CREATE = "key_attachment_create";
    private static final String KEY_ATTACHMENT_SEND_ID = "key_attachment_send_id";

    /**
     * The adapter and onItemClick both use this list, so a row position is a direct index into it.
     */
    private List<DingAttachmentObject> attachmentObjects;
    /**
     * createTime and sendId hold -1 when the argument is absent, and onCreate treats -1 as
     * unknown.
     */
    private long createTime;
    private long sendId;
    private String dingId;

    private AttachmentListAdapter adapter;
    private ListView listView;
    /**
     * Formats the creation time to minute precision, using the default locale and time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The loader is replaced on each request, while the callback is built once and reused.
     */
    private ProfileLoader profileLoader;
    private ProfileLoader.Callback profileCallback;

    /**
     * Nothing is stored when the list is null, so the fragment has no arguments, never builds an
     * adapter and shows an empty list.
     */
    public static DingAttachmentListFragment newInstance(List<DingAttachmentObject> attachmentObjectList, long sendId, String dingId, long createTime) {
        DingAttachmentListFragment fragment = new DingAttachmentListFragment();
        if (attachmentObjectList != null) {
            Bundle args = new Bundle();
            // Copied into an ArrayList because putParcelableArrayList takes only that type; later
            // changes to the caller's list do not reach the fragment.
            args.putParcelableArrayList(KEY_ATTACHMENT_OBJECT_LIST, new ArrayList<>(attachmentObjectList));
            args.putLong(KEY_ATTACHMENT_CREATE, createTime);
            args.putLong(KEY_ATTACHMENT_SEND_ID, sendId);
            args.putString("ding_id", dingId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return AppResources.layout.ding_layout_ding_detail_attachment_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The list may be null here; onItemClick checks for that before indexing.
            attachmentObjects = args.getParcelableArrayList(KEY_ATTACHMENT_OBJECT_LIST);
            createTime = args.getLong(KEY_ATTACHMENT_CREATE, -1);
            String dateString = "";
            // -1 leaves the date label empty; any other value is taken as a millisecond timestamp
            // and formatted.
            if (-1 != createTime) {
                Date date = new Date();
                date.setTime(createTime);
                dateString = dateFormat.format(date);
            }
            sendId = args.getLong(KEY_ATTACHMENT_SEND_ID, -1);
            dingId = args.getString("ding_id");
            // With no sender id the adapter stays null, and bindList never attaches anything.
            if (-1 != sendId) {
                // A cached profile builds the adapter synchronously, so it is ready before
                // onCreateView calls bindList.
                UserProfileObject userProfile = ContactInterface.getInstance().getCachedUserProfile(sendId);
                if (userProfile != null) {
                    final UserIdentityObject userIdentity = UserIdentityObject.getUserIdentityObject(userProfile);
                    adapter = new AttachmentListAdapter(getActivity(), dateString, userIdentity.nick);
                    adapter.setAttachmentList(attachmentObjects);
                } else {
                    // Flags an earlier request as cancelled before a new loader replaces it.
                    if (profileLoader != null) {
                        profileLoader.cancelled = true;
                    }
                    if (profileCallback == null) {
                        // The callback is wrapped by CallbackProxy2 with the current activity and
                        // kept in profileCallback, so later loads reuse it.
                        profileCallback = CallbackProxy2.wrap(new ProfileLoader.Callback() {
                            @Override
                            public final void onProfileLoaded(UserProfileObject userProfile) {
                                // Drops results that arrive after the fragment is detached.
                                // Otherwise it builds the adapter with an empty date label,
                                // because the formatted date is local to onCreate. It binds right
                                // away because the view may already exist.
                                if (isAdded() && userProfile != null) {
                                    UserIdentityObject userIdentity = UserIdentityObject.getUserIdentityObject(userProfile);
                                    adapter = new AttachmentListAdapter(getActivity(), "", userIdentity.nick);
                                    adapter.setAttachmentList(attachmentObjects);
                                    bindList();
                                }
                            }

                            @Override
                            public final void onProfileFailed(String error, String reason) {
                                // Shows the error toast only while the fragment is attached.
                                if (isAdded()) {
                                    ActivityUtils.showErrorToast(error, reason);
                                }
                            }
                        }, ProfileLoader.Callback.class, getActivity());
                    }
                    profileLoader = new ProfileLoader(sendId, profileCallback);
                    profileLoader.load();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the ListView so a profile callback that arrives later can still bind to it.
        final View view = inflater.inflate(AppResources.layout.ding_layout_ding_detail_attachment_list, container, false);
        listView = (ListView) view.findViewById(AppResources.id.listview);
        bindList();
        return view;
    }

    /** Binds the list once both the view and the adapter exist (the adapter may come after a profile load). */
    private void bindList() {
        if (adapter != null && listView != null) {
            listView.setAdapter(adapter);
            // The click listener is set together with the adapter, so taps are handled only once
            // data is bound.
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Indexing by position relies on the adapter showing this same list in the same order.
        if (attachmentObjects != null) {
            final DingAttachmentObject object = attachmentObjects.get(position);
            if (object != null) {
                // The stored integer type picks the branch; TEXT and AUDIO rows do nothing when
                // tapped.
                DingAttachmentType.AttachType type = DingAttachmentType.AttachType.fromInt(object.type);
                switch (type) {
                    case TEXT:
                    case AUDIO:
                        break;
                    case IMAGE: {
                        FragmentActivity activity = getActivity();
                        if (object != null) {
                            // The viewer gets a one-element array whose current photo is that
                            // element. If toPhotoObject returns null, the array is empty and the
                            // current photo is null.
                            List<PhotoObject> photoList = new ArrayList<>();
                            PhotoObject photo = FileSizeFormatter.toPhotoObject(sendId, dingId, object);
                            if (photo != null) {
                                photoList.add(photo);
                            }
                            PhotoObject[] photos = new PhotoObject[photoList.size()];
                            PhotoObject currentPhoto = null;
                            for (int i = 0; i < photoList.size(); i++) {
                                currentPhoto = photos[i] = photoList.get(i);
                            }
                            MainModuleInterface.getInstance().nav2PicPreviewPage(activity, photos, currentPhoto, false, null);
                            // Records each opening of the full-size image view.
                            TrackingUtil.trackEvent("chat_image_view_big");
                        }
                        break;
                    }
                    case LINK:
                    case SPACE: {
                        FragmentActivity activity = getActivity();
                        if (object != null) {
                            // SPACE attachments go straight to the space file opener; this break
                            // leaves the outer switch and skips the link-type dispatch.
                            if (object.type == DingAttachmentType.AttachType.SPACE.getValue()) {
                                FileSizeFormatter.openSpaceFile(activity, object);
                                break;
                            }
                            // For LINK attachments the link's own type chooses the handler, and
                            // any type not listed is opened as a URL.
                            DingAttachmentType.LinkType linkType = DingAttachmentType.LinkType.fromInt(object.linkContent.type);
                            switch (linkType) {
                                case CType_Mail: {
                                    DingLinkObject linkContent = object.linkContent;
                                    // The mail link carries a JSON extension that is parsed into
                                    // MailDo; if the extension is empty or parses to null, nothing
                                    // opens.
                                    if (linkContent != null && linkContent.extension != null
                                            && !linkContent.extension.isEmpty()) {
                                        MailDo mailDo = JsonParser.fromJson(linkContent.extension, MailDo.class);
                                        if (mailDo != null) {
                                            MailInterface.getInstance().openMailDetail(activity, mailDo.mailAddress, mailDo.mailId, null, null);
                                        }
                                    }
                                    break;
                                }
                                case CType_OA:
                                case CType_OA_Space:
                                    FileSizeFormatter.openOaAttachment(activity, object);
                                    break;
                                case CType_Space:
                                case CType_Personal_Space:
                                    FileSizeFormatter.openSpaceFile(activity, object);
                                    break;
                                default:
                                    // Opens linkUrl with the sender id passed along.
                                    DingNavigator.openUrl(activity, sendId, object.linkContent.linkUrl);
                                    break;
                            }
                        }
                        break;
                    }
                    default: {
                        FragmentActivity activity = getActivity();
                        if (object != null) {
                            DingAttachmentType.AttachType attachType = DingAttachmentType.AttachType.fromInt(object.type);
                            // Apart from HONGBAO below, FILE is the only type acted on in this
                            // branch; every other type does nothing.
                            if (DingAttachmentType.AttachType.FILE.equals(attachType)) {
                                try {
                                    // Merges the media id with its auth counterpart and turns the
                                    // result into an HTTP URL. That URL goes to the download page
                                    // with an icon chosen from detailType and the size as a
                                    // decimal string.
                                    String url = MediaIdManager.transferToHttpUrl(MediaIdUtil.toAuthMediaId(object.mediaId,
                                            object.authMediaId));
                                    MainModuleInterface.getInstance().nav2FileDownloadPage(activity, 0L,
                                            FileIconResolver.resolveIcon(object.detailType), object.fileName,
                                            String.valueOf(object.size), url, object.detailType, 0L);
                                } catch (MediaIdEncodingException e) {
                                    // An encoding failure is only logged, and the download page is
                                    // not opened.
                                    AppLogger.logError("[DingAttachmentUtil]handleDefaultAttachment failed", e);
                                }
                                break;
                            }
                            // red packets are only opened when the sender and the cluster are known
                            if (DingAttachmentType.AttachType.HONGBAO.equals(attachType) && sendId != 0L
                                    && object.extension != null
                                    && !TextUtils.isEmpty(object.extension.get("clusterId"))) {
                                // Passes the sender id and the clusterId from the extension map;
                                // the second argument is null.
                                RedPacketInterface.getInstance()
                                        .openRedPacket(activity, null, sendId, object.extension.get("clusterId"));
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
}
