/*
 * Empty subclass of SandboxedProcessService, marked @Keep; the superclass supplies all behaviour.
 */
package com.alibaba.lightapp.runtime.core;

import androidx.annotation.Keep;

import com.uc.sandboxExport.SandboxedProcessService;

@Keep
public class GpuProcessService0 extends SandboxedProcessService {
	public GpuProcessService0() {
	}
}
