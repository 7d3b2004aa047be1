/*
 * Holds the outcome of ANR analysis. The constructors normalise their input so that type,
 * signature and map are never null. Callers see the map only through an unmodifiable view. UNKNOWN
 * and DISABLE are shared instances for the two fixed outcomes.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The reason found for an ANR: its type, a signature that groups equal causes (the type's
 * signature when nothing finer is known) and the details behind it.
 */
public class ReasonInfo {

    public static final ReasonInfo UNKNOWN = new ReasonInfo(ReasonType.UNKNOWN);
    public static final ReasonInfo DISABLE = new ReasonInfo(ReasonType.DISABLE);

    private final ReasonType type;
    private final String signature;
    private final Map<String, Object> infoMap;

    public ReasonInfo(ReasonType type) {
        this(type, null, null);
    }

    public ReasonInfo(ReasonType type, Map<String, Object> infoMap) {
        this(type, null, infoMap);
    }

    public ReasonInfo(ReasonType type, String signature, Map<String, Object> infoMap) {
        // A null type becomes UNKNOWN before the signature fallback reads this.type, so the order
        // of these two lines matters.
        this.type = type == null ? ReasonType.UNKNOWN : type;
        // Example: new ReasonInfo(ReasonType.HUGE, null, map) gets the signature "huge".
        this.signature = signature == null || signature.length() == 0 ? this.type.getSignature() : signature;
        // The passed map is kept, not copied, so later changes a caller makes to it show through
        // getInfoMap; a null map gets a new empty one.
        this.infoMap = infoMap == null ? new HashMap<String, Object>() : infoMap;
    }

    public ReasonType getType() {
        return type;
    }

    public String getSignature() {
        return signature;
    }

    public Map<String, Object> getInfoMap() {
        return Collections.unmodifiableMap(infoMap);
    }

    public boolean isSilent() {
        return type.isSilent();
    }

    @Override
    public String toString() {
        return "ReasonInfo{type=" + type + ", signature='" + signature + "', infoMap=" + infoMap + '}';
    }
}
