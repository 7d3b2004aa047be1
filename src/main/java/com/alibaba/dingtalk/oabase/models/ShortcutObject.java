/*
 * Describes one shortcut on an organization's work tab and resolves its display name, icon and
 * target URL. type decides what value means: for TYPE_URL_MINIAPP it is the URL itself, and for
 * the other two types it is an app agent id matched against the organization's microAPPList from
 * OAInterface.getOrgApp(orgId). fromJSON and fromJSONArray stamp each shortcut with the given
 * orgId so that later lookups reach the right organization. The isNewWorkTabShow,
 * getNewWorkTabName and getNewWorkTabJumpUrl methods handle only TYPE_WORK_TAB_MINIAPP.
 */
package com.alibaba.dingtalk.oabase.models;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringUtils2;
import unnamed.AppUrlResolver;

public class ShortcutObject implements Serializable {
    /**
     * Type codes held in type; any other value makes the getters return empty strings and both
     * display checks return false.
     */
    public static final long TYPE_WORK_TAB_MINIAPP = 1L;
    public static final long TYPE_URL_MINIAPP = 2L;
    public static final long TYPE_COMMON_MINIAPP = 3L;
    @Expose
    public String title;
    @Expose
    public String value;
    @Expose
    public long type;
    @Expose
    public long orgId;

    /**
     * Always returns a non-null object, and a null jsonObject gives empty fields apart from orgId.
     * type is read with optInt into a long, so a missing or non-numeric type becomes 0.
     */
    public static ShortcutObject fromJSON(JSONObject jsonObject, long orgId) {
        ShortcutObject object = new ShortcutObject();
        if (jsonObject != null) {
            object.title = jsonObject.optString("title");
            object.value = jsonObject.optString("value");
            object.type = jsonObject.optInt("type");
        }
        object.orgId = orgId;
        return object;
    }

