/*
 * Fragment that builds an editing form from a JSON config (single-line fields from "fieldList"
 * plus a rich "editor" body that can hold inline images), checks it on finish and reports the
 * result. The host activity creates it with newInstance, and onCreate parses the config before
 * onCreateView builds the views from it. editDone copies the typed values back into the same
 * JSONObject. If the body holds local images without a server URL, they are queued and uploaded on
 * a worker thread. UploadCounter collects the upload callbacks and finishes the flow later: it
 * swaps in the server URLs, saves the config and sends a local broadcast. imageItems is shared by
 * the UI thread, the span-removal hooks and the upload thread.
 */
package com.alibaba.android.rimet.biz.enterprise.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ImageUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.span.NoteImageSpan;
import com.alibaba.android.dingtalkbase.widgets.views.NoteEditText;
import com.alibaba.android.rimet.widget.BaseFragment;
import com.alibaba.android.rimet.widget.MessageDivider;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.MessageSender;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.upload.UploadObserver;
import com.alibaba.wukong.upload.UploadService;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Also implements View.OnClickListener, but onClick is empty.
 */
public class EditorFragment extends BaseFragment implements View.OnClickListener{
    public static final String ACTION_TYPE_CONTINUE = "continue";
    public static final String ACTION_TYPE_COMMIT = "commit";
    /**
     * Operation value broadcast when compression or upload of any image fails; that broadcast
     * carries no URL.
     */
    public static final String ACTION_TYPE_SENDIMAGEFAILED = "failedtosendimage";
    /**
     * Intent extra keys used by broadcastResult; the "url" key is also written back into the
     * config's action object.
     */
    public static final String ACTION_ARGS_URL = "url";
    public static final String ACTION_ARGS_OPT = "operation";
    static final String TAG = EditorFragment.class.getSimpleName();
    enum ActionType{
        COMMIT,
        CONTINUE
    }
    /**
     * Payload of the done broadcast: the operation string and, only for "continue", the URL built
     * by buildUrl.
     */
    public class Action{
        public String mOperation;
        public String mUrl;
    }
    NoteEditText contentEditor;

    private LinearLayout fieldContainer;
    /**
     * One EditText per non-null fieldList entry, in config order; validateFields reads them by the
     * same index.
     */
    private List<EditText> fieldEditors;

    /**
     * Parsed from the "json" argument in onCreate and updated in place: field values, the editor
     * value and action.url are written into it before it is saved.
     */
    private JSONObject jsonConfig;

    private boolean editable = false;

