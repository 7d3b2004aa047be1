/*
 * Sends a ShareInfo to the IM message forward page, either as a link with title, text and picture
 * or, for a ShareManager.ShareImageInfo, as a saved image file. share() is the entry point: plain
 * info goes straight to forwardToXueXiFriend on the calling thread. Image info first has its text
 * fields cleared, and its bitmap is written to disk on a pool thread. Two dictionary switches pick
 * where the image is saved, and the resulting path, or null, goes into the bundle under
 * share_pic_url_to_ding.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.tide.share.business.ShareInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.UUID;

/**
 * 描述：学习好友分享单元
 */
public class XueXiFriendShareUnit extends DTBaseShareUnit {

    /**
     * Query fragment that urlAddlwfrom appends to every URL this unit forwards.
     */
    private String lwFromParam = "lwfrom=user_xuexifriend";

    public XueXiFriendShareUnit(Context context){
        this(context, null, null);
    }

    public XueXiFriendShareUnit(Context context, String sharePosition){
        this(context, sharePosition, null);
    }

    public XueXiFriendShareUnit(Context context, String sharePosition, ShareListener shareListener){
        super(context, ShareUnitInfoFactory.createXueXiFriendInfo(context, sharePosition));
        setShareListener(shareListener);
    }

    @Override
    public void clean() {
        super.clean();
    }

    /**
     * 将bitmap保存到系统图库
     * @return sharePath
     */
    private String insertImageToMediaStore(Bitmap bitmap) {
        // Any Throwable from the insert is logged and leaves insertUrl null, which sends control
        // to the file-system fallback at the end.
        String insertUrl = null;
        if(mContext != null) {
            try {
                insertUrl = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, null, null);
            } catch(Throwable t) {
                TraceUtils.trace("share", null, StringUtils.getAppendString("[XueXiFriendShareUnit]MediaStore.Images.Media.insertImage failed, error=", t.getMessage()));
            }
        }

