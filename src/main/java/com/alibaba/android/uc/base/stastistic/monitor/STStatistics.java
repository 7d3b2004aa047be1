/*
 * Turns annotated objects into monitor reports through the statistics artifact obtained from
 * Doraemon. commitStat first asks the shared register to ensure the module and monitor point are
 * registered. It then reads the StatKey fields into dimension and measure values and commits them.
 * Exceptions from each step go to AssertUtil.fail separately, so values are committed even when
 * registration failed. commitRate reads RateKey fields instead and, in release environments only,
 * reports success or failure.
 */
package com.alibaba.android.uc.base.stastistic.monitor;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.reflect.Field;

/**
 * 统计信息统计模块。
 * <p>
 * 与常用的统计不同的，统计点和监控点需要预先注册监控图表。
 * 预先注册监控点及图表的方法如下：
 * <pre>
 * <code>
 *  //1. 注册用于统计的监控点数据及表格
 *
 *  //1.1 构造维度和统计字段
 *  DimensionSet dimensionSet = DimensionSet.create();
 *  //1.2 在dimensionSet中加入维度信息
 *  dimensionSet.addDimension(key);
 *
 *  //2.1 构造统计字段
 *  MeasureSet myMeasureSet = MeasureSet.create();
 *  //2.2 加入统计字段
 *  myMeasureSet.addMeasure(key);
 *
 * //3. 注册
 * //第一个参数增加module name, 第二个参数是monitor point
 *  STStatistics.getRaw().register(module, monitorPoint, dimensionSet, measureSet);
 *  </code></pre>
 * <p>
 * 以上代码在实际使用时，可以参见 {@link StatItem} {@link StatKey} 和 {@link RateKey}
 * 来使用注解方式注册监控。他的实用方法如下：
 * <code>
 * <pre>
 * &#064;StatItem(module="account", monitorPoint="do_login")
 * private class LoginStat {
 *     &#064;StatKey(keyName = "err_msg", type = Type.DIMENSION)
 *     String errorMessage;
 *     &#064;StatKey(keyName = "err_code", type = Type.DIMENSION)
 *     int errorCode;
 *     &#064;StatKey(type = Type.DIMENSION)
 *     String userId;
 * }
 *
 * } catch (Exception ex) {
 *     LoginStat stat = new LoginStat();
 *     stat.errorCode = 0;
 *     stat.userId = "0xffff";
 *     stat.errorMessage = ex.getMessage();
 *     STStatistics.commitStat(stat);
 * }
 * </pre>
 * </code>
 */
@Deprecated
public class STStatistics {

  /**
   * 统计点注册器
   */
  private static STStatRegister statRegister = new STStatRegister();

  /**
   * 统计数据打点。
   */
  private static void commitStatValues(Object obj) throws Exception {
    if (obj == null) {
      return;
    }

    StatItem item = obj.getClass().getAnnotation(StatItem.class);
    if (item == null) {
      return;
    }

    MeasureValueSet valueSet = MeasureValueSet.create();
    DimensionValueSet dimensionSet = DimensionValueSet.create();

    String module = item.module();
    String monitorPoint = item.monitorPoint();

    Field[] fields = obj.getClass().getDeclaredFields();
    for (Field field : fields) {
      field.setAccessible(true);

      StatKey key = field.getAnnotation(StatKey.class);
      if (key == null) {
        continue;
      }

      String keyName = key.keyName();
      StatKey.Type type = key.type();

      // Fields holding null are skipped, so the dimension or measure is left out of this commit.
      Object value = field.get(obj);
      if (value == null) {
        continue;
      }

      if (StatKey.Type.DIMENSION.equals(type)) {
        dimensionSet.setValue(keyName, value.toString());
      } else if (StatKey.Type.MEASUREMENT.equals(type)) {
        // Measures are parsed from toString, so an int 3 becomes 3.0. A non-numeric value throws
        // NumberFormatException, which is caught in commitStat, and nothing is committed for that
        // object.
        valueSet.setValue(keyName, Double.valueOf(value.toString()));
      }
    }

    getRaw().commit(module, monitorPoint, dimensionSet, valueSet);
  }

  /**
   * 提交成功率统计。
   */
  public static void commitRate(Object obj) {
    if (obj == null) {
      return;
    }

    StatItem item = obj.getClass().getAnnotation(StatItem.class);
    if (item == null) {
      return;
    }

    String module = item.module();
    String monitorPoint = item.monitorPoint();

    // Without any RateKey values, the report is a failure with an empty code and an empty message.
    boolean success = false;
    String errorCode = "";
    String errorMsg = "";
    boolean valid = false;

    Field[] fields = obj.getClass().getDeclaredFields();
    try {
      for (Field field : fields) {
        field.setAccessible(true);

        RateKey key = field.getAnnotation(RateKey.class);
        if (key == null) {
          continue;
        }

        // Any RateKey field makes the object reportable, even when its value is null.
        valid = true;

        Object rawValue = field.get(obj);
        if (rawValue != null) {
          RateKey.Type type = key.type();
          if (RateKey.Type.SUCCESS.equals(type)) {
            // The cast throws ClassCastException for a non-Boolean value; it is caught below and
            // reporting continues with the values read so far.
            success = (Boolean) rawValue;
            if (success) {
              // Once success is true, later fields are not read, so no error code or message is
              // collected.
              break;
            }
          } else if (RateKey.Type.ERROR_CODE.equals(type)) {
            errorCode = rawValue.toString();
          } else if (RateKey.Type.ERROR_MESSAGE.equals(type)) {
            errorMsg = rawValue.toString();
          }
        }
      }
    } catch (Exception ex) {
      AssertUtil.fail(ex);
    }

    // Nothing is reported when the class has no RateKey fields or when the environment is not
    // release.
    if (valid && STEnvironment.isRelease()) {
      if (success) {
        getRaw().commitRateSuccess(module, monitorPoint);
      } else {
        getRaw().commitRateFail(module, monitorPoint, errorCode, errorMsg);
      }
    }
  }

  /**
   * 提交数据统计。
   */
  public static void commitStat(Object obj) {
    try {
      // A registration failure is only reported and does not stop the values from being committed.
      statRegister.checkAndRegister(obj);
    } catch (Exception ex) {
      //register数据时发生错误
      AssertUtil.fail(ex);
    }

    try {
      commitStatValues(obj);
    } catch (Exception ex) {
      //无论register成功或是失败，统计数据都应该上报。
      AssertUtil.fail(ex);
    }
  }

  public static Statistics getRaw() {
    // The artifact is looked up and cast on every call.
    return (Statistics) Doraemon.getArtifact("STATISTICS");
  }
}
