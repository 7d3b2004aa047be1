/*
 * Holds a set of switches as bit flags in one int: one flag per barrier detector plus penalty
 * flags. Callers assemble the mask on a mutable Builder, where each enable or disable call sets or
 * clears one or more bits and returns the same Builder for chaining, and build() freezes it into
 * an immutable BarrierPolicy. Every public method first reads the shared static $ipChange hook;
 * when it holds an IpChange instance, the call goes to its ipc$dispatch with the method's
 * signature string and arguments, and that result is returned instead of running the local body.
 */
package com.alibaba.doraemon.health;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Barrier检测的配置信息
 */
public class BarrierPolicy {
    /**
     * Static hook checked at the top of each method of this class; while it is null the instanceof
     * test fails and the local code runs, so leaving it null keeps the behaviour described in the
     * comments below.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Detector flags are distinct powers of two, so they combine with | and are tested with &
     * without interfering; keep any new flag a power of two not already used by a detector or a
     * penalty bit.
     */
    public static final int ENABLE_IMGE_BARRIER = 2;
    public static final int ENABLE_TB_BARRIER = 1;
    public static final int ENABLE_TRAFFIC_BARRIER = 4;
    public static final int ENABLE_POWER_BARRIER = 8;
    public static final int ENABLE_SOCKET_BARRIER = 256;
    public static final int ENABLE_LARGE_TRAFFIC_BARRIER = 512;
    public static final int ENABLE_REPEAT_TRAFFIC_BARRIER = 1024;
    public static final int ENABLE_LARGE_TOTAL_TRAFFIC_BARRIER = 2048;
    public static final int ENABLE_REPEAT_OPEN_FILE_BARRIER = 4096;
    public static final int ENABLE_CPU_TIME_REG_BARRIER = 65536;
    public static final int ENABLE_THREAD_WHITE_LIST_BARRIER = 131072;
    public static final int ENABLE_DORAEMONTHREAD_BARRIER = 262144;

    /**
     * Penalty flags share the same int as the detector flags and sit between them (16, 32, 64), so
     * a mask value mixes both kinds; build() treats any of these three bits as a chosen penalty.
     */
    public static final int PENALTY_LOG = 16;
    public static final int PENALTY_DIALOG = 32;
    public static final int PENALTY_DEATH  = 64;

    /**
     * Final combined detector and penalty bits, fixed once build() has run; for example, a Builder
     * with only enableTBBarrier() gives 1 | PENALTY_LOG = 17 here.
     */
    public final int mask;

    /**
     * Private, so instances come from Builder.build(), the only place in this class that calls it.
     */
    private BarrierPolicy(int mask) {
        this.mask = mask;
    }

    @Override
    public String toString() {
        // Local path formats as "[BarrierPolicy; mask=17]", with the mask printed as a decimal int
        // rather than as flag names.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        return "[" + BarrierPolicy.class.getSimpleName() + "; " +
                "mask=" + mask + "]";
    }

