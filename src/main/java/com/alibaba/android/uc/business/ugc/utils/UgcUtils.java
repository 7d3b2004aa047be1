/*
 * Static helpers for the video publishing screens, with no instance state. They build the
 * publish-records URL and open it, then clear the task service's new-failure flag. They send and
 * listen for per-channel failure reminders over a local broadcast; the sender and the registering
 * side build the action from the same format, so both must change together. Other helpers merge a
 * server-sent form configuration over built-in defaults, read video size and MIME type, save a
 * cover bitmap as a JPEG media item, compute centered crop rectangles, and set up input filters,
 * protocol link text and enlarged touch areas.
 */
package com.alibaba.android.uc.business.ugc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.TouchDelegate;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.CircleUtil;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.MemoryUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.calteno.open.feeds.model.innermodel.container.ExtPubInfo;
import com.calteno.open.feeds.model.innermodel.container.PubProtocolInfo;
import com.calteno.open.feeds.model.innermodel.container.PubProtocolItem;
import com.calteno.open.feeds.model.innermodel.container.VideoFormItem;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 类描述: 发布视频辅助类
 * <p>
 */
public class UgcUtils {

    /*
     * 获取发布记录地址
     * */
    private static final String getPubRecordsUrl(int level1Id, int level2Id){
        // Release builds, or a contact dev mode set to online, select the production host; every
        // other setup uses the pre-release host.
        boolean isOnline = Doraemon.getRunningMode() == Doraemon.MODE_RELEASE
                || InterfaceFactory.getInstance().getInterface(
                ContactInterface.class).getDevMode() == ContactInterface.DEV_ONLINE;

        // 日常使用pre
        String baseUrl = isOnline ? "https://article.example" : "https://pre-article.example";
        String childUrl = "";
        // Only level2Id 2 or 4 adds a page path; any other value leaves childUrl empty, so the
        // bare host URL is returned. For example, level2Id 4 in a release build yields the
        // production host plus the record page path.
        switch (level2Id){
            case 2 : {
                childUrl = "/circle/school/user/contents/index.html?study_style_id=feeds_wm_list";
                break;
            }
            case 4 : {
                childUrl = "/circle/school/user/record/index.html?study_style_id=feeds_wm_list";
                break;
            }
            default:;
        }
        return baseUrl + childUrl;
    }

    /*
     * 追加输入框过滤器
     * */
    public static void appendInputFilter(@NonNull EditText editText, @NonNull InputFilter filter) {
        InputFilter[] oldFilters = editText.getFilters();

        // An empty filter array takes the short path and installs the single filter.
        if (oldFilters.length == 0) {
            editText.setFilters(new InputFilter[] {filter});
            return;
        }

        boolean contain = false;
        // Matching is by exact runtime class, not instanceof, so a subclass of an existing filter
        // is appended rather than swapped in. Every matching slot is overwritten, not just the
        // first. The array from getFilters is changed directly and then passed back to setFilters.
        for (int i = 0; i < oldFilters.length; i++) {
            if (filter.getClass() == oldFilters[i].getClass()) {
                oldFilters[i] = filter;
                contain = true;
            }
        }

        if (contain) {
            editText.setFilters(oldFilters);
            return;
        }

        // No filter of that class existed, so copy into an array one longer and put the new filter
        // last, keeping the existing order. For example, [LengthFilter(10)] plus an AllCaps filter
        // becomes [LengthFilter(10), AllCaps].
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        newFilters[oldFilters.length] = filter;

        editText.setFilters(newFilters);
    }

    @NonNull
    private static UgcMediaContentItem createThumbnailItem(@NonNull Bitmap thumbnail, String outputFileName) {
        UgcMediaContentItem item = new UgcMediaContentItem();
        item.type = 0;

        item.width = thumbnail.getWidth();
        item.height = thumbnail.getHeight();

        File file = new File(outputFileName);
        item.filePath = outputFileName;
        item.fileSize = file.length();
        item.fileName = file.getName();
        item.format = "jpg";

        return item;
    }

