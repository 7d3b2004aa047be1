// Server stand-in: the mini-app message subscriptions of the open platform ("/r/Adaptor/MiniSubscribe/*",
// the client's com.alibaba.lightapp.runtime.idl.MiniSubscribeService, answered in the signed
// LwpResponse form, see ShellServices#signingKey), with state in memory: the message templates each
// mini-app publishes, and each user's receive switches (one for the app, one per template); and
// what a mini-app holds of a user ("/r/Adaptor/OpenAuth/queryMiniAppAuth"), and what the platform
// tells of a mini-app ("/r/Adaptor/MiniAppI/getMiniAppOpenInfo", MiniAppIService); and the open JS
// APIs a mini-app asks the platform to run ("/r/Adaptor/OpenJsAPI/invokeJsAPI": the message
// subscription popup and the user's subscription).
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.lightapp.runtime.idl.model.JsAPIRequest;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchQueryModel;
import com.alibaba.lightapp.runtime.idl.model.QueryAuthRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.MiniAppOpenInfo;

/**
 * <ul>
 * <li>"getTemplateReceiveStatus" (MiniTemplateSwitchQueryModel appkey): {"status":0, "data":
 * {"main_switch": "accept"/"reject", "main_switch_title", "template_ids": [{"template_id",
 * "template_name", "receive"}]}} for the user; a mini-app with no templates published: status
 * 404.</li>
 * <li>"modifyTemplateReceiveStatus" (MiniTemplateSwitchModel appkey, mainswitch, template
 * {templateid, receive}): a non-empty mainswitch sets the app switch, a template sets that
 * template's switch; {"status":0}. An unknown template or a value other than accept/reject:
 * status 400, nothing changes.</li>
 * <li>"/r/Adaptor/OpenAuth/queryMiniAppAuth" (QueryAuthRequest appkey): {"status":0, "data": {"items":
 * [{"type":1, "title"} when the user granted the app any scope ({@link LightAppServices#grantsOf}),
 * {"type":2, "title", "item_status": {"receive", "name"}} when the app publishes message
 * templates]}}.</li>
 * <li>"/r/Adaptor/MiniAppI/getMiniAppOpenInfo" (the mini-app's key): MiniAppOpenInfo (icon, title,
 * description, provider name and page) as published ({@link #publishInfo}); an unknown key: 400
 * "not found".</li>
 * <li>"/r/Adaptor/OpenJsAPI/invokeJsAPI" (JsAPIRequest appKey, name, paramsMap), signed, data
 * {"request_id", "result": the API's answer as JSON text}; an unknown name: {"error_code":"404",
 * "error_message"}. "miniprogram.message.pop" (template_ids: JSON array of ids): {"code":0, "data":
 * {"app_name" and "app_icon" (as published, {@link #publishInfo}; the key while none), "show": 1
 * unless the user chose to keep the answer, "forever":0, "templates":
 * [{"template_id", "template_name", "receive"}]}}; an id the app did not publish: code 40001.
 * "miniprogram.message.subscribe" (operation "0" accept / "1" refuse, keep "1" remember the
 * choice, template_ids: JSON [{"template_id", "select"}]): sets each template's switch (accept
 * when accepted and selected), {"code":0, "data": {"templateIds": {id: receive}}}.
 * "pay" (order_info: the mini-app's order JSON): the order is kept by its pay_id; the channels
 * offered are those the order has a pay URL for (alipay_url, wx_url, unionpay_url), the first the
 * default: {"code":0, "data": {"default_pay", "pay_list": [{"type", "title"}]}}; an order without
 * pay_id, amount or any pay URL: code 40002.</li>
 * </ul>
 * A user's switches start at "accept".
 */
public final class MiniAppServices {

