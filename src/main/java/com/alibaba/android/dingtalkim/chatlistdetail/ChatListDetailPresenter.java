/*
 * Drives the chat-record detail page. It resolves a title for the conversation and preloads
 * Markdown for the records before passing them to the view. It can also capture the scroll
 * container as an image saved on a worker thread. A local broadcast receiver closes the page when
 * the saved capture is stored elsewhere, or when a forward started with this page's menu seed
 * comes back. The Markdown parser, preparser and executor are shared with the view through the
 * getters and are torn down in destroy.
 */
package com.alibaba.android.dingtalkim.chatlistdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.mdrender.MdParserFactory;
import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;
import com.alibaba.android.dingtalkim.mdrender.cache.MdPreparser;
import com.alibaba.android.dingtalkim.menu.handler.MenuForwardHandler;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

import org.commonmark.parser.Parser;

public class ChatListDetailPresenter implements ChatListDetailContract.Presenter {

    private Activity activity;
    private List<ChatDetailModel> chatDetails;
    private ChatListDetailContract.View view;
    private BroadcastReceiver receiver;
    /**
     * The path of the most recent successful capture. The receiver matches it against the
     * save-to-space result before deleting the file and closing the page.
     */
    private String capturePath;
    /**
     * Written by getTitle and read on the screenshot thread to name the file. An empty title falls
     * back to a timestamp name.
     */
    private String chatTitle;
    /**
     * Passed to MenuForwardHandler and compared with the seed in the FORWARD broadcast. Only a
     * forward carrying this seed closes the page.
     */
    private long menuSeed;

    private MdPreparser preparser;
    private Parser parser;
    private MdParseCacher parseCacher;
    private ThreadExecutor instantExecutor;

    public ChatListDetailPresenter(Activity activity, List<ChatDetailModel> chatDetails, long menuSeed, ChatListDetailContract.View view) {
        this.activity = activity;
        this.chatDetails = chatDetails;
        this.menuSeed = menuSeed;
        this.view = view;
        // The view is bound to this presenter here, before the Markdown objects exist. The view
        // must not call the getters from inside setPresenter, because they would return null.
        this.view.setPresenter(this);

        // The parser and the preparser are built on the same cacher, so results preloaded by the
        // preparser can be reused by the parser.
        this.parseCacher = new MdParseCacher(1000);
        this.parser = MdParserFactory.makeParser(parseCacher);
        // The preparser gets the value 200L and the shared cacher. preLoad in getChatList relies
        // on this instance.
        this.preparser = new MdPreparser(200L,this.parseCacher);

        //作为一个直接要使用的线程池，Priority使用IMMEDIATE
        this.instantExecutor = new ThreadExecutor("md-instant-render-combine", 1, Priority.IMMEDIATE);
    }

