/*
 * Carries one audio item: media id, duration, volume list, raw and opus byte arrays, auth media
 * and an extension map. It is filled either value by value through decode or all at once from JSON
 * by fromJson.
 */
package com.alibaba.android.ding.base.objects.idl;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import unnamed.AuthMediaModel;
import unnamed.JsonConverter;
import unnamed.WireMessage;

public final class AudioContentModel implements WireMessage {
    @FieldId(4)
    public byte[] audioBytes;
    @FieldId(3)
    public List<Integer> audioVolumns;
    @FieldId(6)
    public AuthMediaModel authMedia;
    @FieldId(2)
    public Long duration;
    @FieldId(7)
    public Map<String, String> extension;
    @FieldId(1)
    public String mediaId;
    @FieldId(5)
    public byte[] opusAudioBytes;

    @Override // unnamed.WireMessage
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.mediaId = (String) fieldValue;
                return;
            case 2:
                this.duration = (Long) fieldValue;
                return;
            case 3:
                // The list is cast without checking its elements, so an element of the wrong type
                // fails only when it is later read as an Integer.
                this.audioVolumns = (List) fieldValue;
                return;
            case 4:
                this.audioBytes = (byte[]) fieldValue;
                return;
            case 5:
                this.opusAudioBytes = (byte[]) fieldValue;
                return;
            case 6:
                this.authMedia = (AuthMediaModel) fieldValue;
                return;
            case 7:
                this.extension = (Map) fieldValue;
                return;
            default:
                return;
        }
    }

    /**
     * Returns null for null or empty text, and also when parsing throws, after printing the stack
     * trace. A null result can therefore mean either no input or unreadable input.
     */
    public static AudioContentModel fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonConverter.parse(json, AudioContentModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