    OnFragmentInteractionListener listener;
    /**
     * 负责将多张图片上传完毕之后， 统一把服务器域名返回给后端
     */
    private MessageSender messageSender = PhotoMagician.getMessageSender();
    /**
     * True while an upload batch is being prepared or waited on; enqueueUpload starts a new worker
     * thread only when it is false.
     */
    private boolean uploading = false;
    /**
     * Keyed by the image path string given to addAttachment; the map is synchronized because the
     * main thread adds entries, span removal deletes them and the upload thread reads them.
     */
    Map<String, UploadItem> imageItems = Collections.synchronizedMap(new HashMap<String, UploadItem>());
    private LinkedBlockingQueue<UploadItem> uploadQueue = new LinkedBlockingQueue<>();
    /**
     * Used to show toasts from the upload thread and callback threads.
     */
    protected Handler mUIHandler = new Handler(Looper.getMainLooper());
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            startUploads();
        }
    };
    /**
     * Saves the whole config under action.localKey (overwriting) on a background thread, then
     * broadcasts the outcome; with no "action" object nothing is saved or broadcast.
     */
    private void sendResult(){
        // 把内容保存起来（覆盖方式）
        final JSONObject actionObj = jsonConfig.optJSONObject("action");
        if(null != actionObj){
            final String localKey = actionObj.optString("localKey");
            if(!TextUtils.isEmpty(localKey)){
                AndTools.createThread(EditorFragment.class.getName()).start(new Runnable() {
                    @Override
                    public void run() {
                        ContactInterface.getInterfaceImpl().insertOrReplaceJson(localKey, jsonConfig.toString());
                    }
                });

            }
            // 把URL等数据广播出去
            broadcastResult(buildAction(actionObj));
            RimetLog.d(TAG, "Final Result：" + jsonConfig.toString());
        }
    }
    /**
     * The broadcast goes through LocalBroadcastManager with EditorActivity.ACTION_EDITOR_DONE, so
     * only receivers in this process get it.
     */
    private void broadcastResult(Action action) {
        Intent intent = new Intent(EditorActivity.ACTION_EDITOR_DONE);
        intent.putExtra(ACTION_ARGS_URL, action.mUrl);
        intent.putExtra(ACTION_ARGS_OPT,action.mOperation);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        // to do nothing
    }

    /**
     * Adds a 1 px high divider under each field, inset by the same side margins as the field.
     */
    private void addDivider(int paddingLeft, int paddingRight){
        MessageDivider divider = new MessageDivider(getActivity());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        params.setMargins(paddingLeft, 0, paddingRight,0);
        fieldContainer.addView(divider, params);
    }

    /**
     * Creates one single-line field from its config entry and records it in fieldEditors so its
     * index follows the config order.
     */
    private void addTextField(JSONObject fieldObj, int paddingLeft, int paddingRight){
        EditText fieldEditor = new EditText(getActivity());
        String hint = fieldObj.optString("placeholder");
        fieldEditor.setHint(hint);
        String text = fieldObj.optString("value");
        fieldEditor.setText(text);
        // Falls back to 40 characters when the entry has no maxLength.
        int maxLengh = fieldObj.optInt("maxLength", 40);
        String lengthTips = fieldObj.optString("limitTips");
        InputFilter[] fieldFilters = { new EditorLenFilter(maxLengh, lengthTips) };
        fieldEditor.setFilters(fieldFilters);
        fieldEditor.setBackgroundDrawable(null);
        fieldEditor.setSingleLine(true);
        fieldEditor.setTextSize(18);
        fieldEditor.setTextColor(Color.BLACK);
        fieldEditor.setHintTextColor(getResources().getColor(R.color.compose_label_text));
        // The IME's "next" action moves focus to the next field, and NO_EXTRACT_UI keeps the
        // keyboard from switching to full-screen editing.
        fieldEditor.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        fieldEditor.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        int minHeight = (int) getResources().getDimension(R.dimen.editor_min_height);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                minHeight);
        params.setMargins(paddingLeft, 0, paddingRight, 0);
        fieldContainer.addView(fieldEditor, params);
        fieldEditors.add(fieldEditor);
    }

    /**
     * "continue" gives a continue action with a URL from buildUrl; any other value, including a
     * missing one, becomes "commit" with a null URL.
     */
    private Action buildAction(JSONObject actionObj) {
        Action mAction = new Action();
        String op = actionObj.optString("operation");
        if (ACTION_TYPE_CONTINUE.equals(op)){
            mAction.mOperation = ACTION_TYPE_CONTINUE;
            String url = buildUrl(actionObj);
            mAction.mUrl = url;
            try {
                // Stores the built URL in the action object, which belongs to jsonConfig.
                actionObj.put(ACTION_ARGS_URL, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            mAction.mOperation = ACTION_TYPE_COMMIT;
            mAction.mUrl = null;
        }
        return mAction;
    }

    /**
     * Keeps the raw JSON string as the "json" argument; it is parsed only in onCreate.
     */
    public static EditorFragment newInstance(String action) {
        EditorFragment fragment = new EditorFragment();
        Bundle bundle = new Bundle();
        RimetLog.d(TAG, action);
        bundle.putString("json", action);
        fragment.setArguments(bundle);

        return fragment;
    }
    public EditorFragment() {
    }
    /**
     * Returns null when the editor config is missing, or when it is required and empty (it also
     * focuses the editor and shows requireTips or a default tip). Otherwise it writes the post
     * content into "value" and returns the same object.
     */
    private JSONObject validateEditor(JSONObject editor){
        if(null == editor){
            TraceUtils.trace("oa", "Editor->checkAndSetEditor", "editorObject is null");
            return null;
        }

        String content = contentEditor.getPostContent();
        if(editor.optBoolean("require") && TextUtils.isEmpty(content)){
            // 编辑器内容为必写项
            contentEditor.requestFocus();
            String tips = editor.optString("requireTips");
            if(TextUtils.isEmpty(tips)){
                tips = getResources().getString(R.string.editor_content_tip);
            }
            AndTools.showToast(tips);
            return null;
        }

        try {
            editor.put("value", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return editor;
    }

    /**
     * Walks fields by index, pairing fields[i] with fieldEditors[i]. The first required field that
     * is empty gets focus and a toast, and null is returned so editDone stops. A null fieldList
     * also returns null.
     */
    private JSONArray validateFields(JSONArray fields){
        if(null == fields){
            TraceUtils.trace("oa", "Editor->checkAndSetFields", "fieldList is null");
            return null;
        }

        int size = fields.length();
        for(int i = 0; i < size; i ++){
            EditText fieldEditor = fieldEditors.get(i);
            String text = fieldEditor.getText().toString();
            JSONObject field = fields.optJSONObject(i);
            if(null == field){
                continue;
            }
            if(field.optBoolean("require") && TextUtils.isEmpty(text)){
                // 标题是必填项但却没填,弹框提示
                fieldEditor.requestFocus();
                String tips = field.optString("requireTips");
                // With no requireTips, the tip is the generic prefix joined to the placeholder.
                // For example, with placeholder "Title" the toast is the editor_require_tip text
                // followed by "Title".
                if(TextUtils.isEmpty(tips)){
                    DDStringBuilder ddBuilder = DDStringBuilderProxy.getDDStringBuilder();
                    ddBuilder.append(getString(R.string.editor_require_tip));
                    ddBuilder.append(field.optString("placeholder"));
                    tips = ddBuilder.toString();
                }
                AndTools.showToast(tips);
                return null;
            }
            try {
                field.put("value", text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fields;
    }

    /**
     * 把内容中的图片都上传到服务器，并替换掉DOM中的URL
     */
    private String processContent(JSONObject editor){
        if(null == editor){
            return null;
        }
        String content = editor.optString("value");
        Document doc = Jsoup.parse(content);
        if(null == doc){
            return null;
        }
        // With no attached images tracked there is nothing to rewrite, so the parsed body is
        // returned as it is.
        if(imageItems.isEmpty()){
            return doc.body().html();
        }
        Elements images = doc.getElementsByTag("img");
        boolean uploadTask = false;
        for (Element element : images) {
            if (element == null) {
                continue;
            }
            RimetLog.d(TAG, element.tagName() + " " + element.attr("src") + element.attr("android-uri"));
            // The "android-uri" attribute holds the URI the image was added with, which matches
            // the imageItems key.
            String imageUrl = element.attr("android-uri");
            if (FileUtil.isLocalUrl(imageUrl)) {
                UploadItem item = imageItems.get(imageUrl);
                // Images whose span was removed have no entry and are left as they are.
                if(null != item){
                    if(TextUtils.isEmpty(item.remoteUrl)){
                        uploadTask = true;
                        enqueueUpload(item);
                    }else{
                        element.attr("src", item.remoteUrl);
                    }
                }
            } else {
                // Non-local images point src straight at their own URI.
                element.attr("src", imageUrl);
            }
            RimetLog.d(TAG, element.tagName() + " " + element.attr("src"));
        }
        if(!uploadTask){
            return doc.body().html();
        }

        try {
            // 把上传后得到的url回填进去
            editor.put("value", doc.html());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Runs on the worker thread. The first pass drains uploadQueue. It drops items no longer in
     * imageItems (image deleted) or already uploaded, and compresses the rest once. The second
     * pass submits each remaining file and counts the results. If nothing is left to submit, it
     * either reports the compression failure or finishes at once.
     */
    private void startUploads() {
        uploading = true;
        LinkedBlockingQueue<UploadItem> tempQueue = new LinkedBlockingQueue<>();
        boolean compressFailed = false;
        while(!uploadQueue.isEmpty()) {
            // 有可能存在 去重的图片
            UploadItem item = uploadQueue.poll();
            UploadItem findItem = imageItems.get(item.localPath);
            if (findItem == null) {
                continue;
            }
            if(!TextUtils.isEmpty(findItem.remoteUrl)){
                RimetLog.d(TAG, item.localPath + " has been uploaded");
                continue;
            }

            if (item.localFile == null) {
                // 压缩过的图片文件获取一次，后续执行重试的话就直接使用
                item.localFile = messageSender.getCompressImageFile(item.localPath, item.sendOrigin);
                if (item.localFile != null) {
                    RimetLog.d(TAG, "Compress image->" + item.localFile.getAbsolutePath());
                }
            }
            // Compression returned no file, so this image is skipped; the batch then ends with a
            // failure broadcast only if nothing else is queued for upload.
            if (item.localFile == null) {
                compressFailed = true;
                continue;
            }
            tempQueue.add(item);
        }
        if(!tempQueue.isEmpty()){
            final UploadCounter counter = new UploadCounter();
            // The total is set before any upload is submitted, so a callback that arrives early
            // cannot see finished plus failed equal to the total too soon.
            counter.setUploadCount(tempQueue.size());
            while(!tempQueue.isEmpty()){
                UploadItem item = tempQueue.poll();
                // The callback writes into the map's entry, since that is the object
                // replaceServerUrl reads.
                final UploadItem targetItem = imageItems.get(item.localPath);

                // 执行前先检查一下网络状态，把所有任务通知给UploadService，否则就让所有任务通通失败（避免重试标志、通知失败的代码撒一地）
                if(AndTools.isNetworkConnected(DingtalkBase.getInstance().getApplication())){
                    UploadObserver handler = new UploadObserver() {
                        @Override
                        public void onUploadFinished(String identifier, String mediaId, String notifyString) {
                            try {
                                // A media id that cannot be turned into an HTTP URL counts as a
                                // failure, the same as a failed upload.
                                String remoteUrl = MediaIdManager.transferToHttpUrl(mediaId);
                                RimetLog.d(TAG, "onUploadFinished " + item.localPath + "->" + remoteUrl);
                                targetItem.remoteUrl = remoteUrl;
                                counter.finishAdd();
                            } catch (MediaIdEncodingException e) {
                                Log.e(TAG, "transfer mediaId to url failed");
                                counter.failedAdded();
                            }
                        }

                        @Override
                        public void updateUploadProgress(String s, int i, int i1, int i2) {
                        }


                        @Override
                        public void onUploadFail(String mediaId, int errcode, String errstring) {
                            RimetLog.d(TAG, "onUploadFail->" + item.localPath);
                            counter.failedAdded();
                        }
                    };
                    UploadService.getInstance().doUploadFile(item.localFile, handler);
                }else{
                    // 网络不可用，直接提示用户 图片上传失败
                    RimetLog.d(TAG, "Bad network->" + item.localPath);
                    uploading = false;
                    notifySendImageFailed();
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AndTools.showToast(R.string.network_error_upload);
                        }
                    });
                }
            }
        }else{
            // Reached when every queued item was already uploaded, removed or failed to compress.
            uploading = false;
            if(compressFailed){
                notifySendImageFailed();
            }else{
                replaceServerUrl();
                sendResult();
            }
        }

    }
    private void notifySendImageFailed() {
        Action action = new Action();
        action.mOperation = ACTION_TYPE_SENDIMAGEFAILED;
        broadcastResult(action);

    }
    /**
     * Counts upload results against the batch size and finishes once finished plus failed reaches
     * the total. For example, with a total of 3, two finishes and one failure lead to the failure
     * broadcast and a toast. Three finishes lead to replaceServerUrl and then sendResult.
     */
    public class UploadCounter {
        private Object lock = new Object();
        int totalCount = 0;
        int finishedCount = 0;
        int failedCount = 0;
        private UploadCounter(){}
        /**
         * Called from upload callbacks after the counter is updated; it clears uploading so a
         * later enqueueUpload can start a new batch.
         */
        private void checkComplete(){
            if(totalCount == (finishedCount + failedCount)){
                uploading = false;
                if(failedCount == 0){
                    replaceServerUrl();
                    sendResult();
                }else{
                    notifySendImageFailed();
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AndTools.showToast(R.string.network_error_upload);
                        }
                    });

                }
            }
        }
        public void clear(){
            totalCount = 0;
            finishedCount = 0;
            failedCount = 0;
        }
        public void failedAdded(){
            synchronized (lock) {
                failedCount ++;
            }
            checkComplete();
        }
        public void finishAdd(){
            synchronized (lock) {
                finishedCount ++;
            }
            checkComplete();
        }
        public void setUploadCount(int count){
            totalCount = count;
        }
        public void uploadAdd(){
            synchronized (lock) {
                totalCount ++;
            }
        }
    }

    /**
     * Appends the nav-bar color parameter and, when localKey is set, a localKey=localKey pair. For
     * example, "page?a=1" with localKey "draft" becomes
     * "page?a=1&dd_nav_bgcolor=FF5E97F6&draft=draft". Without localKey the URL ends with "&", and
     * an empty url is returned unchanged.
     */
    private String buildUrl(JSONObject actionObj){
        String url = actionObj.optString("url");
        if(!TextUtils.isEmpty(url)){
            DDStringBuilder ddBuilder = DDStringBuilderProxy.getDDStringBuilder();
            // 设置导航条背景色
            ddBuilder.append(url.trim());
            // The "?" check runs on the untrimmed url, while the trimmed text is what gets
            // appended.
            if(url.contains("?")){
                ddBuilder.append("&");
            }else{
                ddBuilder.append("?");
            }
            ddBuilder.append("dd_nav_bgcolor=FF5E97F6");
            ddBuilder.append("&");
            String localKey = actionObj.optString("localKey");
            if(!TextUtils.isEmpty(localKey)){
                ddBuilder.append(localKey);
                ddBuilder.append("=");
                ddBuilder.append(localKey);
            }
            url = ddBuilder.toString();
        }
        RimetLog.d(TAG, url);
        return url;
    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing if the fragment has no
     * activity or nothing is focused.
     */
    private void hideKeyboard(){
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(null != inputMgr && inputMgr.isActive()){
            if (activity.getCurrentFocus() != null){
                inputMgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * Returns the action button text, or null when the config has no action object.
     */
    public String getActionText(){
        JSONObject action = jsonConfig.optJSONObject("action");
        if(null != action){
            return action.optString("text");
        }
        return null;
    }
    /**
     * Sends the title and action text to the host; the action text is empty when there is no
     * action object.
     */
    private void setupTitle(){
        String title = jsonConfig.optString("title");
        JSONObject actionObject = jsonConfig.optJSONObject("action");
        String actionText = "";
        if(null != actionObject){
            actionText = actionObject.optString("text");
        }
        if(null != this.listener){
            this.listener.setTitle(title);
            this.listener.setActionText(actionText);
        }
    }

    /**
     * Adds a field and a divider for each non-null entry; a missing fieldList leaves the container
     * empty.
     */
    private void initFieldViews(View view){
        fieldContainer = (LinearLayout) view.findViewById(R.id.ll_field_list);
        JSONArray fields = jsonConfig.optJSONArray("fieldList");
        if(null == fields){
            return;
        }

        Resources res = getResources();
        int paddingLeft = res.getDimensionPixelOffset(R.dimen.editor_left_padding);
        int paddingRight = res.getDimensionPixelOffset(R.dimen.editor_right_padding);

        int size = fields.length();
        for(int i = 0; i < size; i ++){
            JSONObject field = fields.optJSONObject(i);
            if(null == field){
                continue;
            }
            addTextField(field, paddingLeft, paddingRight);
            addDivider(paddingLeft, paddingRight);
        }
    }

    /**
     * Sets up the body editor from the "editor" config: initial value, hint, and a length limit
     * that defaults to 3000.
     */
    private void initEditor(View view){
        contentEditor = (NoteEditText) view.findViewById(R.id.editor_content);
        // Set before setText(content), so the Editable built for that text is the span-tracking
        // subclass below.
        contentEditor.setEditableFactory(editableFactory);
        JSONObject editor = jsonConfig.optJSONObject("editor");
        if(null != editor){
            String content = editor.optString("value");
            contentEditor.setText(content);
            String hint = editor.optString("placeholder");
            contentEditor.setHint(hint);
            int maxLengh = editor.optInt("maxLength", 3000);
            String lengthTips = editor.optString("limitTips");
            InputFilter[] fieldFilters = { new EditorLenFilter(maxLengh, lengthTips) };
            contentEditor.setFilters(fieldFilters);
        }
    }


    /**
     * Editable subclass whose removal hooks drop deleted images from imageItems and recycle their
     * spans, so deleted images are neither uploaded nor counted.
     */
    private Editable.Factory editableFactory = new Editable.Factory(){
        @Override
        public Editable newEditable(CharSequence source) {
            return new SpannableStringBuilder(source){
                @Override
                public void clearSpans() {
                    // Reads the image spans from the editor's current text before the base class
                    // clears them.
                    Spannable spans = contentEditor.getEditableText();
                    NoteImageSpan[] imageSpans = spans.getSpans(0, spans.length(), NoteImageSpan.class);
                    removeImageSpans(imageSpans);
                    super.clearSpans();
                }

                @Override
                public void removeSpan(Object what) {
                    if(null != what && what instanceof NoteImageSpan){
                        NoteImageSpan[] imageSpans = {(NoteImageSpan) what};
                        removeImageSpans(imageSpans);
                    }
                    super.removeSpan(what);
                }

                @NonNull
                @Override
                public SpannableStringBuilder delete(int st, int en) {
                    // Collects image spans in [st, en] before the text is removed, since they are
                    // gone after super.delete.
                    NoteImageSpan[] imageSpans = getSpans(st, en, NoteImageSpan.class);
                    removeImageSpans(imageSpans);
                    return super.delete(st, en);
                }
            };
        }
    };
    /**
     * 处理待上传队列的图片
     */
    private void enqueueUpload(UploadItem item) {
        if(null == item){
            return;
        }
        uploadQueue.offer(item);
        if (!uploading && !uploadQueue.isEmpty()) {
            uploading = true;
            RimetLog.d(TAG, "Start UploadTask " + item.localPath);
            AndTools.createThread(TAG, 1).start(uploadTask);
        }
    }
    /**
     * Removes each span's entry, keyed by the encoded path of its image URI, recycles the span,
     * then tells the host the new image count.
     */
    private void removeImageSpans(NoteImageSpan[] imageSpans) {
        if (imageSpans != null && imageSpans.length > 0) {
            for (NoteImageSpan span : imageSpans) {
                if(null != span.getImageSource()){
                    RimetLog.d(TAG, "delete span " + span.getImageSource().getEncodedPath());
                    String keyPath = span.getImageSource().getEncodedPath();
                    if(!TextUtils.isEmpty(keyPath)){
                        imageItems.remove(keyPath);
                    }
                }
                contentEditor.recycleImageSpan(span);
            }
            if(listener != null){
                listener.onImageCountChange(imageItems.size());
            }
        }
    }

    /**
     * Decodes thumbnails on a worker thread, then on the main thread inserts each image into the
     * editor and records it in imageItems. Local paths get a pending UploadItem. Remote URLs get
     * an item whose remoteUrl is already set, so they are never uploaded.
     */
    public void addAttachment(final List<String> pathList, final boolean sendOrigin) {
        if (null != pathList && !pathList.isEmpty()) {
            // Read on the calling thread before the worker starts, so the worker does not touch
            // the view.
            final int maximumThumbnailWidth = contentEditor.getMaximumThumbnailWidth();
            AndTools.createThread(EditorFragment.class.getName(), 1).start(new Runnable() {
                @Override
                public void run() {
                    final int size = pathList.size();
                    // Indexed like pathList; empty paths leave a null slot and are skipped again
                    // on the main thread.
                    final Bitmap[] pathBitmap = new Bitmap[size];
                    for (int i = 0; i < size; i ++) {
                        String path = pathList.get(i);
                        if(TextUtils.isEmpty(path)){
                            continue;
                        }
                        Bitmap mediaThumb = ImageUtils.getTargetSizeThumbnail(getContext(), Uri.parse(path).getEncodedPath(),
                                maximumThumbnailWidth);
                        pathBitmap[i] = mediaThumb;
                    }
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            // If the activity is gone by the time decoding ends, nothing is
                            // inserted and the thumbnails are dropped.
                            if (null != getActivity() && AndTools.isActivityActive(getActivity())) {
                                for (int i = 0, size = pathList.size(); i < size; i ++) {
                                    String filePath = pathList.get(i);
                                    if(TextUtils.isEmpty(filePath)){
                                        continue;
                                    }
                                    RimetLog.d(TAG, "addAttachment from album->" + filePath + " isSendOrigin=" + sendOrigin);
                                    contentEditor.addMedia(pathBitmap[i], Uri.parse(filePath), null, Doraemon.getContext());
                                    // 远程图片不需要在编辑完成时再次上传到服务器
                                    if(FileUtil.isLocalUrl(filePath)){
                                        imageItems.put(filePath, new UploadItem(filePath, sendOrigin));
                                    }else{
                                        UploadItem item = new UploadItem();
                                        item.remoteUrl = filePath;
                                        imageItems.put(filePath, item);
                                    }
                                }
                                if(null != listener){
                                    listener.onImageCountChange(imageItems.size());
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * One attached image. localFile caches the compressed file so a retry reuses it, a non-empty
     * remoteUrl means no upload is needed, and sendOrigin is passed to compression.
     */
    class UploadItem {
        File localFile;
        String localPath;
        String remoteUrl;
        boolean sendOrigin;
        public UploadItem(){}
        public UploadItem(String imgPath, boolean isSendOrigin) {
            localPath = imgPath;
            sendOrigin = isSendOrigin;
        }
    }
    /**
     * Validates the fields, then the editor, then processes the content. It returns false only
     * when validation fails. It returns true even while uploads are pending, in which case the
     * result comes later through the broadcast.
     */
    public boolean editDone(){
        hideKeyboard();
        JSONArray fields = jsonConfig.optJSONArray("fieldList");
        JSONArray retFields = validateFields(fields);
        if(retFields == null){
            return false;
        }
        JSONObject editor = jsonConfig.optJSONObject("editor");
        JSONObject retEditor = validateEditor(editor);
        if(retEditor == null){
            // editor为必写字段，但没有写时
            return false;
        }

        // The returned string is the rewritten body HTML; null means uploads are pending or there
        // is no editor.
        String mediaUrl = processContent(retEditor);
        if(mediaUrl != null){
            try {
                retEditor.put("value", mediaUrl);
                sendResult();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    /**
     * Returns 0 before the view has been created.
     */
    public int getCurrentImageCount(){
        return contentEditor != null ? contentEditor.getImageCount() : 0;
    }

    /**
     * 外部监听
     */
    public interface OnFragmentInteractionListener {
        void setTitle(String title);
        void setActionText(String title);
        void setActionEnable(boolean enable);
        void onImageCountChange(int imageCount);
    }

    /**
     * Empty only when every field and the body post content are empty.
     */
    public boolean isEditorEmpty(){
        for (EditText editText : fieldEditors){
            if (editText != null && !TextUtils.isEmpty(editText.getText())){
                return false;
            }
        }
        return TextUtils.isEmpty(contentEditor.getPostContent());
    }

    /**
     * Length filter that keeps LengthFilter's trimming but shows a toast when no room is left. For
     * example, with max 5 and "abcd" in the field, typing "xyz" gives keep = 5 - 4 = 1, so only
     * "x" is inserted. With "abcde" in the field, keep is 0, so a toast is shown and nothing is
     * inserted.
     */
    public class EditorLenFilter extends InputFilter.LengthFilter {
        private int maxLength;
        private String tips;
        public EditorLenFilter(int max, String lengthTips) {
            super(max);
            maxLength = max;
            if(TextUtils.isEmpty(lengthTips)){
                tips = getResources().getString(R.string.editor_lenlimit_tip);
            }else{
                tips = lengthTips;
            }
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
            int keep = maxLength - (dest.length() - (dend - dstart));
            if(keep <= 0){
                AndTools.showToast(tips);
                return "";
            }else if(keep >= end - start){
                return null;
            }else{
                keep += start;
                // Cutting after a high surrogate would split a character, so the cut moves back by
                // one; if that leaves nothing, nothing is inserted.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the argument checks so isEditorEmpty and onDestroy still work when the
        // config is missing or invalid.
        fieldEditors = new ArrayList<>();

        if (getArguments() == null) {
            RimetLog.e(TAG, "Empty arguments.");
            return;
        }

        try {
            String json = getArguments().getString("json");
            jsonConfig = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null == jsonConfig) {
            RimetLog.e(TAG, "Couldn't new JsonObject.");
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_editor, container, false);

        setupTitle();
        initFieldViews(view);
        initEditor(view);

        return view;
    }

    @Override
    public void onDestroy() {
        contentEditor.recycleBitmaps();
        listener = null;
        fieldEditors.clear();
        uploadQueue.clear();
        uploading = false;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * 用服务器URL替换图片原始url
     */
    protected void replaceServerUrl() {
        JSONObject editor = jsonConfig.optJSONObject("editor");
        if(null == editor){
            return;
        }

        String content = editor.optString("value");
        Document doc = Jsoup.parse(content);
        Elements images = doc.getElementsByTag("img");

        for (Element element : images) {
            if (element == null) {
                continue;
            }
            RimetLog.d(TAG, element.tagName() + " " + element.attr("src") + element.attr("android-uri"));
            String imageUrl = element.attr("android-uri");
            if (FileUtil.isLocalUrl(imageUrl)) {
                UploadItem item = imageItems.get(imageUrl);
                if(null != item && !TextUtils.isEmpty(item.remoteUrl)){
                    element.attr("src", item.remoteUrl);
                }
            } else {
                element.attr("src", imageUrl);
            }
            RimetLog.d(TAG, element.tagName() + " " + element.attr("src"));
        }
        try {
            // 把上传后得到的url回填进去
            editor.put("value", doc.body().html());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
