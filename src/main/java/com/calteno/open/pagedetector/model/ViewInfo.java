/*
 * Holds a View together with an integer priority, and is built through a mutable Builder.
 * newBuilder returns a fresh Builder, priority() sets the value, and build() stores the view and
 * wraps that same Builder in a ViewInfo. The getters read straight from the Builder. Each method
 * first offers the call to the IpChange hook in $ipChange and returns the hook's result when
 * AndroidInstantRuntime.support accepts that method's id.
 */
package com.calteno.open.pagedetector.model;

import android.view.View;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 描述一个{@linkplain View}及其优先级
 */
public class ViewInfo {
    private static transient IpChange $ipChange;

    /**
     * This is the Builder itself, not a copy of its fields. Calling priority() or build() again on
     * the same Builder changes what this ViewInfo reports, and two ViewInfos built from one
     * Builder share one view and priority.
     */
    private final Builder builder;

    /**
     * 用于创建{@linkplain ViewInfo}的{@linkplain Builder}
     *
     * @return 用于创建{@linkplain ViewInfo}的{@linkplain Builder}对象
     */
    public static Builder newBuilder() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10461")) {
            return (Builder) change.ipc$dispatch("10461", new Object[0]);
        }
        return new Builder();
    }

    /**
     * @return 获取视图的优先级
     */
    public int priority() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10482")) {
            return (Integer) change.ipc$dispatch("10482", new Object[]{this});
        }
        return builder.priority;
    }

    /**
     * @return 获取视图的{@linkplain View}对象引用
     */
    public View view() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10515")) {
            return (View) change.ipc$dispatch("10515", new Object[]{this});
        }
        return builder.view;
    }

    private ViewInfo(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Stays 0 when priority() is never called, and the priority() doc reads 0 as no priority.
         */
        int priority;
        View view;

        /**
         * 设置优先级
         *
         * @param priority 正数=正优先级，负数=负优先级，0=无优先级
         * @return 用于创建{@linkplain ViewInfo}的{@linkplain Builder}对象
         */
        public Builder priority(int priority) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "10403")) {
                return (Builder) change.ipc$dispatch("10403", new Object[]{this, priority});
            }
            this.priority = priority;
            return this;
        }

        /**
         * @param view {@linkplain View}对象，不要传{@code null}
         * @return 返回{@linkplain ViewInfo}
         */
        public ViewInfo build(@NonNull View view) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "10369")) {
                return (ViewInfo) change.ipc$dispatch("10369", new Object[]{this, view});
            }
            this.view = view;
            return new ViewInfo(this);
        }
    }
}
