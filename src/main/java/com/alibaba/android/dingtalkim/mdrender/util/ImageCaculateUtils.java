/*
 * Works out display sizes and load URLs for images in markdown messages, and collects swipe
 * objects for image rows in a chat list. calculateSizeInfo passes a fixed ImageProperty to
 * computeImageSize. That method reads the image dimensions stored in the media id, then fits them
 * into the screen-derived size boundary. parseMDImageUrl resolves an optional auth media id and
 * scales the image to the markdown content width, falling back to 16:9. It then picks a display
 * mode and builds the thumbnail URL through TFSImageStrategy. getSwipeObjects walks the visible
 * ListView rows and pairs each qualifying message with its image view.
 */
package com.alibaba.android.dingtalkim.mdrender.util;

import android.app.Application;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.msgsearch.IMsgModel;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.android.dingtalkim.imtools.QuickPraiseController;
import com.alibaba.android.dingtalkim.mdrender.layout.ImageStyle;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;
import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.selrovel.photokit.swipe.SwipeObject;
import com.alibaba.selrovel.photokit.swipe.SwipeUtils;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.base.IMUtils;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageCaculateUtils {
    /**
     * Result of parseMDImageUrl; a caller can check it with isValid before use.
     */
    public static class MDImageInfo {
        public String originUrl;//原始Url
        public String thumbUrl;//缩略图，框架内尺寸Url
        public int thumbWidth;//wrapContent宽度
        public int thumbHeight;//wrapContent高度
        public int displayMode;//展示模式 0：normal, 1:full，2:gif
        public Map<String, String> requestParams;//请求鉴权参数
        public String mdUrl;//markdown中的图片地址
        public boolean showGifIcon; // 显示 gif 标识

        public boolean isValid() {
            // All three URLs must be non-empty and both sizes positive. A zero content-width
            // dimension or an empty strategy URL therefore makes the info invalid.
            if (TextUtils.isEmpty(thumbUrl) || TextUtils.isEmpty(originUrl) || TextUtils.isEmpty(mdUrl) ||
                    thumbHeight <= 0 || thumbWidth <= 0) {
                return false;
            }

            return true;
        }
    }

    //计算图片size信息,无缓存
    public static ChatMsgImageCalculator.Size calculateSizeInfo(String imgUrl) {
        // Background decoding, decode option 0 and TFS use; the orientation field is not set here.
        ChatMsgImageCalculator.ImageProperty property = ChatMsgImageCalculator.ImageProperty.build();
        property.buildIsBackGround(true);
        property.buildtDecodeOption(0);
        property.buildShouldNeedTfs(true);
        return computeImageSize(imgUrl, property);
    }

    /**
     * Starts from the boundary's maximum size. That value is returned unchanged when there is no
     * application, no media id, or a MediaIdEncodingException.
     */
    private static ChatMsgImageCalculator.Size computeImageSize(String imgUrl, ChatMsgImageCalculator.ImageProperty property) {
        Application application = DingtalkBase.getInstance().getApplication();
        ChatMsgImageCalculator.SizeBoundary boundary = ChatMsgImageCalculator.calculateSizeBound(application);
        ChatMsgImageCalculator.Size sizeResult = boundary.getMaxSize();
        if (application != null) {
            try {
                MediaId mediaId;
                // Either a media-id URI is parsed directly, or a media id is first extracted from
                // an http URL.
                if (MediaIdManager.isMediaIdUri(imgUrl)) {
                    mediaId = MediaIdManager.transferToMediaIdObj(imgUrl);
                    imgUrl = MediaIdManager.transferToHttpUrl(imgUrl);

                } else {
                    String media = MediaIdManager.transferToMediaIdFromUrl(imgUrl);
                    mediaId = MediaIdManager.transferToMediaIdObj(media);
                }
                if (mediaId != null) {
                    int width = 0;
                    int height = 0;
                    // For 90 or 270 degree rotation the stored sides are swapped. For example, a
                    // stored 400x300 image becomes width 300 and height 400.
                    switch (property.mOrientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            height = mediaId.getWidth();
                            width = mediaId.getHeight();
                            break;
                        default:
                            height = mediaId.getHeight();
                            width = mediaId.getWidth();
                    }
                    // The stored size is halved with integer division and then treated as dp.
                    // Example: width 801 becomes 400 dp, then goes through dp2px.
                    height = AndTools.dp2px(application, height / 2);
                    width = AndTools.dp2px(application, width / 2);
                    boundary = ChatMsgImageCalculator.calculateSizeBound(application);
                    ChatMsgImageCalculator.Size sizeCaculate = new ChatMsgImageCalculator.Size(width, height);
                    sizeResult = sizeCaculate;
                    if (boundary != null) {
                        // The size is first scaled to suit the boundary, then cut to the
                        // boundary's maximum size.
                        ChatMsgImageCalculator.Size suitableSize = ChatMsgImageCalculator.calculateSuitableSize(boundary, sizeCaculate);
                        int realWidth = suitableSize.getWidth();

                        sizeResult = ChatMsgImageCalculator.cutImage(boundary.getMaxSize(), suitableSize);
                    }
                }
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        return sizeResult;
    }

    /**
     * Returns an empty list when v is not a ListView. Otherwise the list holds one entry per
     * visible image row whose view is attached.
     */
    public static ArrayList<SwipeObject> getSwipeObjects(View v, int imageId) {
        ArrayList<SwipeObject> swipeObjects = new ArrayList<>();

        if (!(v instanceof ListView)) {
            return swipeObjects;
        }
        ListView listView = (ListView) v;

        ListAdapter adapter = listView.getAdapter();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        //getChildAt I  : parameter must be  0 <= index < getChildCount(), but is -1
        for (int index = firstVisiblePosition; index <= lastVisiblePosition; index++) {
            // Exceptions are swallowed per row, so a failing row is skipped and the loop
            // continues.
            try {
                Object o = adapter.getItem(index);
                Message message = null;
                // Adapter items may be a Message, a ChatDetailModel, or an IMsgModel whose tag is
                // a ChatDetailModel; other items give no message.
                if (o instanceof Message) {
                    message = (Message) o;
                } else if (o instanceof ChatDetailModel) {
                    message = ((ChatDetailModel) o).message;

                } else if (o instanceof IMsgModel) {
                    Object inner = ((IMsgModel) o).getTag();
                    if (inner instanceof ChatDetailModel) {
                        message = ((ChatDetailModel) inner).message;
                    }
                }
                if (message != null) {
                    // Only image or custom-emotion messages without an "e_id" extension are
                    // collected.
                    if (isImageMessage(message) && !hasEncryptionId(message)) {
                        // Adapter positions are converted to child indexes relative to the first
                        // visible row.
                        View childAt = listView.getChildAt(index - firstVisiblePosition);
                        if (childAt != null) {
                            View findViewById = childAt.findViewById(imageId);
                            SwipeObject swipeObject = SwipeUtils.getSwipeObject(message.messageId(), findViewById);
                            swipeObjects.add(swipeObject);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return swipeObjects;
    }

    private static boolean hasEncryptionId(Message message) {
        HashMap<String, String> extension = MessageExtraPropertiesUtils.getPhotoObject(message).extension;
        // Only the presence of the "e_id" key counts, not its value.
        if (extension != null && extension.get("e_id") != null) {
            return true;
        }

        return false;
    }

    private static boolean isImageMessage(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        int type = message.messageContent().type();
        // 2：图片，251：自定义表情
        return type == 2 || type == 251;
    }

    // 解析markdown图片地址，计算缩略图尺寸和展示模式
    public static MDImageInfo parseMDImageUrl(String url, Message message, Map<String, AuthMediaParam> authMediaMap, ImageStyle style) {
        // Returns null for an empty URL; every other path returns a filled MDImageInfo.
        if (TextUtils.isEmpty(url)) return null;
        String realUrl = url;
        String authMediaId = null;
        String authCode = null;
        if (null != authMediaMap) {
            // The auth map is keyed by the original markdown URL.
            AuthMediaParam authMedia = authMediaMap.get(url);
            if (null != authMedia) {
                authMediaId = authMedia.authMediaId;
                authCode = authMedia.authCode;
            }
        }
        // The auth media id replaces the URL only when the auth provider has auth enabled and an
        // id exists.
        if (IMEngine.getAuthProvider().useAuth() && !TextUtils.isEmpty(authMediaId)) {
            realUrl = authMediaId;
        }

        // A null style is treated as FIXED_URL. Only FIXED_URL resolves a media id; other styles
        // always use the 16:9 default size.
        if (style == null) style = ImageStyle.FIXED_URL;
        MDImageInfo imageInfo = new MDImageInfo();
        imageInfo.mdUrl = realUrl;
        imageInfo.displayMode = 0;
        if (message != null) {
            // Auth request parameters are set only when a message is given; otherwise they stay
            // null.
            imageInfo.requestParams = IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(message), authCode, message.extension());
        }
        Application application = DingtalkBase.getInstance().getApplication();
        ChatMsgImageCalculator.Size sizeCaculate = null;
        MediaId mediaId = null;
        // Conversion failures are only logged. If this happens, mediaId keeps whatever value it
        // had reached, possibly null.
        try {
            if (style == ImageStyle.FIXED_URL) {
                if (MediaIdManager.isMediaIdUri(realUrl)) {
                    mediaId = MediaIdManager.transferToMediaIdObj(realUrl);
                    realUrl = MediaIdManager.transferToHttpUrl(realUrl);
                } else {
                    String media = MediaIdManager.transferToMediaIdFromUrl(realUrl);
                    mediaId = MediaIdManager.transferToMediaIdObj(media);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaId != null && mediaId.getWidth() > 0 && mediaId.getHeight() > 0) {
            sizeCaculate = new ChatMsgImageCalculator.Size(mediaId.getWidth(), mediaId.getHeight());
            int maxWidth = application.getResources().getDimensionPixelOffset(R.dimen.im_md_content_width);
            // Keeps the aspect ratio at the content width. Example: 800x600 with maxWidth 300
            // gives height 600*300/800 = 225. A very wide image, such as 3000x5, gives 0 and drops
            // to the default.
            int maxHeight = sizeCaculate.getHeight() * maxWidth / sizeCaculate.getWidth();
            if (maxHeight > 0) {
                sizeCaculate = new ChatMsgImageCalculator.Size(maxWidth, maxHeight);
            } else {
                sizeCaculate = null;
            }
        }

        if (sizeCaculate == null) {
            int maxWidth = application.getResources().getDimensionPixelOffset(R.dimen.im_md_content_width);
            // Default 16:9 box: a content width of 320 gives height 180.
            sizeCaculate = new ChatMsgImageCalculator.Size(maxWidth, (int) ((float) maxWidth * 9 / 16));
        }
        imageInfo.originUrl = realUrl;
        boolean isLongEmotion = QuickPraiseController.getEmotionObjectType(realUrl) == 2;
        // Display mode 2 is set only for a GIF media id within the LayoutFactory GIF size limits;
        // otherwise the mode stays 0.
        if (mediaId != null && mediaId.getType() == MediaType.IMAGE_GIF &&
                mediaId.getHeight() <= LayoutFactory.MAX_GIF_RENDER_HEIGHT &&
                mediaId.getWidth() <= LayoutFactory.MAX_GIF_RENDER_WIDTH) {
            imageInfo.displayMode = 2;
        }
        // Emotion type 2 shows the GIF badge only when the image is not already rendered in mode
        // 2.
        if (isLongEmotion && imageInfo.displayMode != 2) {
            imageInfo.showGifIcon = true;
        }

        //用于加载的TFS地址
        TFSImageStrategy strategy = TFSImageStrategy.getInstance();
        // Non-GIF images load a strategy URL sized to the computed box; mode 2 loads the original
        // URL unchanged.
        if (imageInfo.displayMode != 2) {
            imageInfo.thumbUrl = strategy.adapte2PhoneFromDP(imageInfo.originUrl, sizeCaculate.getWidth(), sizeCaculate.getHeight());
        } else {
            imageInfo.thumbUrl = imageInfo.originUrl;
        }

        // Thumb dimensions always equal the computed box, whether scaled or default.
        imageInfo.thumbHeight = sizeCaculate.getHeight();
        imageInfo.thumbWidth = sizeCaculate.getWidth();
        return imageInfo;
    }
}
