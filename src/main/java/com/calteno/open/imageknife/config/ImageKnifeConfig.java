/*
 * Holds global loader settings, with defaults in the field initializers. getDefault returns a
 * fresh instance on each call, so callers never share changes through it. setCacheScreens,
 * setDecodeFormat, setDiskMemorySize, setLowMemorySize and setMaxSizeMultiplier check their input
 * and silently keep the old value when it is out of range, so a value read back may differ from
 * the last one set. Every method first asks AndroidInstantRuntime whether $ipChange supports its
 * key. If so, it returns whatever ipc$dispatch gives for the boxed arguments and skips the body
 * below.
 */
package com.calteno.open.imageknife.config;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 全局的配置
 */
public class ImageKnifeConfig {
  private static transient /* synthetic */ IpChange $ipChange;
    private boolean debug;
    // 日志级别
    private int logLevel = 8;
    // 默认采用8888
    private int decodeFormat = DecodeFormat.DEFAULT;
    // 磁盘缓存的阈值
    private long diskMemorySize = 524288000L;
    // 安全的缓存阈值
    private long lowMemorySize = 20971520L;
    // 缓存的屏幕数量
    private int cacheScreens = 2;
    // 占用内存的最大大小
    private float maxSizeMultiplier = 0.25F;
    // 使用统一的内存包装
    private boolean unifyMemory = false;
    public static ImageKnifeConfig getDefault(){
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "740")) {
        return (ImageKnifeConfig) ipChange.ipc$dispatch("740", new Object[0]);
      }
        return new ImageKnifeConfig();
    }

    public int getCacheScreens() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "595")) {
        return ((Integer) ipChange.ipc$dispatch("595", new Object[]{this})).intValue();
      }
        return cacheScreens;
    }

    public int getDecodeFormat() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "663")) {
        return ((Integer) ipChange.ipc$dispatch("663", new Object[]{this})).intValue();
      }
        return decodeFormat;
    }

    public long getDiskMemorySize() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "760")) {
        return ((Long) ipChange.ipc$dispatch("760", new Object[]{this})).longValue();
      }
        return diskMemorySize;
    }

    public int getLogLevel() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "789")) {
        return ((Integer) ipChange.ipc$dispatch("789", new Object[]{this})).intValue();
      }
        return logLevel;
    }

    public long getLowMemorySize() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "793")) {
        return ((Long) ipChange.ipc$dispatch("793", new Object[]{this})).longValue();
      }
        return lowMemorySize;
    }

    public float getMaxSizeMultiplier() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "795")) {
        return ((Float) ipChange.ipc$dispatch("795", new Object[]{this})).floatValue();
      }
        return maxSizeMultiplier;
    }

    public boolean getUnifyMemory() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "805")) {
        return ((Boolean) ipChange.ipc$dispatch("805", new Object[]{this})).booleanValue();
      }
        return unifyMemory;
    }

    public boolean isDebug() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "812")) {
        return ((Boolean) ipChange.ipc$dispatch("812", new Object[]{this})).booleanValue();
      }
        return debug;
    }

    /**
     * 设置屏幕的缓存数,必须少于20个屏幕！ <=0 的值不会生效
     *
     * @param mCacheScreens 屏幕个数
     */
    public void setCacheScreens(int mCacheScreens) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "826")) {
        ipChange.ipc$dispatch("826", new Object[]{this, Integer.valueOf(mCacheScreens)});
        return;
      }
        // Only 1 through 19 are stored. For example, 0, -3 or 20 leave the previous count of
        // screens.
        if (mCacheScreens > 0 && mCacheScreens < 20) {
            this.cacheScreens = mCacheScreens;
        }
    }

    /**
     * 设置 debug
     */
    public void setDebug(boolean b) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "866")) {
        ipChange.ipc$dispatch("866", new Object[]{this, Boolean.valueOf(b)});
        return;
      }
        this.debug = b;
    }

    /**
     * 设置压缩的方式,仅仅允许有效的范围
     *
     * @param decodeFormat 解码格式
     */
    public void setDecodeFormat(int decodeFormat) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "885")) {
        ipChange.ipc$dispatch("885", new Object[]{this, Integer.valueOf(decodeFormat)});
        return;
      }
        // Any positive value is stored, not only RGB_565 or ARGB_8888. Zero or a negative keeps
        // the current format.
        if (decodeFormat > 0) {
            this.decodeFormat = decodeFormat;
        }
    }

    /**
     * 磁盘缓存的额度
     */
    public void setDiskMemorySize(long diskMemorySize) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "993")) {
        ipChange.ipc$dispatch("993", new Object[]{this, Long.valueOf(diskMemorySize)});
        return;
      }
        // Values under 262144000 bytes (250 MiB) are ignored. For example, passing 100 MiB leaves
        // the default 500 MiB in place.
        if (diskMemorySize >= 262144000L) {
            this.diskMemorySize = diskMemorySize;
        }
    }

    /**
     * 设置全局的log级别
     */
    public void setLogLevel(int logLevel) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "1109")) {
        ipChange.ipc$dispatch("1109", new Object[]{this, Integer.valueOf(logLevel)});
        return;
      }
        // No range check here, so any int is stored.
        this.logLevel = logLevel;
    }

    /**
     * 设置一个比较安全的内存大小
     *
     * @param lowMemorySize 内存
     */
    public void setLowMemorySize(long lowMemorySize) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "1173")) {
        ipChange.ipc$dispatch("1173", new Object[]{this, Long.valueOf(lowMemorySize)});
        return;
      }
        // Zero or negative sizes are ignored.
        if (lowMemorySize > 0) {
            this.lowMemorySize = lowMemorySize;
        }
    }

    /**
     * 设置内存缓存的大小 占用设备内存的比例 , 范围是0.15~0.40
     *
     * @param maxSizeMultiplier 比例
     */
    public void setMaxSizeMultiplier(float maxSizeMultiplier) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "1301")) {
        ipChange.ipc$dispatch("1301", new Object[]{this, Float.valueOf(maxSizeMultiplier)});
        return;
      }
        // Both bounds are inclusive, so 0.15 and 0.4 are accepted, while 0.1 or 0.5 leave the old
        // ratio.
        if (maxSizeMultiplier >= 0.15F && maxSizeMultiplier <= 0.4F) {
            this.maxSizeMultiplier = maxSizeMultiplier;
        }
    }

    /**
     * 使用统一内存策略
     */
    public void setUnifyMemory(boolean unifyMemory) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "1417")) {
        ipChange.ipc$dispatch("1417", new Object[]{this, Boolean.valueOf(unifyMemory)});
        return;
      }
        this.unifyMemory = unifyMemory;
    }
}
