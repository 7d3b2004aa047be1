/*
 * Turns favorited message payloads (text, files, OA cards, links, pictures, audio, video,
 * locations, name cards and space entries) into FavViewModel objects, and also rebuilds a view
 * model from a server-side string map. Every convert method goes through buildViewModel. That
 * method creates the model with a type tag and a content object carrying the source info, title
 * and subtitle. The convert method then attaches a type-specific extension to that content. The
 * geo, name card and space converters return null for a null payload, the server path returns null
 * when parsing fails, and no state is shared between calls.
 */
package com.alibaba.dingtalk.cspace.favorite;

import androidx.annotation.Nullable;

import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.restfulapi.v2.data.Favorite;
import com.alibaba.android.dingtalkbase.models.dos.favorite.FavoriteSrcInfo;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavAudioModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavCommonVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavContentViewModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavFileModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavGisModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavLinkModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavNameCardModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavOAModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavPicModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavSpaceModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteModelV2;
import com.alibaba.wukong.im.MessageContent;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.List;
import java.util.Map;

public class FavoriteConvert {

    /**
     * Shared builder: the same title and subTitle go both to the outer model and to its
     * FavContentViewModel, so the converters can attach an extension right after through
     * getContent.
     */
    private static FavViewModel buildViewModel(String type, String title, String subTitle, FavoriteSrcInfo srcInfo) {
        FavViewModel favViewModel = new FavViewModel(type, title, subTitle);
        favViewModel.setContent(new FavContentViewModel(srcInfo, title, subTitle));
        return favViewModel;
    }

    public static FavViewModel convertTextModel(FavoriteSrcInfo folder, String mContent) {
        // Plain text gets no extension; the message text itself serves as the title and the
        // subtitle stays null.
        return buildViewModel("text", mContent, null, folder);
    }

    public static FavViewModel convertFileModel(FavoriteSrcInfo folder, String ossMediaId, String mContent, String fileName, long fileSize) {
        // mContent becomes the title while ossMediaId, fileName and fileSize go into the
        // FavFileModel extension, so the display title and the file name are carried separately.
        FavViewModel favViewModel = buildViewModel("file", mContent, null, folder);
        FavFileModel fileModel = new FavFileModel(ossMediaId, fileName, fileSize);
        favViewModel.getContent().setExtend(fileModel);
        return favViewModel;
    }

    public static FavViewModel convertAoModel(FavoriteSrcInfo folder, String field1, String field2, String field3, String meetingLink, String meetingPoolId) {
        // field1 and field2 become title and subtitle; field3 and the two meeting values go only
        // into the OA extension.
        FavViewModel favViewModel = buildViewModel("oa", field1, field2, folder);
        FavOAModel model = new FavOAModel(field3, meetingLink, meetingPoolId);
        favViewModel.getContent().setExtend(model);
        return favViewModel;
    }

    public static FavViewModel convertLinkModel(FavoriteSrcInfo folder, String contentTitle, String contentBody, String contentUrl, String contentImage) {
        // The link's title and body become title and subtitle, while its URL and image go into the
        // extension.
        FavViewModel favViewModel = buildViewModel("link", contentTitle, contentBody, folder);
        FavLinkModel model = new FavLinkModel(contentUrl, contentImage);
        favViewModel.getContent().setExtend(model);
        return favViewModel;
    }

    public static FavViewModel convertPicModel(FavoriteSrcInfo folder, String bigMediaId, String title, String smallMediaId, int imgWidth, long imgSize, boolean isOriginal) {
        FavViewModel favViewModel = buildViewModel("pic", title, null, folder);
        // The boolean isOriginal is stored as an int flag, 1 for true and 0 for false; the source
        // info is handed to the picture extension as well as to the content.
        FavPicModel model = new FavPicModel(bigMediaId, smallMediaId, folder, imgWidth, imgSize, isOriginal ? 1 : 0);
        favViewModel.getContent().setExtend(model);
        return favViewModel;
    }

    public static FavViewModel convertAudioModel(FavoriteSrcInfo folder, String ossMedia, long duration, List<Integer> extends1) {
        // Audio entries carry no title or subtitle; the media id, duration and integer list live
        // only in the extension, which also receives the source info.
        FavViewModel favViewModel = buildViewModel("audio", null, null, folder);
        FavAudioModel model = new FavAudioModel(ossMedia, folder, duration, extends1);
        favViewModel.getContent().setExtend(model);
        return favViewModel;
    }

