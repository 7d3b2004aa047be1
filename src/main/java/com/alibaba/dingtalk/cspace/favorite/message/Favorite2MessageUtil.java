/*
 * Turns a favorited item's view model into IM send-message objects. favoriteConvert2SendMessage is
 * the entry point: it may first add a text message taken from the DingExt title, then chooses a
 * builder by view type. Each builder reads the content's extend object, checks its class and
 * copies its fields into a new message object. When the model, its content or its extend object is
 * missing or of another class, the builders return an unfilled object rather than null; getSpaceDo
 * alone returns null. The video builders pass URLs and media IDs through
 * FavoriteAuthUtil.parse2Url, and getVideoMessageDo also adds auth query parameters to the video
 * auth URL.
 */
package com.alibaba.dingtalk.cspace.favorite.message;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.dingtalk.cspace.favorite.FavoriteNavigator;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavCommonVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavGisModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavLinkModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavOAModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavPicModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavSpaceModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Favorite2MessageUtil {
    // Adds each entry as a query parameter unless the URL already carries that key
    private static String appendMissingQueryParams(String str, Map<String, String> map) {
        Uri parse = Uri.parse(str);
        Uri.Builder buildUpon = parse.buildUpon();
        for (Map.Entry entry : map.entrySet()) {
            if (parse.getQueryParameter((String) entry.getKey()) == null) {
                buildUpon.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return buildUpon.toString();
    }

    /**
     * Builds a link message for an OA item. The picture prefers the media ID over the picture URL,
     * and the title and text fall back to "" when null. The URL is copied as it is, null included.
     */
    private static IMInterface.LinkMessageObject buildOaLinkMessage(FavViewModel favViewModel) {
        IMInterface.LinkMessageObject linkMessageObject = new IMInterface.LinkMessageObject();
        if (!(favViewModel == null || favViewModel.getContent() == null || favViewModel.getContent().getExtend() == null)) {
            Object extend = favViewModel.getContent().getExtend();
            if (extend instanceof FavOAModel) {
                FavOAModel favOAModel = (FavOAModel) extend;
                if (favOAModel != null) {
                    linkMessageObject.url = favOAModel.getUrl();
                    String str = "";
                    String mediaId = TextUtils.isEmpty(favOAModel.getMediaId()) ? favOAModel.getPicUrl() : favOAModel.getMediaId();
                    linkMessageObject.picUrl = mediaId;
                    if (TextUtils.isEmpty(linkMessageObject.picUrl)) {
                        linkMessageObject.picUrl = str;
                    }
                    mediaId = favViewModel.getContent().getTitle();
                    if (mediaId == null) {
                        mediaId = str;
                    }
                    linkMessageObject.title = mediaId;
                    mediaId = favViewModel.getContent().getSummary();
                    if (mediaId != null) {
                        str = mediaId;
                    }
                    linkMessageObject.text = str;
                }
            }
        }
        return linkMessageObject;
    }

    /**
     * Copies latitude, longitude, location name and thumbnail URL from the GIS model. No defaults
     * are applied, so null values pass straight through.
     */
    private static IMInterface.GeoMessageObject buildGeoMessage(FavViewModel favViewModel) {
        IMInterface.GeoMessageObject geoMessageObject = new IMInterface.GeoMessageObject();
        if (!(favViewModel == null || favViewModel.getContent() == null || favViewModel.getContent().getExtend() == null)) {
            Object extend = favViewModel.getContent().getExtend();
            if (extend instanceof FavGisModel) {
                FavGisModel favGisModel = (FavGisModel) extend;
                if (favGisModel != null) {
                    geoMessageObject.latitude = favGisModel.getLatitude();
                    geoMessageObject.longitude = favGisModel.getLongitude();
                    geoMessageObject.locationName = favGisModel.getLocationName();
                    geoMessageObject.thumbUrl = favGisModel.getUrl();
                }
            }
        }
        return geoMessageObject;
    }

    /**
     * Same shape as the OA builder, but the picture comes only from the link model's picUrl. Only
     * a null picUrl becomes "", so an empty string is kept as is.
     */
    private static IMInterface.LinkMessageObject buildLinkMessage(FavViewModel favViewModel) {
        IMInterface.LinkMessageObject linkMessageObject = new IMInterface.LinkMessageObject();
        if (!(favViewModel == null || favViewModel.getContent() == null || favViewModel.getContent().getExtend() == null)) {
            Object extend = favViewModel.getContent().getExtend();
            if (extend instanceof FavLinkModel) {
                FavLinkModel favLinkModel = (FavLinkModel) extend;
                if (favLinkModel != null) {
                    linkMessageObject.url = favLinkModel.getUrl();
                    String picUrl = favLinkModel.getPicUrl();
                    String str = "";
                    if (picUrl == null) {
                        picUrl = str;
                    }
                    linkMessageObject.picUrl = picUrl;
                    String title = favViewModel.getContent().getTitle();
                    if (title == null) {
                        title = str;
                    }
                    linkMessageObject.title = title;
                    title = favViewModel.getContent().getSummary();
                    if (title != null) {
                        str = title;
                    }
                    linkMessageObject.text = str;
                }
            }
        }
        return linkMessageObject;
    }

    /**
     * sendOrigin is true only when the model's origin equals 1. The file name comes from the view
     * model's own title, not from the content's title.
     */
    private static IMInterface.PicMessageObject buildPicMessage(FavViewModel favViewModel) {
        IMInterface.PicMessageObject picMessageObject = new IMInterface.PicMessageObject();
        if (!(favViewModel == null || favViewModel.getContent() == null || favViewModel.getContent().getExtend() == null)) {
            Object extend = favViewModel.getContent().getExtend();
            if (extend instanceof FavPicModel) {
                FavPicModel favPicModel = (FavPicModel) extend;
                if (favPicModel != null) {
                    picMessageObject.url = favPicModel.getUrl();
                    picMessageObject.sendOrigin = favPicModel.getOrigin() == 1;
                    picMessageObject.fileSize = favPicModel.getSize();
                    picMessageObject.orientation = favPicModel.getOrientation();
                    picMessageObject.filename = favViewModel.getTitle();
                    picMessageObject.authMediaId = favPicModel.getAuthMediaId();
                }
            }
        }
        return picMessageObject;
    }

    /**
     * Returns null for a null model. Otherwise it returns a list of one or two messages: an
     * optional DingExt text message first, then the message for the item itself.
     */
    public static List<IMInterface.SendMessageObject> favoriteConvert2SendMessage(FavViewModel favViewModel) {
        if (favViewModel == null) {
            return null;
        }
        List<IMInterface.SendMessageObject> arrayList = new ArrayList();
        // The DingExt title is added only when it is non-empty. It is sent as message type 1, the
        // same type used for plain-text items in case 1.
        if (!(favViewModel.getContent() == null || favViewModel.getContent().getDingExt() == null)) {
            String title = favViewModel.getContent().getDingExt().getTitle();
            if (!TextUtils.isEmpty(title)) {
                IMInterface.SendMessageObject sendMessageObject = new IMInterface.SendMessageObject();
                sendMessageObject.messageType = 1;
                sendMessageObject.messageData = title;
                arrayList.add(sendMessageObject);
            }
        }
        IMInterface.SendMessageObject sendMessageObject2 = new IMInterface.SendMessageObject();
        // Maps view type to message type: 1 to text (1), 3 to picture (2), 4 and 9 to link (3), 6
        // to space (500), 10 to video (103), 11 to geo (104) and 12 to common video (202). Any
        // other view type leaves this object's fields unset here, and it is still added below.
        switch (favViewModel.getViewType()) {
            case 1:
                sendMessageObject2.messageType = 1;
                sendMessageObject2.messageData = favViewModel.getTitle();
                break;
            case 3:
                sendMessageObject2.messageType = 2;
                sendMessageObject2.messageData = buildPicMessage(favViewModel);
                break;
            case 4:
                sendMessageObject2.messageType = 3;
                sendMessageObject2.messageData = buildLinkMessage(favViewModel);
                break;
            case 6:
                sendMessageObject2.messageType = 500;
                // Data is null here when the extend object is not a FavSpaceModel.
                sendMessageObject2.messageData = getSpaceDo(favViewModel);
                break;
            case 9:
                sendMessageObject2.messageType = 3;
                sendMessageObject2.messageData = buildOaLinkMessage(favViewModel);
                break;
            case 10:
                sendMessageObject2.messageType = 103;
                sendMessageObject2.messageData = getVideoMessageDo(favViewModel);
                break;
            case 11:
                sendMessageObject2.messageType = 104;
                sendMessageObject2.messageData = buildGeoMessage(favViewModel);
                break;
            case 12:
                sendMessageObject2.messageType = 202;
                sendMessageObject2.messageData = getCommonVideoMessageDo(favViewModel);
                break;
        }
        // Added on every path, so the list is never empty for a non-null model.
        arrayList.add(sendMessageObject2);
        return arrayList;
    }

    /**
     * Numeric fields are copied directly, and the four URL and media ID fields go through
     * parse2Url. Unlike getVideoMessageDo, no auth type, entity or codes are set, and no query
     * parameters are added.
     */
    public static IMInterface.CommonVideoMessageObject getCommonVideoMessageDo(FavViewModel favViewModel) {
        IMInterface.CommonVideoMessageObject commonVideoMessageObject = new IMInterface.CommonVideoMessageObject();
        if (!(favViewModel == null || favViewModel.getContent() == null || favViewModel.getContent().getExtend() == null)) {
            Object extend = favViewModel.getContent().getExtend();
            if (extend instanceof FavCommonVideoModel) {
                FavCommonVideoModel favCommonVideoModel = (FavCommonVideoModel) extend;
                if (favCommonVideoModel != null) {
                    commonVideoMessageObject.duration = favCommonVideoModel.getDuration();
                    commonVideoMessageObject.height = favCommonVideoModel.getHeight();
                    commonVideoMessageObject.width = favCommonVideoModel.getWidth();
                    commonVideoMessageObject.size = favCommonVideoModel.getSize();
                    commonVideoMessageObject.thumbUrl = FavoriteAuthUtil.parse2Url(favCommonVideoModel.getPicUrl());
                    commonVideoMessageObject.videoUrl = FavoriteAuthUtil.parse2Url(favCommonVideoModel.getUrl());
                    commonVideoMessageObject.authMediaId = FavoriteAuthUtil.parse2Url(favCommonVideoModel.getAuthMediaId());
                    commonVideoMessageObject.picAuthMediaId = FavoriteAuthUtil.parse2Url(favCommonVideoModel.getPicAuthMediaId());
                }
            }
        }
        return commonVideoMessageObject;
    }

    /**
     * Hands the space model, the content title and the org ID to FavoriteNavigator.getSpaceDo.
     * Returns null when any link in the chain is missing or the extend object has another class.
     */
    public static SpaceDo getSpaceDo(FavViewModel favViewModel) {
        if (!(favViewModel == null || favViewModel.getContent() == null || favViewModel.getContent().getExtend() == null)) {
            Object extend = favViewModel.getContent().getExtend();
            if (extend instanceof FavSpaceModel) {
                return FavoriteNavigator.getSpaceDo((FavSpaceModel) extend, favViewModel.getContent().getTitle(), favViewModel.getContent().getOrgId());
            }
        }
        return null;
    }

    /**
     * Fills dimensions, size and duration, the four parse2Url-converted URLs, the auth type and
     * entity derived from the whole view model, and both auth codes. It then adds the auth type
     * and entity to the video auth URL as query parameters.
     */
    public static IMInterface.VideoMessageObject getVideoMessageDo(FavViewModel favViewModel) {
        IMInterface.VideoMessageObject videoMessageObject = new IMInterface.VideoMessageObject();
        if (!(favViewModel == null || favViewModel.getContent() == null || favViewModel.getContent().getExtend() == null)) {
            Object extend = favViewModel.getContent().getExtend();
            if (extend instanceof FavVideoModel) {
                FavVideoModel favVideoModel = (FavVideoModel) extend;
                if (favVideoModel != null) {
                    videoMessageObject.duration = favVideoModel.getDuration();
                    videoMessageObject.height = favVideoModel.getHeight();
                    videoMessageObject.width = favVideoModel.getWidth();
                    videoMessageObject.size = favVideoModel.getSize();
                    videoMessageObject.thumbUrl = FavoriteAuthUtil.parse2Url(favVideoModel.getPicUrl());
                    videoMessageObject.thumbAuthUrl = FavoriteAuthUtil.parse2Url(favVideoModel.getPicAuthMediaId());
                    videoMessageObject.videoUrl = FavoriteAuthUtil.parse2Url(favVideoModel.getUrl());
                    videoMessageObject.videoAuthUrl = FavoriteAuthUtil.parse2Url(favVideoModel.getAuthMediaId());
                    // Type and entity come from the view model as a whole, not from the video
                    // model. They are stored before the map below reads them.
                    videoMessageObject.authType = FavoriteAuthUtil.getAuthBizType(favViewModel);
                    videoMessageObject.authEntity = FavoriteAuthUtil.getAuthEntity(favViewModel);
                    videoMessageObject.authCode = favVideoModel.getAuthCode();
                    videoMessageObject.picAuthCode = favVideoModel.getPicAuthCode();
                    // Only videoAuthUrl receives these parameters; thumbAuthUrl and videoUrl are
                    // left as parse2Url returned them.
                    Map<String, String> hashMap = new HashMap();
                    hashMap.put("auth_bizType", videoMessageObject.authType);
                    hashMap.put("auth_bizEntity", videoMessageObject.authEntity);
                    // Must run after videoAuthUrl has been set from the auth media ID. If the URL
                    // already has either key, that existing value is kept.
                    videoMessageObject.videoAuthUrl = appendMissingQueryParams(videoMessageObject.videoAuthUrl, hashMap);
                }
            }
        }
        return videoMessageObject;
    }
}
