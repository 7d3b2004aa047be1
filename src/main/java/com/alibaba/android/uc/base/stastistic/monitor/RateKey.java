package com.alibaba.android.uc.base.stastistic.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 维度标记。这个时一个特殊的Dimension，主要检测方法调用的成功率。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RateKey {

  /**
   * Sets the role of the field in commitRate. A SUCCESS field must hold a Boolean, because
   * commitRate casts it.
   */
  Type type();

  enum Type {

    /**
     * 将此Key标记为是否成功的标记，如果一个方法被标记为失败，则该方法会被统计到失败的监控图里。
     * 结构虽然是这个样子，但实际上这个标记可以设置到响应方法的任何一个字段上。
     * <p>
     * 被此标记的字段不需要出现在所有的分支分支路径上。例如：
     * <code><pre>
     * try {
     *      Object result = doCall();
     *      success = true;
     * } catch (Exception ex) {
     *      success = false;
     * }
     * </pre></code>
     * 成功和失败都会被统计到结束里。
     */
    SUCCESS,

    /**
     * 这是失败的错误码。当该方法调用失败时，指明该失败错误码。该字段是可选的，如果不设置，则使用空字符串作为错误码。
     */
    ERROR_CODE,

    /**
     * 出错时的错误描述。
     * 该字段是可选的，如果不设置，则使用空字符串作为错误描述。
     */
    ERROR_MESSAGE
  }
}
