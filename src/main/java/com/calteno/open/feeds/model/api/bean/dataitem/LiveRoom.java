/*
 * Models a live room and its playback metadata: times, status, room id, display type, template
 * parameters, and lists of scenes, menus and components. parseFrom prefers the nested "live_room"
 * object and fills everything from it. Only when that object is absent does it fall back to
 * "live_stream", where the "live_lines" array becomes the scene list. Each list is built from its
 * JSON array through DataParserHelper.jsonArray2List, and the raw arrays are kept in fields so
 * serializeTo can write them back unchanged. Getters expose the parsed values, and a few setters
 * replace the lists, the scene array, the show type, or the start time together with the status.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoom implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    /**
     * Timestamps as read with optLong; they are 0 when absent, and setLiveStatusInfo can overwrite
     * startTime.
     */
    private long startTime;
    private long endTime;
    /**
     * 直播状态
     */
    private int liveStatus;
    /**
     * 该直播间所有的场次信息
     */
    private ArrayList<LiveScene> liveScenes;
    /**
     * 预约状态
     */
    public int appointmentStatus;
    /**
     * 该直播间的所有组件信息
     */
    private List<LiveComponent> liveComponents;
    /**
     * 该直播间的所有菜单信息
     */
    private List<LiveMenu> liveMenus;

    private String roomId; // 房间id
    private int showType; // 流类型
    private String templateParams;

    /**
     * Raw arrays from the last parse, re-emitted by serializeTo; they are kept apart from the
     * parsed lists, so setLiveScenes does not alter scenesArray and setScenesArray does not alter
     * liveScenes.
     */
    private JSONArray linesArray;
    private JSONArray scenesArray;
    private JSONArray menusArray;
    private JSONArray componentsArray;
    /**
     * Integer read from "guidance_layer_strategy"; it is 0 when the key is absent.
     */
    private int guidanceLayerStrategy;



    public long getEndTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25441")) {
            return (long) change.ipc$dispatch("25441" ,new Object[]{ this });
        }
        return endTime;
    }

    public int getGuidanceLayerStrategy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25476")) {
            return (int) change.ipc$dispatch("25476" ,new Object[]{ this });
        }
        return guidanceLayerStrategy;
    }

    public List<LiveComponent> getLiveComponents() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25516")) {
            return (List<LiveComponent>) change.ipc$dispatch("25516" ,new Object[]{ this });
        }
        return liveComponents;
    }

    public List<LiveMenu> getLiveMenus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25540")) {
            return (List<LiveMenu>) change.ipc$dispatch("25540" ,new Object[]{ this });
        }
        return liveMenus;
    }

    public ArrayList<LiveScene> getLiveScenes() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25546")) {
            return (ArrayList<LiveScene>) change.ipc$dispatch("25546" ,new Object[]{ this });
        }
        return liveScenes;
    }

    public int getLiveStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25551")) {
            return (int) change.ipc$dispatch("25551" ,new Object[]{ this });
        }
        return liveStatus;
    }

    public String getRoomId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25566")) {
            return (String) change.ipc$dispatch("25566" ,new Object[]{ this });
        }
        return roomId;
    }

    public int getShowType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25602")) {
            return (int) change.ipc$dispatch("25602" ,new Object[]{ this });
        }
        return showType;
    }

    public long getStartTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25652")) {
            return (long) change.ipc$dispatch("25652" ,new Object[]{ this });
        }
        return startTime;
    }

    public String getTemplateParams() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25668")) {
            return (String) change.ipc$dispatch("25668" ,new Object[]{ this });
        }
        return templateParams;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25674")) {
            change.ipc$dispatch("25674" ,new Object[]{ this,jsonObject });
            return;
        }
        // A present live_room object decides the path: its fields are read and the method returns
        // before live_stream is looked at, even when live_stream is also present.
        JSONObject liveRoom = jsonObject.optJSONObject("live_room");
        if (liveRoom != null){
            roomId = liveRoom.optString("room_id");
            templateParams = liveRoom.optString("template_params");
            startTime = liveRoom.optLong("start_time");
            endTime = liveRoom.optLong("end_time");
            liveStatus = liveRoom.optInt("live_status");
            scenesArray = liveRoom.optJSONArray("live_scenes");
            // A list is created only for a non-empty array, so an empty or absent array keeps the
            // previous list, which is null on a fresh object, while the raw array field is still
            // overwritten. For example, {"live_room":{"room_id":"r1","live_scenes":[]}} sets
            // roomId "r1" and scenesArray to the empty array and leaves liveScenes null;
            // serializeTo then still writes "live_scenes":[].
            if (scenesArray != null && scenesArray.length() > 0) {
                liveScenes = new ArrayList<>();
                DataParserHelper.jsonArray2List(scenesArray, liveScenes, LiveScene.class);
            }
            menusArray = liveRoom.optJSONArray("live_menus");
            if (menusArray != null && menusArray.length() > 0){
                liveMenus = new ArrayList<>(menusArray.length());
                DataParserHelper.jsonArray2List(menusArray, liveMenus, LiveMenu.class);
            }
            showType = liveRoom.optInt("show_type");
            guidanceLayerStrategy = liveRoom.optInt("guidance_layer_strategy");
            componentsArray = liveRoom.optJSONArray("live_components");
            appointmentStatus = liveRoom.optInt("appointment_status");
            if (componentsArray!=null && componentsArray.length()>0){
                liveComponents = new ArrayList<>(componentsArray.length());
                DataParserHelper.jsonArray2List(componentsArray, liveComponents, LiveComponent.class);
            }
            return;
        }

        // 没有 live_room 时, 从 live_stream 的线路中读取场次
        JSONObject object = jsonObject.optJSONObject("live_stream");
        // With neither live_room nor live_stream present, no field is changed.
        if (object == null){
            return;
        }
        // Only linesArray and liveScenes are set on this path; roomId, the times, the status, the
        // menus and the components keep their earlier values.
        linesArray = object.optJSONArray("live_lines");
        if (linesArray != null && linesArray.length() > 0) {
            liveScenes = new ArrayList<>();
            DataParserHelper.jsonArray2List(linesArray, liveScenes, LiveScene.class);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25681")) {
            return (JSONObject) change.ipc$dispatch("25681" ,new Object[]{ this });
        }
        // Fields are written at the top level, not under "live_room", while parseFrom reads them
        // only from under that key. Both "live_scenes" and "live_lines" appear when both raw
        // arrays are set, and null strings such as roomId before any parse are dropped by put.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("room_id",roomId);
        jsonObject.put("template_params",templateParams);
        jsonObject.put("start_time",startTime);
        jsonObject.put("end_time",endTime);
        jsonObject.put("live_status",liveStatus);
        if (scenesArray != null){
            jsonObject.put("live_scenes",scenesArray);
        }
        if (linesArray != null){
            jsonObject.put("live_lines",linesArray);
        }
        if (menusArray != null){
            jsonObject.put("live_menus",menusArray);
        }
        jsonObject.put("show_type",showType);
        jsonObject.put("guidance_layer_strategy",guidanceLayerStrategy);
        if (componentsArray != null){
            jsonObject.put("live_components",componentsArray);
        }
        jsonObject.put("appointment_status",appointmentStatus);
        return jsonObject;
    }

    public void setGuidanceLayerStrategy(int guidanceLayerStrategy) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25688")) {
            change.ipc$dispatch("25688" ,new Object[]{ this,guidanceLayerStrategy });
            return;
        }
        this.guidanceLayerStrategy = guidanceLayerStrategy;
    }

    public void setLiveComponents(List<LiveComponent> liveComponents) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25716")) {
            change.ipc$dispatch("25716" ,new Object[]{ this,liveComponents });
            return;
        }
        this.liveComponents = liveComponents;
    }

    public void setLiveScenes(ArrayList<LiveScene> liveScenes) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25722")) {
            change.ipc$dispatch("25722" ,new Object[]{ this,liveScenes });
            return;
        }
        this.liveScenes = liveScenes;
    }

    /**
     * Updates the start time and the live status together and leaves endTime and every other field
     * as parsed.
     */
    public void setLiveStatusInfo(long time, int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25729")) {
            change.ipc$dispatch("25729" ,new Object[]{ this,time,status });
            return;
        }
        this.startTime = time;
        this.liveStatus = status;
    }

    /**
     * Replaces only the array that serializeTo emits under "live_scenes"; the list returned by
     * getLiveScenes is unaffected.
     */
    public void setScenesArray(JSONArray scenesArray) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25741")) {
            change.ipc$dispatch("25741" ,new Object[]{ this,scenesArray });
            return;
        }
        this.scenesArray = scenesArray;
    }

    public void setShowType(int showType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25748")) {
            change.ipc$dispatch("25748" ,new Object[]{ this,showType });
            return;
        }
        this.showType = showType;
    }
}