    @Override
    public void captureScreen(final ScrollView scrollContainer) {
        if (scrollContainer == null){
            // Without a container there is nothing to capture, so the page is closed instead.
            view.finishActivity();
            return;
        }
        // 显示加载中对话弹窗
        view.showLoading();
        // The view is drawn into a bitmap on the calling thread, which must be the UI thread. Only
        // file writing is moved to the background.
        final Bitmap bitmap = ScreenShotUtil.shotScrollView(scrollContainer);
        if (bitmap == null) {
            AndTools.showToast(R.string.dt_save_failed);
            view.dismissLoading();
            return;
        }

        // A new single-thread worker is created for each capture. Concurrent captures each get
        // their own thread.
        AndTools.createThread("screenshot", 1).start(new Runnable() {
            @Override
            public void run() {
                String tempFileName;
                if (!TextUtils.isEmpty(chatTitle)) {
                    tempFileName = chatTitle + ".png";
                } else {
                    tempFileName = ScreenShotUtil.getFileNameByTimeStamp();
                }

                final String finalPath = ScreenShotUtil.savePic(bitmap, tempFileName);
                final String finalTempFileName = tempFileName;
                // Results are posted back to the main looper because the view and the toast must
                // be touched there.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        // If the page is gone, loading is never dismissed and capturePath is not
                        // updated, although the file stays written.
                        if (!view.isActive()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(finalPath)) {
                            capturePath = finalPath;
                            view.updateCaptureUrl(finalPath, finalTempFileName);
                        } else {
                            AndTools.showToast(R.string.dt_save_failed);
                        }
                        view.dismissLoading();
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                    .unregisterReceiver(receiver);
            receiver = null;
        }

        // Teardown order: the receiver is unregistered first, then preloading stops, the cache is
        // cleared and the executor stops.
        preparser.stop();
        parseCacher.clear();
        instantExecutor.stop();
    }

    @Override
    public void forward(Conversation conversation, Message message) {
        if (conversation == null || message == null) {
            return;
        }
        // The seed is passed along so that the FORWARD broadcast coming back can be matched in
        // registerBroadcast.
        new MenuForwardHandler().handle(activity, conversation, message, menuSeed, null);
    }

    @Override
    public void getChatList() {
        // A null list is reported straight away as null, without going through the preparser.
        if (chatDetails == null) {
            view.getDataListComplete(null);
            return;
        }

        // When the view is inactive, nothing is loaded and getDataListComplete is never called.
        if (view.isActive()) {

            MdPreparser.OnLoadResult beginCallback = new MdPreparser.OnLoadResult() {
                @Override
                public void onLoadSucceed() {
                    // Preloading completes asynchronously, so the activity is checked again before
                    // the list is delivered.
                    if (AndTools.isActivityActive(activity)){
                        view.getDataListComplete(chatDetails);
                    }
                }
            };
            if (activity != null) {
                // When an activity exists, the callback is wrapped by DoraemonTools.newCallback
                // with that activity. Otherwise the raw callback is used.
                beginCallback = DoraemonTools.newCallback(beginCallback, MdPreparser.OnLoadResult.class, activity);
            }
            preparser.preLoad(ChatDetailModel.toMessageList(chatDetails), beginCallback);
        }
    }

    @Override
    public ThreadExecutor getMdInstantExecutor() {
        return instantExecutor;
    }

    @Override
    public MdParseCacher getMdParseCacher() {
        return parseCacher;
    }

    @Override
    public MdPreparser getMdPreparser() {
        return preparser;
    }

    @Override
    public Parser getParser() {
        return parser;
    }

    @Override
    public void getTitle(final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        // Conversations of type 1 take the peer uid from the conversation id and build the title
        // from the user's alias asynchronously. All other types get their title synchronously with
        // a null name.
        if (conversation.type() == 1) {
            final long uid = ConversationUtils.getUidFromCid(conversation.conversationId());
            ApiEventListener userProfileCallback = new ApiEventListener<UserProfileObject>() {
                @Override
                public void onDataReceived(UserProfileObject userProfileObj) {
                    if (view.isActive()) {
                        // A null profile leaves the title unset, so chatTitle stays at its
                        // previous value.
                        if (userProfileObj != null) {
                            String title = ContactInterface.getInterfaceImpl().getAlias(userProfileObj);
                            chatTitle = ConversationUtils.getChatRecordList(conversation, title);
                            view.updateTitle(chatTitle);
                        }
                    }
                }

                @Override
                public void onException(String s, String s1) {
                    // A failed lookup is only traced. The title is not updated and no error
                    // reaches the view.
                    TraceUtils.trace("im",
                            null,
                            StringUtils.getAppendString("getTitle getUser fail s:", s, " s1:", s1));
                }

                @Override
                public void onProgress(Object progress, int percentage) {
                }
            };
            if (activity != null) {
                userProfileCallback = DoraemonTools.getEventButler().newCallback(userProfileCallback, ApiEventListener.class, activity);
            }
            ContactInterface.getInterfaceImpl().getUserProfile(uid, userProfileCallback);
        } else {
            chatTitle = ConversationUtils.getChatRecordList(conversation, null);
            view.updateTitle(chatTitle);
        }
    }

    @Override
    public void registerBroadcast() {
        // Calling this again has no effect while a receiver is registered. destroy resets receiver
        // so that registration can happen again.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    // 处理转存
                    if (TextUtils.equals("com.alibaba.dingtalk.cspace.savefile2space", intent.getAction())) {
                        String result = intent.getStringExtra("data");
                        // Only the file from this page's latest capture is deleted, and only it
                        // closes the page. Results for other paths are ignored.
                        if (result != null && result.equals(capturePath)) {
                            // 删除缓存文件
                            ScreenShotUtil.deleteFile(capturePath);
                            // 转存成功，关闭页面
                            if (view.isActive()) {
                                view.finishActivity();
                            }
                        }
                    }

                    // 处理转发返回消息
                    if (TextUtils.equals("com.workapp.conversation.FORWARD", intent.getAction())) {
                        // If the extra is missing, the seed read here is -1L. That matches only
                        // when menuSeed itself is -1.
                        long currentSeed = intent.getLongExtra("intent_key_menu_seed", -1L);
                        if (currentSeed == menuSeed) {
                            if (view.isActive()) {
                                view.finishActivity();
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.alibaba.dingtalk.cspace.savefile2space");
            filter.addAction("com.workapp.conversation.FORWARD");
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                    .registerReceiver(receiver, filter);
        }
    }

    /**
     * pause and resume do nothing. The receiver stays registered until destroy.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
