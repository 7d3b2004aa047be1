package cn.veltanix.mobile.key.config;

/**
 * CPU ABI choice of the mobile key SDK: with defaultCpuAbi the SDK loads its native code for the
 * device's primary ABI instead of probing every supported one.
 */
public final class AbiConfig {

    public static volatile boolean defaultCpuAbi = false;

    private AbiConfig() {
    }
}
