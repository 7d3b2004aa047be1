// Server stand-in: the group robots of the chat part (IDL BotI: a robot's record, starting and
// stopping it, renaming, resetting its webhook, removing it), with state in memory. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkim.base.model.BotModel;
import com.alibaba.android.dingtalkim.base.model.BotOrgModel;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModel;
import com.alibaba.android.dingtalkim.base.model.ConvModel;
import com.alibaba.android.dingtalkim.base.model.CreateBotModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.GroupBotInfoModel;
import unnamed.UpdateBotModel;

/**
 * Answers "/r/Adaptor/BotI/*": getBotByUid and getBotById (the robot, manageable for its creator),
 * listGroupBots (a group's robots), startBot and stopBot, updateBot (name, icon, extension),
 * resetBotWebhook (a new webhook token; the old one stops working) and removeBot. Only the
 * robot's creator may change it. listBotTemplates: the robot market, the public templates and
 * the templates an organisation made for its own members (only to those members). createBot: a
 * member of a group adds a robot made from a template the user may see, under the name the user
 * gave, while the group has fewer than {@link #GROUP_BOT_LIMIT} robots; getGroupBotInfo: the
 * group's robot count and that limit.
 */
public final class ChatRobotServices {

    /** a robot of a group */
    public static final class Robot {
        public final long botId;
        public final long botUid;
        public final String cid;
        public final long creatorUid;
        public String name;
        public String icon;
        public int status = 1;
        public String webhookToken;
        public boolean removed;
        public long templateId = 1L;
        public final Map<String, String> extension = new HashMap<>();

        Robot(long botId, long botUid, String cid, long creatorUid, String name) {
            this.botId = botId;
            this.botUid = botUid;
            this.cid = cid;
            this.creatorUid = creatorUid;
            this.name = name;
        }
    }

    /** a robot template of the market; orgId 0 for a public one */
    private static final class Template {
        long templateId;
        String name;
        String brief;
        long orgId;
        String orgName;
        String icon;
    }

    /** the most robots a group may have */
    static final int GROUP_BOT_LIMIT = 6;

    private static final Map<Long, Robot> robots = new LinkedHashMap<>();
    private static final List<Template> templates = new ArrayList<>();
    private static long nextId = 9001;