    public int mask() {
        IpChange ipChange = $ipChange;
        // Accessor for the same value as the public mask field, but unlike reading the field it
        // goes through the dispatch hook first.
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("mask.()I", new Object[]{this})).intValue();
        }
        return mask;
    }

    /**
     * Mutable accumulator for the mask; each method changes mMask in place and returns this, so
     * chained calls all act on one instance and a later call can undo an earlier one.
     */
    public static final class Builder {
        public static transient volatile IpChange $ipChange;

        /**
         * Bits collected so far; starts at 0 meaning no detector and no penalty, which build()
         * passes through unchanged.
         */
        private int mMask;

        public Builder() {
            mMask = 0;
        }

        public Builder(BarrierPolicy base) {
            // Copies every bit of an existing policy, penalties included, so a derived policy
            // keeps the original penalty choice unless one is added; a null base throws
            // NullPointerException here.
            mMask = base.mask;
        }

        /** 启用所有在Debug模式下需要开启的detector */
        public final Builder enableDebugDefault() {
            // Local path ORs seven detector bits: 256 | 2048 | 512 | 1024 | 65536 | 131072 |
            // 262144 = 462592, added to whatever was already set; no penalty is added here, so
            // build() later adds PENALTY_LOG for 462608.
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableDebugDefault.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // SocketBarrier
            return enableSocketBarrier()
                    // 大流量barrier
                    .enableLargeTotalTrafficBarrier()
                    // 单次大流量barrier
                    .enableLargeSingleTrafficBarrier()
                    // 重复流量barrier
                    .enableRepeatTrafficBarrier()
                    // CPUTime TopN barrier
                    .enableCPUTimeRegBarrier()
                    // ThreadWhiteList barrier
                    .enableThreadWhiteListBarrier()
                    // Doraemon thread Block barrier
                    .enableDoraemonThreadBarrier();
        }

        /** 灰度环境默认配置,当前返回null */
        public final Builder enableGrayDefault() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableGrayDefault.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return null;
        }

        public final Builder enableTBBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableTBBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Sets bit 1 and leaves every other bit as it was, so calling it twice has the same
            // effect as once.
            return enable(ENABLE_TB_BARRIER);
        }

        public final Builder disableTBBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableTBBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Clears only bit 1; calling it when the bit is already clear leaves the mask
            // unchanged.
            return disable(ENABLE_TB_BARRIER);
        }

        /** enable all detectors except the Doraemon thread barrier */
        public final Builder enableAll() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableAll.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // ORs eleven detector bits in one step: 1 | 2 | 4 | 8 | 256 | 512 | 1024 | 2048 | 4096
            // | 65536 | 131072 = 204559; the Doraemon thread bit 262144 and all penalty bits are
            // left as they were, so an empty Builder then built gives 204559 | 16 = 204575.
            return enable(ENABLE_TB_BARRIER
                    | ENABLE_IMGE_BARRIER
                    | ENABLE_TRAFFIC_BARRIER
                    | ENABLE_POWER_BARRIER
                    | ENABLE_SOCKET_BARRIER
                    | ENABLE_LARGE_TRAFFIC_BARRIER
                    | ENABLE_REPEAT_TRAFFIC_BARRIER
                    | ENABLE_LARGE_TOTAL_TRAFFIC_BARRIER
                    | ENABLE_REPEAT_OPEN_FILE_BARRIER
                    | ENABLE_CPU_TIME_REG_BARRIER
                    | ENABLE_THREAD_WHITE_LIST_BARRIER);
        }

        public final Builder enableImageBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableImageBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Uses the ENABLE_IMGE_BARRIER constant (value 2) as spelled in the field list.
            return enable(ENABLE_IMGE_BARRIER);
        }

        public final Builder disableImageBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableImageBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_IMGE_BARRIER);
        }

        public final Builder enableTrafficBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableTrafficBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Sets ENABLE_TRAFFIC_BARRIER (4), a separate bit from the large single, repeat and
            // large total traffic bits, so each traffic detector is switched on its own.
            return enable(ENABLE_TRAFFIC_BARRIER);
        }

        public final Builder disableTrafficBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableTrafficBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_TRAFFIC_BARRIER);
        }

        public final Builder enablePowerBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enablePowerBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return enable(ENABLE_POWER_BARRIER);
        }

        public final Builder disablePowerBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disablePowerBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_POWER_BARRIER);
        }

        public final Builder enableSocketBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableSocketBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Socket bit 256 is also set by enableDebugDefault() and enableAll(); disabling it
            // after either of those removes just this detector.
            return enable(ENABLE_SOCKET_BARRIER);
        }

        public final Builder disableSocketBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableSocketBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_SOCKET_BARRIER);
        }

        public final Builder enableLargeSingleTrafficBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableLargeSingleTrafficBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // The single-traffic method maps to ENABLE_LARGE_TRAFFIC_BARRIER (512), not to the
            // total-traffic bit 2048 used by enableLargeTotalTrafficBarrier().
            return enable(ENABLE_LARGE_TRAFFIC_BARRIER);
        }

        public final Builder disableLargeSingleTrafficBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableLargeSingleTrafficBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_LARGE_TRAFFIC_BARRIER);
        }

        public final Builder enableRepeatTrafficBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableRepeatTrafficBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return enable(ENABLE_REPEAT_TRAFFIC_BARRIER);
        }

        public final Builder disableRepeatTrafficBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableRepeatTrafficBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_REPEAT_TRAFFIC_BARRIER);
        }

        public final Builder enableLargeTotalTrafficBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableLargeTotalTrafficBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Sets 2048, the total-traffic bit, distinct from the 512 bit set by the
            // single-traffic method.
            return enable(ENABLE_LARGE_TOTAL_TRAFFIC_BARRIER);
        }

        public final Builder disableLargeTotalTrafficBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableLargeTotalTrafficBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_LARGE_TOTAL_TRAFFIC_BARRIER);
        }

        public final Builder enableRepeatOpenFileBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableRepeatOpenFileBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Repeat-open-file bit 4096 is included by enableAll() but not by
            // enableDebugDefault().
            return enable(ENABLE_REPEAT_OPEN_FILE_BARRIER);
        }

        public final Builder disableRepeatOpenFileBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableRepeatOpenFileBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_REPEAT_OPEN_FILE_BARRIER);
        }

        public final Builder enableCPUTimeRegBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableCPUTimeRegBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Bit 65536 is part of both enableDebugDefault() and enableAll().
            return enable(ENABLE_CPU_TIME_REG_BARRIER);
        }

        public final Builder disableCPUTimeRegBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableCPUTimeRegBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_CPU_TIME_REG_BARRIER);
        }

        public final Builder enableThreadWhiteListBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableThreadWhiteListBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Bit 131072 is part of both enableDebugDefault() and enableAll().
            return enable(ENABLE_THREAD_WHITE_LIST_BARRIER);
        }

        public final Builder disableThreadWhiteListBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableThreadWhiteListBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_THREAD_WHITE_LIST_BARRIER);
        }

        public final Builder enableDoraemonThreadBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enableDoraemonThreadBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Bit 262144 is the one detector enableDebugDefault() sets that enableAll() does not,
            // so a caller using enableAll() must add it with this method.
            return enable(ENABLE_DORAEMONTHREAD_BARRIER);
        }

        public final Builder disableDoraemonThreadBarrier() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disableDoraemonThreadBarrier.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            return disable(ENABLE_DORAEMONTHREAD_BARRIER);
        }

        /**
         * 处罚措施:出现能阻断行为异常返回
         * @return builder
         */
        public final Builder penaltyDeath() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("penaltyDeath.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Sets bit 64 without clearing PENALTY_LOG, so both penalty bits can be present at
            // once; since a penalty bit is then set, build() adds no log bit of its own.
            return enable(PENALTY_DEATH);
        }

        /** 处罚措施:出现能阻断行为仅作为Log */
        public final Builder penaltyLog() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("penaltyLog.()Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this});
            }
            // Sets bit 16; build() also calls this when a non-empty mask has no penalty bit yet.
            return enable(PENALTY_LOG);
        }

        private Builder enable(int bit) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("enable.(I)Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this, new Integer(bit)});
            }
            // OR sets the given bits and keeps all others; passing several flags at once, as
            // enableAll() does, sets them all in one step.
            mMask |= bit;
            return this;
        }

        private Builder disable(int bit) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("disable.(I)Lcom/alibaba/doraemon/health/BarrierPolicy$Builder;", new Object[]{this, new Integer(bit)});
            }
            // AND with the complement clears exactly the given bits; for example mMask 17 with bit
            // 1 becomes 16, leaving the penalty bit in place.
            mMask &= ~bit;
            return this;
        }

        /**
         * if not set any detector, all detectors stay disabled; you can switch them on with
         * {@link #enableAll()}
         * if detectors are set but no penalty, default to penaltyLog; penalties can be set with
         * {@link #penaltyDeath()} and {@link #penaltyLog()}
         * @return the built policy
         */
        public final BarrierPolicy build() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (BarrierPolicy) ipChange.ipc$dispatch("build.()Lcom/alibaba/doraemon/health/BarrierPolicy;", new Object[]{this});
            }
            // Adds the log penalty only when some bit is set and none of the three penalty bits
            // is; an empty mask stays 0, and a mask like 256 becomes 272. The penaltyLog() call
            // writes into mMask, so the Builder itself keeps the added bit for any later build.
            if (mMask != 0 && (mMask & (PENALTY_LOG | PENALTY_DEATH | PENALTY_DIALOG)) == 0) {
                penaltyLog();
            }

            // Snapshot of the current mask; further changes to this Builder do not affect the
            // returned policy because the int is copied into a final field.
            return new BarrierPolicy(mMask);
        }
    }
}
