/*
 * Adds contacts passed from a page to the device address book, after downloading their avatar
 * images. add validates the input, stores one entry per contact, and starts one download for each
 * distinct avatar URL. AvatarResponseReceiver runs on a new thread for each finished download,
 * copies the image bytes into the matching entries, and removes the URL from the pending set. The
 * thread that empties the set inserts every entry and answers the stored callback. mAddCallbackId
 * acts as a busy flag: while it is set, new add calls are refused, and every finishing path clears
 * it.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.Manifest;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.dingtalk.telebase.TelPhoneContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.JsonListParser;
import unnamed.PhoneContactEntry;

public class PhoneContact extends Plugin {
    /**
     * Non-empty while an add request is in progress; it holds the callback ID that receives the
     * final result.
     */
    private String mAddCallbackId;
    private AvatarResponseReceiver mResponseReceiver;
    /**
     * Avatar URLs whose downloads have not finished yet; a URL shared by several contacts is
     * downloaded only once.
     */
    private Set<String>            mAvatarUrlDownloadSet = new HashSet<String>();
    /**
     * Contacts of the current request, filled by add and read by the download threads.
     */
    private List<PhoneContactEntry>   mPhoneContactEntries = new ArrayList<PhoneContactEntry>();

    @Override
    public void onCreate() {
        mResponseReceiver = new AvatarResponseReceiver();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        mAddCallbackId = null;
        mResponseReceiver = null;
        super.onDestroy();
    }

    /**
     * Returns true only when this call removed the URL and left the set empty. That way, exactly
     * one finishing download starts the insert, and a repeated completion for a URL already
     * removed returns false.
     */
    private boolean removeAvatarUrl(String url) {
        synchronized (mAvatarUrlDownloadSet) {
            return mAvatarUrlDownloadSet.remove(url) && mAvatarUrlDownloadSet.isEmpty();
        }
    }

    /**
     * 添加手机通讯录联系人
     * 参数 phoneContacts: json array, 需要添加的联系人的信息（name、phones、avatar）
     */
    @NeedsPermission(Manifest.permission.WRITE_CONTACTS)
    @PluginAction(async = true)
    public ActionResponse add(ActionRequest req) {
        CallbackFactory.getInstance().commitCountEvent("SmartWork", "addContact", 1.0);

        // Only one add may run per plugin instance; a second call before the first finishes gets
        // error 3.
        if (!TextUtils.isEmpty(mAddCallbackId)) {
            return  new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invocation is limited"));
        }
        mAddCallbackId = req.callbackId;
        try {
            JSONArray jsonArray = req.args.optJSONArray("phoneContacts");
            if (jsonArray != null) {
                // Entries from an earlier request are discarded before parsing the new one.
                mPhoneContactEntries.clear();
                boolean hasAvatar = false;
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    if(jsonObject != null){
                        PhoneContactEntry localContactNewObject = new PhoneContactEntry();
                        localContactNewObject.name = jsonObject.getString("name");
                        localContactNewObject.phones = JsonListParser.parseList(jsonObject.getString("phones"), String.class);

                        // One contact with an empty name or no phones rejects the whole request
                        // with error 2, and nothing is inserted.
                        if(TextUtils.isEmpty(localContactNewObject.name) || localContactNewObject.phones == null || localContactNewObject.phones.size() == 0){
                            mAddCallbackId = null;
                            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, ""));
                        }

                        String avatar = jsonObject.optString("avatar");
                        localContactNewObject.avatarUrl = avatar;
                        mPhoneContactEntries.add(localContactNewObject);
                        // Only contacts that have an avatar URL add to the pending set; the others
                        // are inserted with no photo bytes.
                        if (!TextUtils.isEmpty(avatar)) {
                            hasAvatar = true;
                            if (!mAvatarUrlDownloadSet.contains(avatar)) {
                                mAvatarUrlDownloadSet.add(avatar);
                            }
                        }
                    }
                }
                // A download is started for every URL in the set; the insert waits until all of
                // them have finished.
                if (hasAvatar) {
                    for (final String url : mAvatarUrlDownloadSet) {
                        final com.alibaba.doraemon.request.Request request1 = (com.alibaba.doraemon.request.Request) Doraemon.getArtifact("REQUEST");
                        request1.setCacheKey(url).setRequestUrl(url).setPriority(Priority.LOW).setResponseReceiver(mResponseReceiver);
                        request1.start();
                    }
                } else {
                    // Without any avatar, nothing runs asynchronously, so success is reported at
                    // once and the busy flag is cleared.
                    callback(new ActionResponse(ActionResponse.Status.OK, ""), mAddCallbackId);
                    mAddCallbackId = null;
                }
            } else {
                // A missing or non-array phoneContacts argument is rejected with error 2.
                mAddCallbackId = null;
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAddCallbackId = null;
            // Parse failures, such as a missing name key, also clear the busy flag so later calls
            // are not blocked.
            return  new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, ""));
        }
        // For the async path the real result arrives later through mAddCallbackId.
        return ActionResponse.furtherResponse();
    }

    /**
     * 头像下载完成后，在新线程中写入联系人
     */
    class AvatarResponseReceiver implements ResponseReceiver {

        @Override
        public void onRequestStarted(com.alibaba.doraemon.request.Request request) {
        }

        @Override
        public void onRequestFinsh(final com.alibaba.doraemon.request.Request request, final Response response) {
            // A completion without a request or response is ignored; its URL stays pending.
            if (null == request || null == response) {
                return;
            }
            // Reading the body and writing contacts run off the callback thread.
            DisplayUtils.newThread("PhoneContact").start(new Runnable() {
                @Override
                public void run() {
                    String url = request.getRequestUrl();
                    if (!TextUtils.isEmpty(url)) {
                        boolean lastOne;
                        if (response.isSuccess()) {//下载成功
                            RequestInputStream responseBody = null;
                            try {
                                responseBody = response.getResponseBody();
                                // Every entry that shares this avatar URL gets the downloaded
                                // bytes.
                                for (PhoneContactEntry object : mPhoneContactEntries) {
                                    if (object != null && url.equals(object.avatarUrl)) {
                                        object.avatarBytes = responseBody.toBytes();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (responseBody != null) {
                                    try {
                                        responseBody.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Removal runs in finally, so a failure while reading the body
                                // still counts this download as done.
                                lastOne = removeAvatarUrl(url);
                            }
                        } else {
                            // A failed download also counts as done, and its contacts are inserted
                            // without a photo.
                            lastOne = removeAvatarUrl(url);
                        }
                        if (lastOne) {
                            //无需再下载，开始插入
                            if (mPhoneContactEntries != null ) {
                                int successCount = 0;
                                for (PhoneContactEntry object : mPhoneContactEntries) {
                                    if (object != null && !TextUtils.isEmpty(object.name) && null != object.phones && !object.phones.isEmpty() ) {
                                        TelPhoneContactInterface.getInterfaceImpl().addContactWithPhoto(object.name, object.avatarBytes, null, object.phones, null, null, null);
                                        successCount++;
                                    }
                                }
                                // OK only when every entry passed the name and phones check and
                                // was handed to the insert call; otherwise ERROR.
                                if (successCount == mPhoneContactEntries.size()) {
                                    callback(new ActionResponse(ActionResponse.Status.OK, ""), mAddCallbackId);
                                } else {
                                    callback(new ActionResponse(ActionResponse.Status.ERROR, ""), mAddCallbackId);
                                }
                                // Clearing the flag here lets the next add call proceed.
                                mAddCallbackId = null;
                            }
                        }
                    }

                }
            });
        }

        @Override
        public void onProgressChange(com.alibaba.doraemon.request.Request request, long done, long total) {
        }
    }

}
