/*
 * Buckets a user by remainder, as in "uid_100 < 30", which passes when uid % 100 is below 30.
 * filter reads the user info, picks the operator, takes the part before the operator as the key
 * and the part after it as the target. It then splits the key at "_" into the real key and the
 * modulo. An org key passes if any nonzero group id passes. A did key uses the absolute hash of
 * the device id, and other keys use their value parsed as a long. Only < and <= can pass.
 */
package com.alibaba.android.agua.strategy;

import android.text.TextUtils;

import com.alibaba.android.agua.export.base.adapter.IUserInfoGetter;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModFilterStrategy implements IFilterStrategy {
    /**
     * Matches a key of letters or digits, then _100 or _1000, an optional single space, one or two
     * of the characters ! = > <, and then digits.
     */
    static Pattern modPattern = Pattern.compile("[a-zA-Z0-9]+_(100|1000)\\s?[\\!\\=\\>\\<]{1,2}\\s?[0-9]+");
    private String expression;
    private NumberCompareStrategy.Operator operator;
    private IUserInfoGetter userInfo;

    public ModFilterStrategy(String expression) {
        this.expression = expression;
    }

    /**
     * Casts value % modulo to int and compares it with target. Any operator other than <= or <
     * gives false.
     */
    private boolean matchesModulo(int target, int modulo, long value) {
        int result = (int) (value % modulo);
        if (operator == NumberCompareStrategy.Operator.SMALLER_OR_EQUAL && result <= target) {
            return true;
        }
        if (operator == NumberCompareStrategy.Operator.SMALLER && result < target) {
            return true;
        }
        return false;
    }

    public static boolean matchFilterStrategy(String expression) {
        Matcher matcher = modPattern.matcher(expression);
        return matcher.matches();
    }

    @Override
    public boolean filter(IFilterDataSupport dataSupport) {
        userInfo = dataSupport.userInfoGetter();
        // operator and userInfo are set before the key is read, because parseFilterKey returns
        // null while operator is unset.
        operator = parseOperate();
        String key = parseFilterKey();
        if (!TextUtils.isEmpty(key) && operator != null) {
            // "did_1000 <= 250" splits at "<=" into key did_1000 and target 250, which gives
            // modulo 1000 and realKey did.
            int target = StringUtil.parseInt(expression.split(operator.getOperatorStr())[1].trim());
            int modulo = StringUtil.parseInt(key.split("_")[1].trim());
            String realKey = key.trim().split("_")[0];
            if (modulo != 0) {
                if (realKey.contains(DataParser.DATA_KEY_ORG_ID)) {
                    List<Long> groupIds = userInfo.groupIds();
                    if (CollectionUtil.isEmpty(groupIds)) {
                        return false;
                    }
                    for (Long aLong : groupIds) {
                        // Group ids of 0 are skipped, and one passing id is enough.
                        if (0 != aLong && matchesModulo(target, modulo, aLong)) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    String data = DataParser.parseStringData(realKey, dataSupport);
                    long hashCode;
                    // The device id text is reduced to the absolute value of its hash code. Other
                    // keys, such as uid, are parsed straight as a long.
                    if (DataParser.DATA_KEY_DID.equalsIgnoreCase(realKey)) {
                        hashCode = StringUtil.parseLong(String.valueOf(Math.abs(data.hashCode())));
                    } else {
                        hashCode = StringUtil.parseLong(data);
                    }
                    return matchesModulo(target, modulo, hashCode);
                }
            }
        }

        return false;
    }

    @Override
    public String parseFilterKey() {
        String key = null;
        if (StringUtil.isNotEmpty(expression) && operator != null) {
            String[] spliterators = expression.split(operator.getOperatorStr());
            if (spliterators.length > 0) {
                key = spliterators[0].trim();
            }
        }
        return key;
    }

    /**
     * <= is tested before < because any expression containing <= also contains <.
     */
    public NumberCompareStrategy.Operator parseOperate() {
        if (expression.contains(NumberCompareStrategy.Operator.SMALLER_OR_EQUAL.getOperatorStr())) {
            return NumberCompareStrategy.Operator.SMALLER_OR_EQUAL;
        } else if (expression.contains(NumberCompareStrategy.Operator.SMALLER.getOperatorStr())) {
            return NumberCompareStrategy.Operator.SMALLER;
        } else {
            return null;
        }
    }
}
