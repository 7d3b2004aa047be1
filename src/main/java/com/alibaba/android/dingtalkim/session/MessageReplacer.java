/*
 * Rewrites the text of text messages in place. replace first applies fixed corrections to certain
 * system messages from any sender. It then looks up rules by sender id in replaceRules and, for
 * each rule whose cond appears in the text, replaces every from with to. The rule map starts with
 * one built-in sender rule. When the class initialises, it is swapped once for rules parsed from
 * the st_app_message_column cloud setting, if that setting parses without error and holds a
 * non-empty replaceMsg array.
 */
package com.alibaba.android.dingtalkim.session;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.TraceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息替换
 *
 */

public class MessageReplacer {
    public static final String TAG = "MessageReplacer";

    /**
     * Keyed by sender id as a string. The whole map is swapped on load, so a cloud setting drops
     * the built-in "164901" rule unless it lists that rule again.
     */
    private static Map<String, List<Task>> replaceRules = new HashMap<>();

    static {
        List<Task> tasks = new ArrayList<>();
        tasks.add(new Task("164901", "正在使用钉钉", "钉钉", "学习强国"));
        replaceRules.put("164901", tasks);

        loadReplaceRules();
    }

    /**
     * Expected shape: {"replaceMsg":[{"<senderId>":[{"cond":..,"from":..,"to":..}]}]}. Any
     * exception while parsing aborts the load and leaves the existing map in place, since
     * replaceRules is assigned only after the loop finishes.
     */
    private static void loadReplaceRules() {
        String replaceMsg = AguaEntry.getInstance().getValue("st_app_message_column");
        if (!TextUtils.isEmpty(replaceMsg)) {
            try {
                JSONObject jsonObject = JSON.parseObject(replaceMsg);
                if (null == jsonObject) {
                    return;
                }
                JSONArray replaceMsgArray = jsonObject.getJSONArray("replaceMsg");
                if (null == replaceMsgArray || replaceMsgArray.isEmpty()) {
                    return;
                }
                Map<String, List<Task>> tasksMap = new HashMap<>();
                for (int i = 0; i < replaceMsgArray.size(); i++) {
                    JSONObject replaceMsgItem = replaceMsgArray.getJSONObject(i);
                    // Only the first key of each array item is read, and any other keys in the
                    // same object are ignored. An empty object throws here, which aborts the whole
                    // load.
                    String openId = replaceMsgItem.keySet().iterator().next();
                    if(TextUtils.isEmpty(openId)){
                        continue;
                    }
                    JSONArray condArray = replaceMsgItem.getJSONArray(openId);
                    if (null == condArray || condArray.isEmpty()) {
                        continue;
                    }

                    for (int j = 0; j < condArray.size(); j++) {
                        JSONObject condItem = condArray.getJSONObject(j);
                        // Missing fields become null here; replace later skips any task with an
                        // empty cond or a null from or to.
                        Task task = new Task(openId, condItem.getString("cond"), condItem.getString("from"), condItem.getString("to"));
                        List<Task> tasks;
                        // Items that repeat the same sender id append to one list, keeping their
                        // config order.
                        if (tasksMap.containsKey(openId)) {
                            tasks = tasksMap.get(openId);
                        } else {
                            tasks = new ArrayList<>();
                        }
                        tasks.add(task);
                        tasksMap.put(openId, tasks);
                    }
                }
                replaceRules = tasksMap;
                TraceUtil.infoOnce(TAG, "cloudsetting update replaceMsg:" + replaceRules);

            } catch (Exception e) {
                TraceUtil.errorOnce(TAG, e.getMessage());
            }
        }
    }

    /**
     * A task applies to messages from openId whose text contains cond, and it replaces every
     * occurrence of from with to.
     */
    public static class Task{
        String openId;
        String cond;
        String from;
        String to;

        public Task(String openId, String cond, String from, String to) {
            this.openId = openId;
            this.cond = cond;
            this.from = from;
            this.to = to;
        }

        @Override
        public String toString() {
            return "Task{" +
                    "openId='" + openId + '\'' +
                    ", cond='" + cond + '\'' +
                    ", from='" + from + '\'' +
                    ", to='" + to + '\'' +
                    '}';
        }
    }


