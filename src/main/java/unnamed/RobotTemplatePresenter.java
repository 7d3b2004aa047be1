/*
 * Drives the robot template profile page. start shows loading and fetches either one robot, when a
 * robot user id is given, or the group's market templates. It then fills the view from a
 * RobotDataAdapter built from the result. That adapter is kept in item, and every button handler
 * (source, avatar, add, chat) reads it, so they do nothing before a load succeeds or after
 * destroy. Results and errors reach the view only while the view reports itself active.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.List;

/**
 * Loads the robot template shown on IMRobotTemplateActivity: from the robot made from it when a
 * robot user id is given, else from the market's templates for the group, and acts on the page's
 * buttons.
 */
public class RobotTemplatePresenter implements RobotTemplateContract.Presenter {

    /**
     * The add-robot page, opened by class name with the conversation and the template object as
     * extras.
     */
    static final String CLASS_ADD_ROBOT = "com.alibaba.android.dingtalkim.activities.AddRobotActivity";

    private final Conversation conversation;
    private final long templateId;
    private final long botUid;
    private final Activity activity;
    private final RobotTemplateContract.ProfileView view;
    /**
     * Null until show builds it, and null again after destroy; every button action checks it
     * first.
     */
    private RobotDataAdapter item;

    public RobotTemplatePresenter(Conversation conversation, long templateId, long botUid, Activity activity,
            RobotTemplateContract.ProfileView view, Bundle extras) {
        this.conversation = conversation;
        this.templateId = templateId;
        this.botUid = botUid;
        this.activity = activity;
        this.view = view;
        // The view receives its presenter here, before start is called.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.showLoading();
        // With a robot user id, the robot is loaded and its own template supplies the template
        // fields; the robot's name and icon then override them inside RobotDataAdapter.
        if (botUid > 0) {
            RobotDataManager.getInstance().getBotInfo(botUid, callback(new DataCallback<BotModelObject>() {
                @Override
                public void onDataReceived(BotModelObject bot) {
                    show(bot == null ? null : bot.botTemplateModelObject, bot);
                }

                @Override
                public void onException(String code, String reason) {
                    failed(code, reason);
                }
            }));
            return;
        }
        // Without a conversation, the cid is null and the request is sent anyway.
        String cid = conversation == null ? null : conversation.conversationId();
        RobotDataManager.getInstance().listBotTemplates(cid, callback(new DataCallback<List<BotTemplateModelObject>>() {
            @Override
            public void onDataReceived(List<BotTemplateModelObject> templates) {
                BotTemplateModelObject found = null;
                if (templates != null) {
                    for (BotTemplateModelObject template : templates) {
                        // There is no break, so if several templates share the id the last one
                        // wins; if none matches, found stays null and the page shows empty info.
                        if (template.templateId == templateId) {
                            found = template;
                        }
                    }
                }
                show(found, null);
            }

            @Override
            public void onException(String code, String reason) {
                failed(code, reason);
            }
        }));
    }

    /**
     * Each callback is passed through the EVENTBUTLER artifact's newCallback, together with the
     * activity, before it is handed to RobotDataManager.
     */
    private DataCallback callback(DataCallback callback) {
        return ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(callback, DataCallback.class, activity);
    }

    private void show(BotTemplateModelObject template, BotModelObject bot) {
        // A result that arrives after the page became inactive is dropped, and item stays unset.
        if (!view.isActive()) {
            return;
        }
        view.hideLoading();
        // item is null only when both the template and the robot are missing; the current uid lets
        // canAddDirectly tell whether the user owns the group.
        item = template == null && bot == null ? null
                : new RobotDataAdapter(template, bot, conversation, AccountManager.getInstance().getCurrentUid());
        view.showTitle(item == null ? null : item.name);
        // isExternal is true whenever there is a conversation, meaning the page was opened to add
        // the robot to that group.
        view.showRobotInfo(item, conversation != null);
        view.showContent();
    }

    private void failed(String code, String reason) {
        if (view.isActive()) {
            view.hideLoading();
            view.showError(code, reason);
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        item = null;
    }

    @Override
    public void openSource() {
        if (item != null && !TextUtils.isEmpty(item.source)) {
            UrlRouter.open(activity, item.source, (Bundle) null);
        }
    }

    @Override
    public void showAvatar() {
        if (item != null && !TextUtils.isEmpty(item.avatarMediaId)) {
            PhotoObject photo = new PhotoObject();
            photo.url = item.avatarMediaId;
            // If the media id cannot be turned into an http address, the raw media id stays as the
            // url.
            try {
                photo.url = MediaIdManager.transferToHttpUrl(item.avatarMediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
            MainModuleInterface.getInstance().nav2PicPreviewPage(activity, new PhotoObject[]{photo}, null, false, null);
        }
    }

    @Override
    public void requestAdd() {
        // Only shows an alert; nothing is sent to the server.
        view.showAlert(activity.getString(R.string.dt_robot_add_owner_only));
    }

    @Override
    public void addRobot() {
        if (item == null || conversation == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, CLASS_ADD_ROBOT);
        intent.putExtra("conversation", conversation);
        // Passes the template part of item (botObject), not the robot.
        intent.putExtra("intent_key_robot_template_object", item.botObject);
        activity.startActivity(intent);
    }

    @Override
    public void startChat() {
        // isChattable also ensures that botObject is non-null, so reading globalBotUid below
        // cannot hit null.
        if (item != null && item.isChattable()) {
            ContactInterface.getInstance().showBotProfile(activity, item.botObject.globalBotUid, null);
        }
    }
}