    private static final Object LOCK = new Object();
    /** Mini-app key to what the platform tells of it. */
    private static final Map<String, MiniAppOpenInfo> infos = new LinkedHashMap<>();
    /** Mini-app key to its templates (id to name). */
    private static final Map<String, Map<String, String>> templates = new LinkedHashMap<>();
    /** pay_id to "uid appKey" of the orders mini-apps asked to pay. */
    private static final Map<String, String> orders = new LinkedHashMap<>();
    /** "uid appKey" to the templates the user answered in the subscription popup. */
    private static final Map<String, java.util.Set<String>> answered = new LinkedHashMap<>();
    /** "uid appKey" of the users who asked that their subscription answer be kept. */
    private static final java.util.Set<String> kept = new java.util.LinkedHashSet<>();
    /** "uid appKey" to the user's switches: "" for the app, else a template id, to accept/reject. */
    private static final Map<String, Map<String, String>> switches = new LinkedHashMap<>();

    private MiniAppServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                templates.clear();
                switches.clear();
                infos.clear();
                kept.clear();
                answered.clear();
                orders.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/MiniSubscribe/getTemplateReceiveStatus", (uid, req, cast) -> {
            MiniTemplateSwitchQueryModel in = (MiniTemplateSwitchQueryModel) LwpServer.args(cast, req, MiniTemplateSwitchQueryModel.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(receiveStatus(uid, in == null ? null : in.appkey)));
        });
        LwpServer.serve("/r/Adaptor/MiniAppI/getMiniAppOpenInfo", (uid, req, cast) -> {
            String appKey = (String) LwpServer.args(cast, req, String.class)[0];
            MiniAppOpenInfo info;
            synchronized (LOCK) {
                info = appKey == null ? null : infos.get(appKey);
            }
            return info == null ? LwpServer.error(req, cast, 400, "404", "not found") : LwpServer.ok(req, cast, info);
        });
        LwpServer.serve("/r/Adaptor/OpenJsAPI/invokeJsAPI", (uid, req, cast) -> {
            JsAPIRequest in = (JsAPIRequest) LwpServer.args(cast, req, JsAPIRequest.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(invoke(uid, in)));
        });
        LwpServer.serve("/r/Adaptor/OpenAuth/queryMiniAppAuth", (uid, req, cast) -> {
            QueryAuthRequest in = (QueryAuthRequest) LwpServer.args(cast, req, QueryAuthRequest.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(appAuth(uid, in == null ? null : in.appkey)));
        });
        LwpServer.serve("/r/Adaptor/MiniSubscribe/modifyTemplateReceiveStatus", (uid, req, cast) -> {
            MiniTemplateSwitchModel in = (MiniTemplateSwitchModel) LwpServer.args(cast, req, MiniTemplateSwitchModel.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(modify(uid, in)));
        });
    }

    /** The platform's page of a mini-app: its icon (media id or URL), title, description and provider. */
    public static void publishInfo(String appKey, String iconUrl, String title, String description, String providerName, String providerUrl) {
        MiniAppOpenInfo info = new MiniAppOpenInfo();
        info.iconUrl = iconUrl;
        info.title = title;
        info.description = description;
        info.providerName = providerName;
        info.url = providerUrl;
        synchronized (LOCK) {
            infos.put(appKey, info);
        }
    }

    /** The mini-app publishes a message template. */
    public static void publishTemplate(String appKey, String templateId, String name) {
        synchronized (LOCK) {
            templates.computeIfAbsent(appKey, k -> new LinkedHashMap<>()).put(templateId, name);
        }
    }

    /** The user's switch of the app ("" ) or of a template: "accept" or "reject". */
    public static String switchOf(long uid, String appKey, String templateIdOrEmpty) {
        synchronized (LOCK) {
            Map<String, String> mine = switches.get(uid + " " + appKey);
            String value = mine == null ? null : mine.get(templateIdOrEmpty);
            return value == null ? "accept" : value;
        }
    }

    /** The templates of the app the user answered in its subscription popup. */
    public static java.util.Set<String> answeredBy(long uid, String appKey) {
        synchronized (LOCK) {
            return new java.util.LinkedHashSet<>(answered.getOrDefault(uid + " " + appKey, new java.util.LinkedHashSet<>()));
        }
    }

    private static JsonObject receiveStatus(long uid, String appKey) {
        synchronized (LOCK) {
            Map<String, String> published = appKey == null ? null : templates.get(appKey);
            if (published == null) {
                return status(404, "no message templates");
            }
            JsonObject data = new JsonObject();
            data.addProperty("main_switch", switchOf(uid, appKey, ""));
            data.addProperty("main_switch_title", "Receive messages");
            JsonArray items = new JsonArray();
            for (Map.Entry<String, String> t : published.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("template_id", t.getKey());
                item.addProperty("template_name", t.getValue());
                item.addProperty("receive", switchOf(uid, appKey, t.getKey()));
                items.add(item);
            }
            data.add("template_ids", items);
            JsonObject out = status(0, "ok");
            out.add("data", data);
            return out;
        }
    }

    private static JsonObject invoke(long uid, JsAPIRequest in) {
        String name = in == null ? null : in.name;
        Map<String, String> params = in == null || in.paramsMap == null ? new LinkedHashMap<>() : in.paramsMap;
        JsonObject result;
        if ("miniprogram.message.pop".equals(name)) {
            result = pop(uid, in.appKey, params.get("template_ids"));
        } else if ("miniprogram.message.subscribe".equals(name)) {
            result = subscribe(uid, in.appKey, params);
        } else if ("pay".equals(name)) {
            result = pay(uid, in.appKey, params.get("order_info"));
        } else {
            JsonObject out = new JsonObject();
            out.addProperty("error_code", "404");
            out.addProperty("error_message", "unknown api " + name);
            return out;
        }
        JsonObject out = new JsonObject();
        out.addProperty("request_id", LwpServer.hex(8));
        out.addProperty("result", result.toString());
        return out;
    }

    private static JsonObject pop(long uid, String appKey, String templateIds) {
        synchronized (LOCK) {
            Map<String, String> published = appKey == null ? null : templates.get(appKey);
            JsonArray items = new JsonArray();
            for (com.google.gson.JsonElement id : com.google.gson.JsonParser.parseString(templateIds == null ? "[]" : templateIds).getAsJsonArray()) {
                String templateId = id.getAsString();
                if (published == null || !published.containsKey(templateId)) {
                    JsonObject out = new JsonObject();
                    out.addProperty("code", 40001);
                    out.addProperty("msg", "unknown template " + templateId);
                    return out;
                }
                JsonObject item = new JsonObject();
                item.addProperty("template_id", templateId);
                item.addProperty("template_name", published.get(templateId));
                item.addProperty("receive", switchOf(uid, appKey, templateId));
                items.add(item);
            }
            JsonObject data = new JsonObject();
            MiniAppOpenInfo info = infos.get(appKey);
            data.addProperty("app_name", info == null ? appKey : info.title);
            data.addProperty("app_icon", info == null ? null : info.iconUrl);
            data.addProperty("show", kept.contains(uid + " " + appKey) ? 0 : 1);
            data.addProperty("forever", 0);
            data.add("templates", items);
            JsonObject out = new JsonObject();
            out.addProperty("code", 0);
            out.addProperty("msg", "ok");
            out.add("data", data);
            return out;
        }
    }

    private static JsonObject pay(long uid, String appKey, String orderInfo) {
        JsonObject order;
        try {
            order = com.google.gson.JsonParser.parseString(orderInfo == null ? "{}" : orderInfo).getAsJsonObject();
        } catch (RuntimeException e) {
            order = new JsonObject();
        }
        JsonArray channels = new JsonArray();
        String[][] known = {{"alipay_url", "alipay", "Alipay"}, {"wx_url", "wx", "WeChat Pay"}, {"unionpay_url", "unionpay", "UnionPay"}};
        for (String[] k : known) {
            if (order.has(k[0]) && !order.get(k[0]).isJsonNull() && !order.get(k[0]).getAsString().isEmpty()) {
                JsonObject channel = new JsonObject();
                channel.addProperty("type", k[1]);
                channel.addProperty("title", k[2]);
                channels.add(channel);
            }
        }
        boolean valid = order.has("pay_id") && order.has("total_amount") && order.get("total_amount").getAsLong() > 0 && channels.size() > 0;
        JsonObject out = new JsonObject();
        if (!valid) {
            out.addProperty("code", 40002);
            out.addProperty("msg", "bad order");
            return out;
        }
        synchronized (LOCK) {
            orders.put(order.get("pay_id").getAsString(), uid + " " + appKey);
        }
        JsonObject data = new JsonObject();
        data.addProperty("default_pay", channels.get(0).getAsJsonObject().get("type").getAsString());
        data.add("pay_list", channels);
        out.addProperty("code", 0);
        out.addProperty("msg", "ok");
        out.add("data", data);
        return out;
    }

    /** Who placed the order ("uid appKey"), or null. */
    public static String orderOf(String payId) {
        synchronized (LOCK) {
            return orders.get(payId);
        }
    }

    private static JsonObject subscribe(long uid, String appKey, Map<String, String> params) {
        boolean accepted = "0".equals(params.get("operation"));
        JsonObject answers = new JsonObject();
        synchronized (LOCK) {
            Map<String, String> mine = switches.computeIfAbsent(uid + " " + appKey, k -> new LinkedHashMap<>());
            String list = params.get("template_ids");
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(list == null ? "[]" : list).getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                String templateId = t.get("template_id").getAsString();
                boolean selected = t.has("select") && !t.get("select").isJsonNull() && t.get("select").getAsInt() == 1;
                String receive = accepted && selected ? "accept" : "reject";
                mine.put(templateId, receive);
                answered.computeIfAbsent(uid + " " + appKey, k -> new java.util.LinkedHashSet<>()).add(templateId);
                answers.addProperty(templateId, receive);
            }
            if ("1".equals(params.get("keep"))) {
                kept.add(uid + " " + appKey);
            }
        }
        JsonObject data = new JsonObject();
        data.add("templateIds", answers);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "ok");
        out.add("data", data);
        return out;
    }

    private static JsonObject appAuth(long uid, String appKey) {
        JsonArray items = new JsonArray();
        if (appKey != null && !LightAppServices.grantsOf(uid, appKey).isEmpty()) {
            JsonObject user = new JsonObject();
            user.addProperty("type", 1);
            user.addProperty("title", "Your profile");
            items.add(user);
        }
        synchronized (LOCK) {
            if (appKey != null && templates.containsKey(appKey)) {
                String receive = switchOf(uid, appKey, "");
                JsonObject status = new JsonObject();
                status.addProperty("receive", receive);
                status.addProperty("name", "accept".equals(receive) ? "On" : "Off");
                JsonObject message = new JsonObject();
                message.addProperty("type", 2);
                message.addProperty("title", "Messages");
                message.add("item_status", status);
                items.add(message);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        JsonObject out = status(0, "ok");
        out.add("data", data);
        return out;
    }

    private static JsonObject modify(long uid, MiniTemplateSwitchModel in) {
        synchronized (LOCK) {
            Map<String, String> published = in == null || in.appkey == null ? null : templates.get(in.appkey);
            if (published == null) {
                return status(404, "no message templates");
            }
            Map<String, String> mine = switches.computeIfAbsent(uid + " " + in.appkey, k -> new LinkedHashMap<>());
            if (in.mainswitch != null && !in.mainswitch.isEmpty()) {
                if (!valid(in.mainswitch)) {
                    return status(400, "bad switch value");
                }
                mine.put("", in.mainswitch);
            }
            if (in.template != null) {
                if (!published.containsKey(in.template.templateid) || !valid(in.template.receive)) {
                    return status(400, "bad template switch");
                }
                mine.put(in.template.templateid, in.template.receive);
            }
            return status(0, "ok");
        }
    }

    private static boolean valid(String value) {
        return "accept".equals(value) || "reject".equals(value);
    }

    private static JsonObject status(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("message", message);
        return out;
    }
}