    public static FavViewModel convertVideoModel(FavoriteSrcInfo folder, IMInterface.VideoMessageObject video) {
        FavViewModel favViewModel = buildViewModel("video", null, null, folder);
        FavVideoModel model = new FavVideoModel(video);
        favViewModel.getContent().setExtend(model);
        return favViewModel;
    }

    public static FavViewModel convertVideoModel(FavoriteSrcInfo folder, MessageContent.VideoContent videoContent) {
        // Same "video" tag as the overload above, differing only in the payload type handed to
        // FavVideoModel.
        FavViewModel favViewModel = buildViewModel("video", null, null, folder);
        FavVideoModel model = new FavVideoModel(videoContent);
        favViewModel.getContent().setExtend(model);
        return favViewModel;
    }

    public static FavViewModel convertCommonVideoModel(FavoriteSrcInfo folder, MessageContent.CommonVideoContent commonVideoContent) {
        // Uses the separate "video2" tag, so this kind stays distinct from entries built by the
        // two convertVideoModel overloads.
        FavViewModel favViewModel = buildViewModel("video2", null, null, folder);
        FavCommonVideoModel model = new FavCommonVideoModel(commonVideoContent);
        favViewModel.getContent().setExtend(model);
        return favViewModel;
    }

    public static FavViewModel convertGeoModel(FavoriteSrcInfo folder, MessageContent.GeoContent geoContent) {
        // A null location yields null instead of a model, as with name cards and space entries, so
        // callers must check the result; otherwise the location name becomes the title.
        if (geoContent != null) {
            FavViewModel favViewModel = buildViewModel("gis", geoContent.locationName(), null, folder);
            FavGisModel model = new FavGisModel(geoContent);
            favViewModel.getContent().setExtend(model);
            return favViewModel;
        }
        return null;
    }

    public static FavViewModel convertNameCardModel(FavoriteSrcInfo folder, NamecardDo namecardDo) {
        if (namecardDo != null) {
            // The card holder's name field becomes the title.
            FavViewModel favViewModel = buildViewModel("card", namecardDo.name, null, folder);
            FavNameCardModel model = new FavNameCardModel(namecardDo);
            favViewModel.getContent().setExtend(model);
            return favViewModel;
        }
        return null;
    }

    public static FavViewModel convertSpaceModel(FavoriteSrcInfo folder, SpaceDo dentry) {
        if (dentry != null) {
            // The space entry's file name becomes the title.
            FavViewModel favViewModel = buildViewModel("space", dentry.fileName, null, folder);
            FavSpaceModel model = new FavSpaceModel(dentry);
            favViewModel.getContent().setExtend(model);
            return favViewModel;
        }
        return null;
    }

    /**
     * 这是在服务端收藏那里的结构
     */
    @Nullable public static FavViewModel serverModel2FavViewModel(Map<String, String> extend) {
        // The map is serialized to JSON and parsed back so that its string entries are read into
        // the typed FavoriteModelV2 fields.
        String json = GsonUtil.toJson(extend);
        FavoriteModelV2 favoriteFolderV2 = GsonUtil.parse(json, FavoriteModelV2.class);
        // A null parse result ends the conversion with null, matching the Nullable return.
        if (favoriteFolderV2 == null) {
            return null;
        }
        // Only the id, content, type, action and modified time are copied into the Favorite; other
        // fields of the parsed model are not carried over.
        Favorite favorite = new Favorite();
        favorite.setId(favoriteFolderV2.itemId);
        favorite.setContent(favoriteFolderV2.content);
        favorite.setType(favoriteFolderV2.type);
        favorite.setAction(favoriteFolderV2.action);
        favorite.setModifiedTime(favoriteFolderV2.modifiedTime);
        // The favorite is wrapped together with the client id from FavoriteNavigator before being
        // turned into a view model.
        FavoriteModel favoriteModel = new FavoriteModel(FavoriteNavigator.getClientId(), favorite);
        return new FavViewModel(favoriteModel);
    }
}
