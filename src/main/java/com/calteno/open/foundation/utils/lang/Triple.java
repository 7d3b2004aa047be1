/*
 * Holds three values in public final fields and gives the triple value semantics: triples are
 * equal when each position matches under null-tolerant equality, and the hash combines the three
 * component hashes. Each method first checks $ipChange and, when support accepts it for that
 * method's id, returns the ipc$dispatch result instead of running its own body.
 */
package com.calteno.open.foundation.utils.lang;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 自定义 3 元组，方便获取 3 个泛型对象
 */
public class Triple<F, S, T> {

  /**
   * Only read here; while support rejects it, the local bodies run.
   */
  private static transient IpChange $ipChange;

  public final F first;
  public final S second;
  public final T third;

  public Triple(F first, S second, T third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  private static boolean nullSafeEquals(@Nullable Object left, @Nullable Object right) {
    if (!AndroidInstantRuntime.support($ipChange, "31017")) {
      // Two nulls are equal through ==, and a null left side with a non-null right side is unequal
      // without calling equals.
      return left == right || left != null && left.equals(right);
    }
    return (boolean) $ipChange.ipc$dispatch("31017",
        new Object[] { left, right });
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (!AndroidInstantRuntime.support($ipChange, "31005")) {
      if (o instanceof Triple) {
        Triple other = (Triple) o;
        // Positions are compared in order and stop at the first mismatch; the raw instanceof check
        // lets triples of any type arguments be compared.
        return !nullSafeEquals(first, other.first) ? false : (!nullSafeEquals(second, other.second) ? false : nullSafeEquals(third, other.third));
      } else {
        return false;
      }
    } else {
      return (boolean) $ipChange.ipc$dispatch("31005",
          new Object[] { this, o });
    }
  }

  @Override
  public int hashCode() {
    if (!AndroidInstantRuntime.support($ipChange, "31014")) {
      int thirdHash = 0;
      int firstHash = first == null ? 0 : first.hashCode();
      int secondHash = second == null ? 0 : second.hashCode();
      if (third != null) {
        thirdHash = third.hashCode();
      }

      // XOR ignores position: (a, b, null) and (b, a, null) share a hash, and a repeated component
      // cancels, so (x, x, null) hashes to 0.
      return firstHash ^ secondHash ^ thirdHash;
    } else {
      return (int) $ipChange.ipc$dispatch("31014",
          new Object[] { this });
    }
  }

  @Override
  public String toString() {
    if (!AndroidInstantRuntime.support($ipChange, "31036")) {
      return "Triple{" + first + " " + second + " " + third + "}";
    } else {
      return (String) $ipChange.ipc$dispatch("31036",
          new Object[] { this });
    }
  }
}