    /*
     * 发送未读反馈
     * */
    public static void broadcastFailReminder(Context context, int l1Id, int l2Id) {
        // The action embeds both ids, e.g. ids 3 and 2 give action_feeds_ugc_fail_reminder_3_2. It
        // must stay identical to the format in registerFailReminderReceiver, or receivers never
        // match. LocalBroadcastManager delivers only inside this process.
        Intent intent = new Intent(String.format("action_feeds_ugc_fail_reminder_%s_%s", l1Id, l2Id));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 释放内存缓存
     */
    public static void checkAndReleaseMemory() {
        // maxMemory is in bytes, and shifting right by 10 turns it into kilobytes. The second
        // value from getHeapDalvik is divided by it: for example, 190000 over a 256000 KB limit
        // gives about 0.74, which is above 0.7 and clears the image loader's memory cache.
        long heapMax = Runtime.getRuntime().maxMemory() >> 10;
        long[] heaps = MemoryUtil.getHeapDalvik();
        float ratio = (heaps[1] * 1.0F) / (heapMax * 1.0F);
        if (ratio > 0.7) {
            ImageKnife.getLoader().clearMemoryCache(Foundation.getApplication());
        }
    }

    /**
     * 解密token
     *
     * @param value 需解密的加密字符
     * @return 返回解密字符
     */
    public static final String decryptTokenInfo(String value) {
        // Empty input, a missing security manager or a missing static encryption component all
        // return null instead of throwing, so callers must handle null.
        if (StringUtil.isEmpty(value)) {
            return null;
        }
        final SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(Foundation.getApplication());
        if (securityGuardManager == null) {
            return null;
        }
        final IStaticDataEncryptComponent component = securityGuardManager.getStaticDataEncryptComp();
        if (component == null) {
            return null;
        }
        final String key = "YOUR_SECURITY_KEY_";
        final int policyId = 18;
        final String staticKey = key + "ANDROID";
        // Decryption uses a fixed policy id and a key built by appending a platform suffix to the
        // prefix; the component's result is returned as is.
        return component.staticSafeDecrypt(policyId, staticKey, value);
    }

    /*
     * 获取短视频类型
     * */
    public static final int getShortItemType(List<UgcMediaContentItem> mediaContentItemList) {
        // A null or empty list yields 65, the same code as a list whose first item has type 0.
        // Only the first item's type is read, and any other value gives 67.
        if (CollectionUtil.isEmpty(mediaContentItemList)) {
            return 65;
        }

        int firstItemType = mediaContentItemList.get(0).type;
        return firstItemType == 0 ? 65 : 67;
    }

    /*
     * 获取自动生成视频封面裁剪区域
     * */
    @NonNull
    public static Rect getVideoCoverClipRegion(int width, int height, float targetRatio) {
        // Crops a centered rectangle by trimming equal margins from both sides of one dimension;
        // the int cast applies to the difference before the shift halves it.
        Rect rect = new Rect();
        if (width > height) {
            // Example: 1920x1080 with ratio 1.5 gives 1920 >= 1620, so leftBound = 300 >> 1 = 150
            // and the rect is (150, 0, 1770, 1080).
            if (width >= height * targetRatio) {
                // 宽是短边计算裁剪宽度
                int leftBound = (int) (width - height * targetRatio) >> 1;
                rect.set(leftBound, 0, width - leftBound, height);
            } else {
                // 高是短边计算剪切高度
                int topBound = (int) (height - width / targetRatio) >> 1;
                rect.set(0, topBound, width, height - topBound);
            }
        } else {
            // Portrait or square input compares height with width times the ratio. For 1080x1920
            // with ratio 1.5, 1920 >= 1620, so topBound is 150 and the rect is (0, 150, 1080,
            // 1770).
            if (height >= width * targetRatio) {
                // 高是短边计算剪切高度
                int topBound = (int) (height - width * targetRatio) >> 1;
                rect.set(0, topBound, width, height - topBound);
            } else {
                // 宽是短边计算裁剪宽度
                int leftBound = (int) (width - height / targetRatio) >> 1;
                rect.set(leftBound, 0, width - leftBound, height);
            }
        }

        return rect;
    }

    /*
     * 或者当前短视频表单信息
     * */
    @NonNull
    public static ExtPubInfo getVideoFormInfo(int bizType, String bizValue) {
        // Built-in defaults: the short-video form has title, ref_info, author name and phone
        // fields plus a protocol link. The long-video form, used for bizType 4, has only a title
        // and an optional author name.
        String shortVideoDefaultConfigJson = "{\n" +
                "    \"page_title\": \"视频投稿\",\n" +
                "    \"release_text\": \"提交\",\n" +
                "    \"video_form\":{\n" +
                "        \"form_items\":{\n" +
                "            \"title\":{\n" +
                "                \"title\":\"\",\n" +
                "                \"max_len\":100,\n" +
                "                \"min_len\":2,\n" +
                "                \"hint\":\"填写标题2-100字（必填）\",\n" +
                "                \"required\":true,\n" +
                "                \"check_tips\": \"标题长度不能少于2个字\"\n" +
                "            },\n" +
                "            \"ref_info\":{\n" +
                "                \"title\":\"\",\n" +
                "                \"max_len\":0,\n" +
                "                \"min_len\":0,\n" +
                "                \"hint\":\"\",\n" +
                "                \"required\":true\n" +
                "            },\n" +
                "            \"author_name\":{\n" +
                "                \"title\":\"视频作者\",\n" +
                "                \"max_len\":100,\n" +
                "                \"min_len\":1,\n" +
                "                \"hint\":\"请输入视频作者（必填）\",\n" +
                "                \"required\":true\n" +
                "            },\n" +
                "            \"author_phone\":{\n" +
                "                \"title\":\"联系电话\",\n" +
                "                \"max_len\":11,\n" +
                "                \"min_len\":11,\n" +
                "                \"hint\":\"请输入手机号码（必填）\",\n" +
                "                \"required\":true,\n" +
                "                \"check_tips\": \"手机号格式错误\"\n" +
                "            }\n" +
                "        },\n" +
                "        \"protocol_info\":{\n" +
                "            \"hint\":\"已阅读并同意\",\n" +
                "            \"items\":[\n" +
                "                {\n" +
                "                    \"title\":\"《“示例平台”用户内容创作协议》\",\n" +
                "                    \"url\":\"https://im-pages.example/agreement/content-creation/index.html?showmenu=false\"\n" +
                "                }\n" +
                "            ]\n" +
                "        }\n" +
                "    }\n" +
                "}";

        String longVideoDefaultConfigJson = "{\n" +
                "    \"page_title\": \"视频发布\",\n" +
                "    \"release_text\": \"发布\",\n" +
                "    \"video_form\": {\n" +
                "        \"form_items\": {\n" +
                "            \"title\": {\n" +
                "                \"title\": \"\",\n" +
                "                \"max_len\": 100,\n" +
                "                \"min_len\": 1,\n" +
                "                \"hint\": \"请填写视频名称（1-100字）\",\n" +
                "                \"required\": true,\n" +
                "                \"check_tips\": \"视频名称不得少于1个字\"\n" +
                "            },\n" +
                "            \"author_name\": {\n" +
                "                \"title\": \"视频作者\",\n" +
                "                \"max_len\": 100,\n" +
                "                \"min_len\": 1,\n" +
                "                \"hint\": \"请输入视频作者\",\n" +
                "                \"required\": false\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "}";

        // The default for the chosen bizType is parsed again on every call, so no defaults object
        // is shared between calls. Only bizType 4 falls back to the config manager when no value
        // is passed.
        ExtPubInfo shortVideoPubInfo = GsonUtil.parse(bizType == 4 ? longVideoDefaultConfigJson : shortVideoDefaultConfigJson, ExtPubInfo.class);
        if(bizType == 4 && StringUtil.isEmpty(bizValue)){
            // 百灵发布的配置项
            bizValue = UgcConfigManager.getBailingFormConfig();
        }

        // 解析线上配置信息
        ExtPubInfo onlinePubInfo = StringUtil.isNotEmpty(bizValue) ? GsonUtil.parse(bizValue, ExtPubInfo.class) : null;

        // 过滤不完全信息
        if (onlinePubInfo == null || onlinePubInfo.videoFormInfo == null || CollectionUtil.isEmpty(onlinePubInfo.videoFormInfo.formItems)) {
            // A missing server config, or one with no form info or no items, returns the defaults
            // unchanged. A config with any item replaces the defaults entirely and only has its
            // gaps filled below.
            return shortVideoPubInfo;
        }

        // A blank page title or submit text is taken from the defaults.
        if (StringUtil.isEmpty(onlinePubInfo.pageTitle)) {
            // 使用默认
            onlinePubInfo.pageTitle = shortVideoPubInfo.pageTitle;
        }

        if (StringUtil.isEmpty(onlinePubInfo.submitBtnText)) {
            // 使用默认
            onlinePubInfo.submitBtnText = shortVideoPubInfo.submitBtnText;
        }

        // 遍历设置属性值
        Set<String> keys = shortVideoPubInfo.videoFormInfo.formItems.keySet();
        // Only keys present in the defaults are patched. An online item takes the default title,
        // hint and checkTips when they are blank, and the default maxLen when it is zero or
        // negative. minLen and required stay as the server sent them, ref_info is skipped, and
        // keys only the server sends are returned untouched. For example, a short-video title item
        // with maxLen 0 gets maxLen 100.
        for (String key : keys) {
            VideoFormItem onlineItem = onlinePubInfo.videoFormInfo.formItems.get(key);
            VideoFormItem defaultItem = shortVideoPubInfo.videoFormInfo.formItems.get(key);
            if (onlineItem == null || "ref_info".equals(key)) {
                continue;
            }

            if (StringUtil.isEmpty(onlineItem.title)) {
                // 使用默认
                onlineItem.title = defaultItem.title;
            }

            if (StringUtil.isEmpty(onlineItem.hint)) {
                // 使用默认
                onlineItem.hint = defaultItem.hint;
            }

            if (onlineItem.maxLen <= 0) {
                // 使用默认
                onlineItem.maxLen = defaultItem.maxLen;
            }

            if (StringUtil.isEmpty(onlineItem.checkTips)) {
                // 使用默认
                onlineItem.checkTips = defaultItem.checkTips;
            }
        }

        shortVideoPubInfo.videoFormInfo.formItems.clear();

        return onlinePubInfo;
    }

