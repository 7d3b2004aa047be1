/*
 * Holds an audio clip's decoded data: a media id, a duration, a list of Integer volume samples,
 * two raw byte arrays, an AuthMediaParam and a string extension map. decode stores each value by
 * field id exactly as the reader hands it over, without converting between fields or checking that
 * the duration fits the bytes.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class AudioContentModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String mediaId;

    @FieldId(2)
    public Long duration;

    /**
     * Each decoded list replaces the previous one and keeps whatever element objects the reader
     * supplied.
     */
    @FieldId(3)
    public List<Integer> audioVolumns;

    /**
     * audioBytes and opusAudioBytes are separate fields filled by ids 4 and 5; decode keeps both
     * arrays by reference, so either or both may stay null.
     */
    @FieldId(4)
    public byte[] audioBytes;

    @FieldId(5)
    public byte[] opusAudioBytes;

    @FieldId(6)
    public com.alibaba.wukong.idl.im.models.AuthMediaParam authMedia;

    @FieldId(7)
    public Map<String, String> extension;

    public AudioContentModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "963")) {
            change.ipc$dispatch("963", new Object[]{this, what, obj});
            return;
        }
        if(what == 1) {
            this.mediaId = (String) obj;
        } else if(what == 2) {
            this.duration = (Long) obj;
        } else if(what == 3) {
            this.audioVolumns = (List<Integer>) obj;
        } else if(what == 4) {
            this.audioBytes = (byte[]) obj;
        } else if(what == 5) {
            this.opusAudioBytes = (byte[]) obj;
        } else if(what == 6) {
            // The nested AuthMediaParam arrives already built; decode only stores the reference.
            this.authMedia = (com.alibaba.wukong.idl.im.models.AuthMediaParam) obj;
        } else if(what == 7) {
            this.extension = (Map<String, String>) obj;
        }
    }
}
