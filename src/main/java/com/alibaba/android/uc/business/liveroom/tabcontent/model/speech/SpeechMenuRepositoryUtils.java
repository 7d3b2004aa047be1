/*
 * Helpers for the speech-menu code that read a long from a string map, turn org.json objects into
 * speech DTOs through Gson, and write trace records. Each parse helper writes the JSONObject back
 * to a string before Gson reads it. If the input or the Gson result is null, it falls back to a
 * new empty DTO, so callers get an object rather than null. The trace helpers send a
 * TOCTrackerMsgBean with biz type "menu_speech" to LiveRoomTraceUtil.info and differ only in
 * invoke info and message. Each method first asks AndroidInstantRuntime whether its id is
 * supported; if so, it hands the call to $ipChange and skips its own body.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.speech;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechListDTO;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechNoticeDTO;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SpeechMenuRepositoryUtils {
    private static transient IpChange $ipChange;

    SpeechMenuRepositoryUtils() {
    }

    /**
     * Yields 0 for a null map and passes 0L as the fallback to StringUtil.parseLong, so
     * {"version":"42"} with key "version" gives 42. SpeechMenuViewModel.onVersionReceived relies
     * on that 0 to reject a missing version.
     */
    static long readLongValue(Map<String, String> map, String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88647")) {
            return (Long) change.ipc$dispatch("88647", new Object[]{map, key});
        }
        return map == null ? 0L : StringUtil.parseLong(map.get(key), 0L);
    }

    @NonNull
    static LiveSpeechListDTO parseSpeechList(@Nullable JSONObject data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88649")) {
            return (LiveSpeechListDTO) change.ipc$dispatch("88649", new Object[]{data});
        }
        LiveSpeechListDTO dto = null;
        if (data != null) {
            dto = GsonUtil.parse(data.toString(), LiveSpeechListDTO.class);
        }
        return dto == null ? new LiveSpeechListDTO() : dto;
    }

    /**
     * Same null handling as parseSpeechList but for the notice DTO, although this return value is
     * not annotated.
     */
    static LiveSpeechNoticeDTO parseSpeechNotice(@Nullable JSONObject data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88650")) {
            return (LiveSpeechNoticeDTO) change.ipc$dispatch("88650", new Object[]{data});
        }
        LiveSpeechNoticeDTO dto = null;
        if (data != null) {
            dto = GsonUtil.parse(data.toString(), LiveSpeechNoticeDTO.class);
        }
        return dto == null ? new LiveSpeechNoticeDTO() : dto;
    }

    /**
     * item must be non-null, since its speech id and content are read into the message.
     */
    static void traceEvictDuplicatedItems(LiveSpeechDTO item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88651")) {
            change.ipc$dispatch("88651", new Object[]{item});
            return;
        }
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setBizType("menu_speech")
                .setInvokeInfo("evictDuplicatedItems")
                .setMsg(String.format("remove duplicated items. speechId: %s, content: %s", item.getSpeechId(), item.getContent()))
                .build());
    }

    /**
     * Both state and desc are formatted with %s, so the int state prints as its decimal text.
     */
    static void traceParseSpeechNotice(JSONObject params, int state, String desc) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88653")) {
            change.ipc$dispatch("88653", new Object[]{params, state, desc});
            return;
        }
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setBizType("menu_speech")
                .setInvokeInfo("parseSpeechNotice")
                .setMsg(String.format("status: %s, message: %s, data: %s", state, desc, params))
                .build());
    }

    /**
     * A null list logs as dataSize 0, and roomId and the raw page params are attached as invoke
     * arguments.
     */
    static void traceUpdateSpeechList(@NonNull String roomId, @NonNull String rawPageParams, List<LiveSpeechDTO> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88654")) {
            change.ipc$dispatch("88654", new Object[]{roomId, rawPageParams, list});
            return;
        }
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setBizType("menu_speech")
                .setInvokeInfo("updateSpeechList")
                .addInvokeArgs("roomId", roomId)
                .addInvokeArgs("pageParams", rawPageParams)
                .setMsg("dataSize: " + (list != null ? list.size() : 0))
                .build());
    }

    /**
     * Called from SpeechMenuViewModel.onSpeechListError; e must be non-null because its localized
     * message is read.
     */
    public static void traceLoadSpeechListException(Throwable e) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88652")) {
            change.ipc$dispatch("88652", new Object[]{e});
            return;
        }
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setBizType("menu_speech")
                .setInvokeInfo("loadSpeechListException")
                .setMsg("throwable: " + e.getLocalizedMessage())
                .build());
    }

    static void traceSpeechEvent(String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88648")) {
            change.ipc$dispatch("88648", new Object[]{msg});
        }
    }

}