    /**
     * 获取文件mimeType
     *
     * @param path 文件地址
     * @return mime type
     */
    public static String getVideoMimeType(@NonNull String path) {
        // 获取最后一个点的位置
        int dotIndex = path.lastIndexOf(".");
        // No dot, or a trailing dot as in clip., yields an empty string. Otherwise the text after
        // the last dot is looked up, e.g. clip.mp4 gives mp4 and then video/mp4. MimeTypeMap
        // returns null for an unknown extension, so callers may get either empty or null.
        if (dotIndex < 0) {
            return "";
        }
        /* 获取文件的后缀名*/
        String end = dotIndex < path.length() - 1 ? path.substring(dotIndex + 1) : "";
        if (end.length() > 0) {
            // 在MIME和文件类型的匹配表中找到对应的MIME类型
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        } else {
            return "";
        }
    }

    /*
     * 获取视频宽高
     * */
    @NonNull
    public static Point getVideoSize(@NonNull String videoPath) {
        // This overload owns the retriever and releases it in finally even when reading fails; a
        // failure while releasing is reported through AssertUtil and not rethrown.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            return getVideoSize(retriever, videoPath);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
        }
    }

    /*
     * 获取视频宽高
     * */
    @NonNull
    public static Point getVideoSize(@NonNull MediaMetadataRetriever retriever, String path) {
        // The caller's retriever is not released here. An empty path or any exception leaves (0,
        // 0), so a zero size signals failure instead of an exception.
        Point videoSize = new Point();

        if (StringUtil.isEmpty(path)) {
            return videoSize;
        }

        try {
            retriever.setDataSource(path);

            // 获取视频旋转角度
            int rotation = NumberUtil.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Rotation 90 or 270 swaps the stored width and height so the result matches the
            // displayed orientation: a 1920x1080 stream tagged 90 returns (1080, 1920).
            if (rotation == 90 || rotation == 270) {
                // 计算旋转后的作为宽高
                videoSize.x = NumberUtil.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                videoSize.y = NumberUtil.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } else {
                videoSize.x = NumberUtil.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoSize.y = NumberUtil.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        } 

        return videoSize;
    }

    /**
     * 检查当前网络状态
     */
    public static final boolean isNetworkValid() {
        // When offline, this shows a short toast and returns false, so callers only need to stop.
        // The toast appears on each failed check.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips), Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * 是否为空字符串
     *
     * @param str
     * @return true为空
     */
    public static boolean isStrEmpty(String str) {
        // Null, empty and whitespace-only strings count as empty. The full-width space is turned
        // into an ASCII space first because trim only strips characters up to U+0020, so a string
        // of two full-width spaces returns true.
        if (null == str || 0 == str.length()) {
            return true;
        } else {
            if (0 == str.replace("　", " ").trim().length()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断当前类型是否为视频类型
     *
     * @param shortVideoType 短视频类型
     * @return 是视频格式
     */
    public static final boolean isVideo(int shortVideoType) {
        // Only codes 67 and 30 count as video; 67 is also what getShortItemType returns when the
        // first item's type is not 0.
        return (67 == shortVideoType
                || 30 == shortVideoType);
    }

    /*
     * 打开发布记录
     * */
    public static final void openPubRecords(@NonNull Context context, int l1Id, int l2Id){
        // Opens the record page, then clears the task service's new-failure flag for the same l1Id
        // and l2Id, in that order.
        CircleUtil.openUrl(getPubRecordsUrl(l1Id, l2Id),context);
        // 重新设置新任务标志为false
        Services.get(IUgcTaskService.class).resetHasNewFailWithoutPubPage(l1Id, l2Id);
    }

    /*
     * 注册反馈监听
     * */
    public static void registerFailReminderReceiver(Context context, BroadcastReceiver receiver, int l1Id, int l2Id) {
        // A null context or receiver is ignored. The action must match broadcastFailReminder's
        // format exactly, and a receiver registered again with other ids listens to each of those
        // actions.
        if (context != null && receiver != null) {
            // 注册反馈
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(String.format("action_feeds_ugc_fail_reminder_%s_%s", l1Id, l2Id));
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        }
    }

    /*
     * 反注册反馈监听
     * */
    public static void unregisterFailReminderReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        // Unregistering removes the receiver from every action it was registered for, so no ids
        // are needed; null arguments are ignored.
        if (context != null && broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
    }

    /*
     * 存储视频封面
     * */
    @NonNull
    public static Pair<UgcMediaContentItem, String> saveVideoThumbnail(Bitmap bitmap, String baseDir) {
        // Returns (item, null) on success and (null, message) on any failure, so callers check the
        // first value rather than catch exceptions.
        if (StringUtil.isEmpty(baseDir)) {
            return new Pair<>(null, "base dir empty");
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return new Pair<>(null, "bitmap is " + (bitmap == null ? "null" : "recycled"));
        }

        FileOutputStream fos = null;
        // A random UUID plus the current millis makes each name distinct, e.g.
        // baseDir/uuid_millis.jpg, so earlier covers are not overwritten.
        String outputFileName = new StringBuilder(baseDir).append(File.separator)
                .append(UUID.randomUUID())
                .append("_")
                .append(System.currentTimeMillis())
                .append(".jpg").toString();
        try {
            fos = new FileOutputStream(outputFileName);
            // Quality 100 is the highest JPEG quality. The item is built after compress so that
            // its fileSize reads the written file, and the stream is closed in finally on both the
            // success and error paths.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            return new Pair<>(createThumbnailItem(bitmap, outputFileName), null);
        } catch (Exception e) {
            AssertUtil.fail(e);
          return new Pair<>(null, e.getLocalizedMessage());
        } finally {
            IOUtil.safeClose(fos);
        }
    }

    /*
     * 视频发布协议
     * */
    public static void setPubProtocolString(@NonNull PubProtocolInfo pubProtocolInfo, @NonNull TextView textView) {
        // LinkMovementMethod routes taps to the ClickableSpans, and a transparent highlight hides
        // the color a tapped span would otherwise show.
        textView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);

        // comebine string
        String hint = pubProtocolInfo.hint;
        SpannableStringBuilder spanHint = new SpannableStringBuilder(hint);

        // Each title is appended as a red, non-underlined clickable span that opens its url in a
        // web view, followed by a one-character separator.
        for (final PubProtocolItem item : pubProtocolInfo.items) {
            spanHint.append(item.title, new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebViewInterface.getInterfaceImpl().
                            nav2WebView(widget.getContext(), item.url, "");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResHelper.getColor(R.color.common_default_red_color));
                    ds.setUnderlineText(false);
                }
            }, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanHint.append("和");
        }

        // With items present, cutting one char drops the last separator: a hint plus titles A and
        // B shows as hint A和B. With an empty list, the plain hint is shown.
        textView.setText(CollectionUtil.isEmpty(pubProtocolInfo.items) ? spanHint : spanHint.subSequence(0, spanHint.length() - 1));
    }

    /*
     * 扩大父布局点击边界
     * */
    public static void setTouchDelegate(@NonNull final View parent, @NonNull final View child, final int dx) {
        // Posted to the parent's queue so it runs after layout, when getHitRect gives the child's
        // real bounds in parent coordinates.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                child.getHitRect(rect);

                // Each side grows by dx pixels, e.g. (100, 100, 140, 140) with dx 20 becomes (80,
                // 80, 160, 160). A parent holds only one TouchDelegate, so calling this for
                // another child replaces the earlier one.
                rect.top -= dx;
                rect.bottom += dx;
                rect.left -= dx;
                rect.right += dx;

                TouchDelegate delegate = new TouchDelegate(rect, child);
                parent.setTouchDelegate(delegate);
            }
        });

    }

}
