/*
 * Computes small integer scores and classifies numeric strings. getLogValue maps a count onto a
 * bounded log scale. getQuadraticMean and selectQuadraticList reduce integer score lists to
 * root-mean-square values, and selectQuadraticList calls getQuadraticMean once for each group it
 * closes. The is* predicates all end in isMatch, which rejects null or blank input and then
 * matches a whole-string regular expression. isRealNumber and isWholeNumber combine the narrower
 * predicates.
 */
package com.alibaba.doraemon.utils;

import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathUtil {
    /**
     * Hook read at the top of every method: when AndroidInstantRuntime.support accepts the
     * method's id string, the arguments go to ipc$dispatch and its result replaces the body below.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = MathUtil.class.getSimpleName();

    public static int getLogValue(int origin) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10801")) {
            return (Integer) ipChange.ipc$dispatch("10801", new Object[]{Integer.valueOf(origin)});
        }
        // The result always lies between 8 and 50: values up to 1 give 8, values 2 to 20 follow
        // the log curve, and larger values saturate at 50.
        if (origin <= 1) {
            return 8;
        } else if (origin <= 20) {
            // Scales log base 20 of origin to 0..50 and truncates it: origin 2 gives 0.231 * 50 =
            // 11, origin 10 gives 0.769 * 50 = 38, and origin 20 gives 50.
            return (int) (Math.log(origin) / Math.log(20) * 50);
        } else {
            return 50;
        }
    }

    /**
     * 对整型链表求平方平均数
     * @param quadraticScoreList
     * @return
     */
    public static int getQuadraticMean(List<Integer> quadraticScoreList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10970")) {
            return (Integer) ipChange.ipc$dispatch("10970", new Object[]{quadraticScoreList});
        }
        // Null and empty lists both log the same error and return 0, so the division below never
        // sees a zero count.
        if (null != quadraticScoreList) {
            int nQuadraticScoreListSize = quadraticScoreList.size();
            if (nQuadraticScoreListSize >= 1) {
                int nSum1 = 0;
                Iterator<Integer> iterator = quadraticScoreList.iterator();
                while (iterator.hasNext()) {
                    Integer quadraticScore = iterator.next();
                    // Each element is unboxed, so a null element throws NullPointerException; the
                    // squares are summed in an int.
                    nSum1 += quadraticScore * quadraticScore;
                }
                // The sum is divided by the count in integer arithmetic before the square root,
                // and the root is then truncated: for [3, 4], 25 / 2 = 12 and sqrt(12) = 3.46
                // gives 3.
                return (int)Math.sqrt(nSum1 / nQuadraticScoreListSize);
            } else {
                Log.e(TAG, "getQuadraticMean: empty list!");
                return 0;
            }
        } else {
            Log.e(TAG, "getQuadraticMean: empty list!");
            return 0;
        }
    }

    /**
     * 判断输入的字符串是否为小数
     *
     * 0.0： true
     * .0： true
     * 0.： true
     * 0： false
     * "" ： false
     * null： false
     *
     * @param input
     * @return
     */
    public static boolean isDecimal(String input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11002")) {
            return (Boolean) ipChange.ipc$dispatch("11002", new Object[]{input});
        }
        // Either digits, a point and optional fraction digits, or optional digits, a point and
        // required fraction digits, each with an optional sign: "1." and ".5" match, while "." and
        // "1" do not.
        return isMatch("[-+]{0,1}\\d+\\.\\d*|[-+]{0,1}\\d*\\.\\d+", input);
    }

    /**
     * 判断字符串是否匹配正则表达式
     * @param regex
     * @param input
     * @return
     */
    private static boolean isMatch(String regex, String input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11009")) {
            return (Boolean) ipChange.ipc$dispatch("11009", new Object[]{regex, input});
        }
        // Only the emptiness test trims; the pattern runs on the untrimmed input and matches()
        // must consume all of it, so " 1.0" fails. The pattern is compiled again on every call.
        if (null != input && false == input.trim().equals("")) {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(input);
            return matcher.matches();
        } else {
            return false;
        }
    }

    /**
     * 判断输入的字符串是否为负实数(不包括0)
     *
     * -0.0： false
     * -0.： true
     * -.0： false
     * 0.0： false
     * 0： false
     * ： false
     * null： false
     *
     * @param input
     * @return
     */
    public static boolean isNegativeDecimal(String input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11127")) {
            return (Boolean) ipChange.ipc$dispatch("11127", new Object[]{input});
        }
        // The first branch accepts "-0." followed by nothing or by a fraction containing a nonzero
        // digit, so "-0.05" and "-0." match while "-0.0" does not; the second branch needs a
        // nonzero leading digit, as in "-12.30".
        return isMatch("^-[0]\\.([0]*[1-9]\\d*)?|^-[1-9]\\d*\\.\\d*", input);
    }

    /**
     * 判断输入的字符串是否为负整数(不包括0)
     *
     * -0： false
     * -1： true
     * 0： false
     * 1： false
     * 1.0： false
     * -1.0： false
     * ： false
     * null： false
     *
     * @param input
     * @return
     */
    public static boolean isNegativeInteger(String input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11209")) {
            return (Boolean) ipChange.ipc$dispatch("11209", new Object[]{input});
        }
        // Leading zeros are rejected, so "-05" fails; a decimal point also fails because matches()
        // must consume the whole string.
        return isMatch("^-[1-9]\\d*", input);
    }

    /**
     * 判断输入的字符串是否为正实数(不包括0)
     *
     * 0.0：false
     * 0.：true
     * .0：false
     * +0.0：false
     * 0：false
     * 1.0：true
     * "" ：false
     * null ：false
     *
     * @param input
     * @return
     */
    public static boolean isPositiveDecimal(String input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11227")) {
            return (Boolean) ipChange.ipc$dispatch("11227", new Object[]{input});
        }
        // Same shape as the negative form, with an optional leading plus: "0." and "+0.5" match,
        // while "0.0" and ".5" do not.
        return isMatch("\\+{0,1}[0]\\.([0]*[1-9]\\d*)?|\\+{0,1}[1-9]\\d*\\.\\d*", input);
    }

    /**
     * 判断输入的字符串是否为正整数(不包括0)
     *
     * 0： false
     * 1： true
     * 1.0： false
     * ： false
     * null： false
     *
     * @param input
     * @return
     */
    public static boolean isPositiveInteger(String input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11303")) {
            return (Boolean) ipChange.ipc$dispatch("11303", new Object[]{input});
        }
        // "01" and "0" fail on the required nonzero first digit.
        return isMatch("^\\+{0,1}[1-9]\\d*", input);
    }

    /**
     * 判断输入的字符串是否为实数
     * 说明: 实数:整数和小数
     *
     * 0：true
     * 0.0：true
     * ："" ：false
     * null：false
     *
     * @param input
     * @return
     */
    public static boolean isRealNumber(String input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11351")) {
            return (Boolean) ipChange.ipc$dispatch("11351", new Object[]{input});
        }
        // isDecimal accepts forms the other predicates reject, such as "-0.0" and "00.5", so these
        // also count as real numbers.
        return isWholeNumber(input) || isDecimal(input);
    }

    /**
     * 判断输入的字符串是否为整数
     *
     * 0：true
     * +0：true
     * -0：true
     * ："" ：false
     * null ：false
     *
     * @param input
     * @return
     */
    public static boolean isWholeNumber(String input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11406")) {
            return (Boolean) ipChange.ipc$dispatch("11406", new Object[]{input});
        }
        // Zero with an optional sign is tested separately because both signed-integer patterns
        // require a nonzero first digit; "00" fails all three tests.
        return isMatch("[+-]{0,1}0", input) || isPositiveInteger(input) || isNegativeInteger(input);
    }

    /**
     * 按 size / num 个分数分组，每组末尾的分数不计入，其余求平方平均数
     * @param oldScoreList
     * @param num
     * @return
     */
    public static List<Integer> selectQuadraticList(List<Integer> oldScoreList, int num) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11577")) {
            return (List<Integer>) ipChange.ipc$dispatch("11577", new Object[]{oldScoreList, Integer.valueOf(num)});
        }
        List<Integer> quadraticScoreList = null;
        // nSelectNum is the group length and includes the one element per group that is skipped. A
        // num of 0 throws ArithmeticException here, and a null list throws on size().
        int nSelectNum = oldScoreList.size() / num;
        // With a group length of 0 or 1 (fewer than 2 * num elements, or a negative num), the
        // scores are copied unchanged into a new list.
        if (1 >= nSelectNum) {
            quadraticScoreList = new LinkedList<Integer>();
            quadraticScoreList.addAll(oldScoreList);
        } else {
            quadraticScoreList = new LinkedList<Integer>();
            LinkedList<Integer> scoreList = new LinkedList<Integer>();
            for (int i = 0; i < oldScoreList.size(); ++i) {
                // Every nSelectNum-th element closes a group: it is not added, and the mean of the
                // nSelectNum - 1 scores collected so far is emitted. For 10 scores and num 3 the
                // length is 3, so indices 2, 5 and 8 close groups over {0,1}, {3,4} and {6,7};
                // index 9 is collected but never emitted, giving 3 values.
                if (0 == ((i + 1) % nSelectNum)) {
                    int nQ = getQuadraticMean(scoreList);
                    quadraticScoreList.add(nQ);
                    scoreList.clear();
                } else {
                    scoreList.add(oldScoreList.get(i));
                }
            }
        }
        return quadraticScoreList;
    }
}