    /**
     * 端上修复content文本
     */
    private static void applyTextFixes(Message message) {
        if (message == null) {
            return;
        }
        // Only text content is rewritten; other content types pass through unchanged.
        if (message.messageContent() != null && message.messageContent() instanceof MessageContent.TextContent) {
            MessageContent.TextContent textContent = (MessageContent.TextContent) message.messageContent();

            // Each block requires the System display type and a specific message type, and all but
            // the last also require SENT status.
            if (DingtalkMessageUtils.getDisplayType(message) == MsgDisplayType.System
                    && message.status() == Message.MessageStatus.SENT
                    && message.messageType() == Message.MessageType.SILENT
                    && textContent.text().startsWith("如果对方迟迟未读，可以通过“DING”一下，将消息通过“短信/电话”送达对方，一触即达 了解更多")) {

                // Removes the links extension, together with the trailing 了解更多 text that the
                // replacement below drops.
                Map<String, String> msgExt = message.extension();
                if (msgExt != null) {

                    msgExt.remove("links");
                }

                textContent.setText(textContent.text().replace("如果对方迟迟未读，可以通过“DING”一下，将消息通过“短信/电话”送达对方，一触即达 了解更多", "如果对方迟迟未读，可以通过“提醒”一下，将消息通过“短信/电话”送达对方，一触即达"));
            }

            if (DingtalkMessageUtils.getDisplayType(message) == MsgDisplayType.System
                    && message.status() == Message.MessageStatus.SENT
                    && message.messageType() == Message.MessageType.COMMON
                    && textContent.text().startsWith("你和对方不是好友，不能发消息。添加钉钉好友，工作商务沟通更高效、安全。")) {

                // Two passes: every 钉钉 becomes 学习强国, then every 商务 is deleted, so the text ends
                // with "添加学习强国好友，工作沟通更高效、安全。".
                textContent.setText(textContent.text().replace("钉钉", "学习强国"));
                textContent.setText(textContent.text().replace("商务", ""));

            }

            if (DingtalkMessageUtils.getDisplayType(message) == MsgDisplayType.System
                    && message.status() == Message.MessageStatus.SENT
                    && message.messageType() == Message.MessageType.COMMON
                    && textContent.text().contains("群主可在【群设置-群管理】开启\"群文件同步到钉盘\"")) {

                textContent.setText(textContent.text().replace("钉盘", "强国云盘"));

            }

            // Unlike the block above, this one matches the whole text exactly and does not check
            // status.
            if (DingtalkMessageUtils.getDisplayType(message) == MsgDisplayType.System
                    && message.messageType()== Message.MessageType.COMMON
                    && textContent.text().equals("本群已开启“群文件同步到钉盘”，文件长期保存。")) {

                textContent.setText(textContent.text().replace("钉盘", "强国云盘"));

            }

        }
    }


    /**
     * The fixes run before the sender lookup, so system-message corrections apply even when no
     * rule exists for the sender.
     */
    public static void replace(Message message) {
        if (message == null) {
            return;
        }
        applyTextFixes(message);
        List<Task> tasks = replaceRules.get(String.valueOf(message.senderId()));
        if (null == tasks) {
            return;
        }
        if (message.messageContent() != null && message.messageContent() instanceof MessageContent.TextContent) {
            MessageContent.TextContent textContent = (MessageContent.TextContent) message.messageContent();
            if (TextUtils.isEmpty(textContent.text())) {
                return;
            }
            // Tasks run in list order on the running text, so a later cond is tested against text
            // already changed by earlier tasks. Example with the built-in rule: "正在使用钉钉" contains
            // the cond, so every 钉钉 becomes 学习强国, giving "正在使用学习强国".
            for (Task task : tasks) {
                if (!TextUtils.isEmpty(task.cond) && task.from != null && task.to != null
                        && textContent.text().contains(task.cond)) {
                    textContent.setText(textContent.text().replace(task.from, task.to));
                    TraceUtil.infoOnce(TAG, "MessageReplacer.replace:" + textContent.text() + " task:" + task);
                }
            }
            return;
        }

    }
}