    private ChatRobotServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/BotI/getBotByUid", (uid, req, cast) -> {
            Long botUid = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (robots) {
                for (Robot r : robots.values()) {
                    if (!r.removed && botUid != null && r.botUid == botUid) {
                        return LwpServer.ok(req, cast, model(r, uid));
                    }
                }
            }
            return LwpServer.error(req, cast, 404, "404", "no robot " + botUid);
        });
        LwpServer.serve("/r/Adaptor/BotI/getBotById", (uid, req, cast) -> {
            Long botId = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (robots) {
                Robot r = botId == null ? null : robots.get(botId);
                return r == null || r.removed ? LwpServer.error(req, cast, 404, "404", "no robot " + botId)
                        : LwpServer.ok(req, cast, model(r, uid));
            }
        });
        LwpServer.serve("/r/Adaptor/BotI/listGroupBots", (uid, req, cast) -> {
            String cid = (String) LwpServer.args(cast, req, String.class)[0];
            List<BotModel> out = new ArrayList<>();
            synchronized (robots) {
                for (Robot r : robots.values()) {
                    if (!r.removed && r.cid.equals(cid)) {
                        out.add(model(r, uid));
                    }
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/BotI/startBot", (uid, req, cast) -> change(uid, req, cast, r -> r.status = 1));
        LwpServer.serve("/r/Adaptor/BotI/stopBot", (uid, req, cast) -> change(uid, req, cast, r -> r.status = 0));
        LwpServer.serve("/r/Adaptor/BotI/removeBot", (uid, req, cast) -> change(uid, req, cast, r -> r.removed = true));
        LwpServer.serve("/r/Adaptor/BotI/resetBotWebhook", (uid, req, cast) -> {
            Long botId = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (robots) {
                Robot r = owned(uid, botId);
                if (r == null) {
                    return LwpServer.error(req, cast, 403, "403", "not a robot of the user: " + botId);
                }
                r.webhookToken = LwpServer.hex(16);
                return LwpServer.ok(req, cast, url(r));
            }
        });
        LwpServer.serve("/r/Adaptor/BotI/updateBot", (uid, req, cast) -> {
            UpdateBotModel in = (UpdateBotModel) LwpServer.args(cast, req, UpdateBotModel.class)[0];
            synchronized (robots) {
                Robot r = in == null ? null : owned(uid, in.robotId);
                if (r == null) {
                    return LwpServer.error(req, cast, 403, "403", "not a robot of the user");
                }
                if (in.name != null && !in.name.trim().isEmpty()) {
                    r.name = in.name.trim();
                }
                if (in.icon != null) {
                    r.icon = in.icon;
                }
                if (in.extension != null) {
                    r.extension.putAll(in.extension);
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/BotI/listBotTemplates", (uid, req, cast) -> {
            List<BotTemplateModel> out = new ArrayList<>();
            synchronized (robots) {
                for (Template t : templates) {
                    if (t.orgId != 0 && !OrgServices.isMember(t.orgId, uid)) {
                        continue;
                    }
                    BotTemplateModel m = new BotTemplateModel();
                    m.templateId = t.templateId;
                    m.name = t.name;
                    m.brief = t.brief;
                    m.mobileSwitch = 1;
                    m.icon = t.icon;
                    m.nameModify = 1;
                    m.iconModify = 0;
                    m.templateType = t.orgId == 0 ? 1 : 2;
                    if (t.orgId != 0) {
                        BotOrgModel org = new BotOrgModel();
                        org.orgId = t.orgId;
                        org.orgName = t.orgName;
                        m.botOrgModel = org;
                    }
                    out.add(m);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/BotI/createBot", (uid, req, cast) -> {
            CreateBotModel in = (CreateBotModel) LwpServer.args(cast, req, CreateBotModel.class)[0];
            synchronized (robots) {
                Template t = in == null ? null : template(uid, in.templateId);
                if (t == null) {
                    return LwpServer.error(req, cast, 404, "404", "no such template");
                }
                if (in.cid == null || ImServices.conversation(uid, in.cid) == null) {
                    return LwpServer.error(req, cast, 403, "403", "not a member of the group");
                }
                if (count(in.cid) >= GROUP_BOT_LIMIT) {
                    return LwpServer.error(req, cast, 403, "403", "the group has too many robots");
                }
                Robot r = robots.get(addRobot(in.cid, uid, in.name == null || in.name.trim().isEmpty() ? t.name : in.name.trim()));
                r.icon = in.icon;
                r.templateId = t.templateId;
                if (in.extension != null) {
                    r.extension.putAll(in.extension);
                }
                return LwpServer.ok(req, cast, model(r, uid));
            }
        });
        LwpServer.serve("/r/Adaptor/BotI/getGroupBotInfo", (uid, req, cast) -> {
            String cid = (String) LwpServer.args(cast, req, String.class)[0];
            if (cid == null || ImServices.conversation(uid, cid) == null) {
                return LwpServer.error(req, cast, 403, "403", "not a member of the group");
            }
            GroupBotInfoModel info = new GroupBotInfoModel();
            synchronized (robots) {
                info.groupBotCount = count(cid);
            }
            info.limitBotCount = GROUP_BOT_LIMIT;
            return LwpServer.ok(req, cast, info);
        });
        LwpServer.onReset(() -> {
            synchronized (robots) {
                templates.clear();
                robots.clear();
                nextId = 9001;
            }
        });
    }

    private interface Change {
        void apply(Robot r);
    }

    private static LwpWire.Msg change(long uid, LwpWire.Msg req, com.selrovel.pack.common.Cast cast, Change change)
            throws Exception {
        Long botId = (Long) LwpServer.args(cast, req, Long.class)[0];
        synchronized (robots) {
            Robot r = owned(uid, botId);
            if (r == null) {
                return LwpServer.error(req, cast, 403, "403", "not a robot of the user: " + botId);
            }
            change.apply(r);
        }
        return LwpServer.ok(req, cast, null);
    }

    /** the robot when the user may change it (its creator). Call holding robots. */
    private static Robot owned(long uid, Long botId) {
        Robot r = botId == null ? null : robots.get(botId);
        return r != null && !r.removed && r.creatorUid == uid ? r : null;
    }

    /** the template when the user may see it. Call holding robots. */
    private static Template template(long uid, Long templateId) {
        for (Template t : templates) {
            if (templateId != null && t.templateId == templateId && (t.orgId == 0 || OrgServices.isMember(t.orgId, uid))) {
                return t;
            }
        }
        return null;
    }

    /** the robots of a group. Call holding robots. */
    private static int count(String cid) {
        int n = 0;
        for (Robot r : robots.values()) {
            if (!r.removed && r.cid.equals(cid)) {
                n++;
            }
        }
        return n;
    }

    private static String url(Robot r) {
        return "https://oapi.robots.example/robot/send?access_token=" + r.webhookToken;
    }

    private static BotModel model(Robot r, long uid) {
        BotModel m = new BotModel();
        m.botId = r.botId;
        m.botUid = r.botUid;
        m.name = r.name;
        m.icon = r.icon;
        m.status = r.status;
        m.url = url(r);
        m.isCreator = r.creatorUid == uid;
        m.manageable = r.creatorUid == uid ? 1 : 0;
        m.creatorId = r.creatorUid;
        LwpServer.User creator = LwpServer.user(r.creatorUid);
        m.creatorNick = creator == null ? null : creator.nick;
        m.templateId = r.templateId;
        m.function = 1;
        m.extension = new HashMap<>(r.extension);
        ConvModel conv = new ConvModel();
        conv.cid = r.cid;
        conv.name = ImServices.conversation(uid, r.cid) == null ? null
                : ImServices.conversation(uid, r.cid).baseConversation.title;
        m.conv = conv;
        return m;
    }

    // ------------------------------------------------------------------ state, for tests

    /** adds a robot the user created in the group; answers its robot id */
    public static long addRobot(String cid, long creatorUid, String name) {
        synchronized (robots) {
            long id = nextId++;
            Robot r = new Robot(id, 70000L + id, cid, creatorUid, name);
            r.webhookToken = LwpServer.hex(16);
            robots.put(id, r);
            return id;
        }
    }

    /** adds a market template (orgId 0: public; else only the org's members see it); answers its id */
    public static long addTemplate(String name, String brief, long orgId, String orgName) {
        synchronized (robots) {
            Template t = new Template();
            t.templateId = 20000L + templates.size() + 1;
            t.name = name;
            t.brief = brief;
            t.orgId = orgId;
            t.orgName = orgName;
            t.icon = "https://robots.example/icon/" + t.templateId + ".png";
            templates.add(t);
            return t.templateId;
        }
    }

    /** the robots of a group */
    public static List<Robot> robots(String cid) {
        List<Robot> out = new ArrayList<>();
        synchronized (robots) {
            for (Robot r : robots.values()) {
                if (!r.removed && r.cid.equals(cid)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    public static Robot robot(long botId) {
        synchronized (robots) {
            return robots.get(botId);
        }
    }
}
