/*
 * Declares an empty SandboxedProcessService subclass; @Keep shields it from code shrinking, and it
 * adds no behaviour.
 */
package com.alibaba.lightapp.runtime.core.mulprocess;

import androidx.annotation.Keep;

import com.uc.webview.base.annotations.Api;
import com.uc.webview.export.multiprocess.SandboxedProcessService;

@Api
@Keep
public class GpuProcessService0 extends SandboxedProcessService {
}
