/*
 * Holds one timestamp pattern to the millisecond, with a US locale so the digits do not vary with
 * the device language.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constants shared by the exit-info records.
 */
final class DiagnosisConstants {

    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private DiagnosisConstants() {
    }
}
