package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.wukong.im.Conversation;

/**
 * Opens the setting page of a group robot, handing it the robot and its conversation under the
 * extras RobotSettingActivity reads.
 */
public final class RobotSettingLauncher {

    private RobotSettingLauncher() {
    }

    public static void launch(Activity activity, BotModelObject bot, Conversation conversation) {
        if (activity == null || bot == null) {
            return;
        }
        // Named by class name, so this launcher does not tie its callers to the setting page's code.
        Intent intent = new Intent();
        intent.setClassName(activity, "com.alibaba.android.dingtalkim.activities.RobotSettingActivity");
        intent.putExtra("intent_key_robot_object", bot);
        intent.putExtra("botId", bot.botUid);
        intent.putExtra("conversation", conversation);
        activity.startActivity(intent);
    }
}