        // If the returned URI resolves to a path, that path is returned; an unresolvable URI or an
        // empty insert result falls back to BitmapUtils.saveShareBitmap as JPEG.
        if(!TextUtils.isEmpty(insertUrl)){
            Uri sharedUri = Uri.parse(insertUrl);
            if(sharedUri != null){
                String path = getImagePathFromUri(sharedUri);
                if(!TextUtils.isEmpty(path)){
                    return path;
                }else{
                    //降级用文件系统保存图片
                    TraceUtils.trace("share", null, StringUtils.getAppendString("share image getBitmapPath through saveShareBitmap"));
                    return BitmapUtils.saveShareBitmap(bitmap, mContext, Bitmap.CompressFormat.JPEG, false);
                }
            }else{
                return null;
            }
        }else{
            //降级用文件系统保存图片
            return BitmapUtils.saveShareBitmap(bitmap, mContext, Bitmap.CompressFormat.JPEG, false);
        }
    }

    private String getImagePathFromUri(Uri uri){
        String local = null;

        try{
            String uriScheme = uri.getScheme();
            // A file URI already holds the path; any other scheme is resolved by querying the
            // provider, and a FileNotFoundException from that query yields null.
            if(uriScheme.equals("file")){
                local = uri.getPath();
            }else{
                local = queryDataColumnPath(uri);
            }

        }catch(FileNotFoundException e){
        }

        return local;
    }

    //根据Uri查询_Data列，获取文件路径
    private String queryDataColumnPath(Uri uri) throws FileNotFoundException {
        String local = null;

        if(mContext != null){
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                // columnIndex starts at 1 and keeps that value when the _data column is missing,
                // so the first row's column 1 is read instead.
                int columnIndex = 1;
                try{
                    columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                }catch(IllegalArgumentException e){
                    TraceUtils.trace("share", null, StringUtils.getAppendString("cursor get default columnIndex 1"));
                }
                local = cursor.getString(columnIndex);
            }

            if(cursor != null){
                cursor.close();
            }
        }

        return local;
    }

    /**
     * save bitmap to cache dir
     * @param bitmap
     * @return
     */
    private String saveBitmapToCache(Bitmap bitmap) {
        // Each bitmap gets a fresh UUID name with a .jpg suffix at quality 100. The returned path
        // is rebuilt from the same directory and name rather than taken from saveBitmap.
        if (bitmap != null) {
            File cacheDir = FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication());
            String bitmapName = UUID.randomUUID().toString() + ".jpg";
            BitmapUtils.saveBitmap(cacheDir.getAbsolutePath(), bitmapName, bitmap, 100);
            return new File(cacheDir, bitmapName).getAbsolutePath();
        }
        return null;
    }

    /**
     * 分享图片
     * @param bitmap
     */
    private void shareBitmapImage(final Bitmap bitmap, final ShareInfo shareInfo) {
        ((com.alibaba.doraemon.threadpool.Thread)Doraemon.getArtifact("THREAD")).start(new Runnable() {

            @Override
            public void run() {
                String path = null;
                // save_img_to_cache defaults to true, so the cache route wins unless it is
                // switched off. The MediaStore route runs only when use_insert_media is also
                // enabled.
                if (AguaEntry.getInstance().getDictValue("share_image", "save_img_to_cache", true)) {
                    path = saveBitmapToCache(bitmap);
                } else {
                    if (AguaEntry.getInstance().getDictValue("share_image", "use_insert_media", false)) {
                        path = insertImageToMediaStore(bitmap);
                    } else {
                        path = BitmapUtils.saveBitmap(bitmap, mContext, Bitmap.CompressFormat.JPEG, false, false);
                    }
                }
                // Forwarding runs on this worker thread after saving. A null path simply leaves
                // the image key out of the bundle.
                forwardToXueXiFriend(shareInfo, path);
            }
        });
    }

    /**
     * 转发到学习好友
     * @param shareInfo
     * @param imgPath 截图
     */
    private void forwardToXueXiFriend(ShareInfo shareInfo, String imgPath) {
        Bundle bundle = new Bundle();
        bundle.putInt("choose_mode", 0);
        // getRealUrlIfExist with the key friend_url supplies the base URL, which then gets the
        // lwfrom fragment and the qg channel marker, in that order.
        String rUrl = getRealUrlIfExist(shareInfo,"friend_url");
        rUrl = urlAddlwfrom(rUrl, lwFromParam);
        rUrl = urlAddShareToChannel(rUrl, "qg");
        bundle.putString("share_url", rUrl);
        bundle.putString("share_pic_url", shareInfo.getPictureUrl());
        bundle.putString("share_title", shareInfo.getTitle());
        bundle.putString("share_text", shareInfo.getContent());
        bundle.putString("im_navigator_from", "share");
        if (!TextUtils.isEmpty(imgPath)) {
            bundle.putString("share_pic_url_to_ding", imgPath);
        }
        bundle.putBoolean("from_share", true);
        if (shareInfo.getExtention() != null) {
            // bundle 需要Serializable 类型
            HashMap<String, String> extension = (HashMap<String, String>)shareInfo.getExtention();
            bundle.putSerializable("key_solo_ext", extension);
        }
        if (mContext != null) {
            IMInterface.getInterfaceImpl().nav2MsgForwardPage(mContext, null, bundle);
        }
    }

    @Override
    public void share(ShareInfo shareInfo) {
        TraceUtils.trace("share", null, "[XueXiFriendShareUnit] share clicked");

        //nullcheck
        if(shareInfo == null){
            TraceUtils.trace("share", null, "[XueXiFriendShareUnit] shareInfo is null, cancelShare");
            return;
        }

        super.share(shareInfo);

        // Image shares drop the title, content and link URL so that only the picture travels.
        // Because the save runs on another thread, share returns before the forward page opens.
        if(shareInfo instanceof ShareManager.ShareImageInfo) {
            // share bitmap to xue xi friend, not set title content linkurl
            shareInfo.setTitle(null);
            shareInfo.setContent(null);
            shareInfo.setLinkUrl(null);
            shareBitmapImage(((ShareManager.ShareImageInfo) shareInfo).getBitmap(), shareInfo);
        } else {
            forwardToXueXiFriend(shareInfo, null);
        }
    }
}
