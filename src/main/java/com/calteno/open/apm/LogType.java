/*
 * Log type flags for the crash SDK; each value is a distinct power of two: 1, 16, 256 and 1048576.
 */
package com.calteno.open.apm;

import androidx.annotation.IntDef;

// apm log type
@IntDef(value = {LogType.NATIVE, LogType.ANR, LogType.UNEXP, LogType.JAVA})
public @interface LogType {
    int NATIVE = 1;
    int ANR = 1 << 20;
    int UNEXP = 1 << 8;
    int JAVA = 1 << 4;
}