    /**
     * Null array entries still produce a shortcut that carries only orgId, because fromJSON never
     * returns null.
     */
    public static List<ShortcutObject> fromJSONArray(JSONArray jsonArray, long orgId) {
        List<ShortcutObject> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ShortcutObject object = ShortcutObject.fromJSON(jsonObject, orgId);
                if (object != null) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    /**
     * Work-tab and common shortcuts show only when value equals the string form of some app's
     * agent in the organization; URL shortcuts always show. For example, value "123" shows if an
     * app has agent 123.
     */
    public boolean isShortCutDisplay() {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        boolean isShortCutDisplay = false;

        List<String> agents = fetchAgentsByOrgId(orgId);

        if (type == TYPE_WORK_TAB_MINIAPP || type == TYPE_COMMON_MINIAPP) {
            if (agents != null && agents.contains(value)) {
                isShortCutDisplay = true;
            }
        } else if (type == TYPE_URL_MINIAPP) {
            isShortCutDisplay = true;
        }
        return isShortCutDisplay;
    }

    /**
     * URL shortcuts use their own title; app shortcuts use the matched app's name, or an empty
     * string when no app matches.
     */
    public String getWorkTabName() {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        String workTabName = "";
        if (type == TYPE_URL_MINIAPP) {
            workTabName = title;
        } else if (type == TYPE_COMMON_MINIAPP || type == TYPE_WORK_TAB_MINIAPP) {
            MicroAPPObject mircoAPP = getMircoAPPObject();
            if (mircoAPP != null) {
                workTabName = mircoAPP.name;
            }
        }
        return workTabName;
    }

    /**
     * URL shortcuts take the organization's icon; app shortcuts take the matched app's icon.
     */
    public String getIcon() {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        String workTabIcon = "";
        if (type == TYPE_URL_MINIAPP) {
            OrgMicroAPPObject orgMicroApp = OAInterface.getInstance().getOrgApp(orgId);
            if (orgMicroApp != null) {
                workTabIcon = orgMicroApp.orgIcon;
            }
        } else if (type == TYPE_COMMON_MINIAPP || type == TYPE_WORK_TAB_MINIAPP) {
            MicroAPPObject mircoAPP = getMircoAPPObject();
            if (mircoAPP != null) {
                workTabIcon = mircoAPP.icon;
            }
        }
        return workTabIcon;
    }

    /**
     * For app shortcuts the URL comes from resolving the app key that OAInterface derives from the
     * matched app; with no match the result is empty.
     */
    public String getJumpUrl() {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        String jumpUrl = "";
        if (type == TYPE_URL_MINIAPP) {
            jumpUrl = value;
        } else if (type == TYPE_COMMON_MINIAPP || type == TYPE_WORK_TAB_MINIAPP) {
            MicroAPPObject mircoAPP = getMircoAPPObject();
            if (mircoAPP != null) {
                String appKey = OAInterface.getInstance().getAppKey(mircoAPP);
                jumpUrl = AppUrlResolver.resolve(appKey);
            }
        }
        return jumpUrl;
    }

    /**
     * Same agent check as isShortCutDisplay but limited to TYPE_WORK_TAB_MINIAPP, so URL and
     * common shortcuts return false.
     */
    public boolean isNewWorkTabShow() {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        boolean isShortCutDisplay = false;
        List<String> agents = fetchAgentsByOrgId(orgId);
        if (type == TYPE_WORK_TAB_MINIAPP) {
            if (agents != null && agents.contains(value)) {
                isShortCutDisplay = true;
            }
        }
        return isShortCutDisplay;
    }

    /**
     * Returns an empty string for every type except TYPE_WORK_TAB_MINIAPP.
     */
    public String getNewWorkTabName() {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        String workTabName = "";
        if (type == TYPE_WORK_TAB_MINIAPP) {
            MicroAPPObject mircoAPP = getMircoAPPObject();
            if (mircoAPP != null) {
                workTabName = mircoAPP.name;
            }
        }
        return workTabName;
    }

    public String getNewWorkTabJumpUrl() {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        String jumpUrl = "";
        if (type == TYPE_WORK_TAB_MINIAPP) {
            MicroAPPObject mircoAPP = getMircoAPPObject();
            if (mircoAPP != null) {
                String appKey = OAInterface.getInstance().getAppKey(mircoAPP);
                jumpUrl = AppUrlResolver.resolve(appKey);
            }
        }
        return jumpUrl;
    }

    /**
     * Parses value as an agent id and returns the first app in the organization's list with that
     * agent, or null. A non-numeric value leaves agentValue at -1, and ids of zero or below skip
     * the lookup, so value "abc" or "0" gives null.
     */
    private MicroAPPObject getMircoAPPObject() {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        long agentValue = -1;
        MicroAPPObject mircoAPPObject = null;
        try {
            agentValue = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (agentValue > 0) {
            OrgMicroAPPObject orgMicroApp = OAInterface.getInstance().getOrgApp(orgId);
            if (orgMicroApp != null) {
                List<MicroAPPObject> microAPPList = orgMicroApp.microAPPList;
                if (microAPPList != null && !microAPPList.isEmpty()) {
                    Iterator<MicroAPPObject> iterator = microAPPList.iterator();
                    while (iterator.hasNext()) {
                        MicroAPPObject microAPPObject = iterator.next();
                        if (microAPPObject != null && microAPPObject.agent == agentValue) {
                            mircoAPPObject = microAPPObject;
                            break;
                        }
                    }
                }
            }
        }
        return mircoAPPObject;
    }

    /**
     * Agents are converted to strings so they can be compared with value directly; an unknown
     * organization yields an empty list, not null.
     */
    private List<String> fetchAgentsByOrgId(long orgId) {
        List<String> agents = new ArrayList<String>();
        OrgMicroAPPObject orgMicroApp = OAInterface.getInstance().getOrgApp(orgId);
        if (orgMicroApp != null) {
            List<MicroAPPObject> microAPPList = orgMicroApp.microAPPList;
            if (microAPPList != null && !microAPPList.isEmpty()) {
                for (MicroAPPObject microAPPObject : microAPPList) {
                    if (microAPPObject != null) {
                        agents.add(String.valueOf(microAPPObject.agent));
                    }
                }
            }
        }
        return agents;
    }

    @Override
    public String toString() {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        return StringUtils2.concat("ShortcutObject{",
                "title=", title,
                ", value=", value,
                ", type=", String.valueOf(type),
                ", orgId=", String.valueOf(orgId),
                "}");
    }
}
