/*
 * Holds per-task settings that processors read: the task directory for outputs and thumbnails, and
 * the cover clipping flag and ratio.
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import java.io.Serializable;

class ProcessorExtInfo implements Serializable {
    String configNs;
    String taskDir;
    boolean needClipCover;
    boolean needCompress;
    float coverClipRatio;
}
