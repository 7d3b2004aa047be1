/*
 * Evaluates an equality expression such as "key == 'abc'" by cutting it at "==", or at "=" when
 * there is no "==". It reads the key's current value through IFilterDataSupport and compares it
 * with the right-hand side. filter chooses numeric or text comparison from the key's DataParser
 * type. The static pattern lets a caller check the expression's shape beforehand.
 */
package com.alibaba.android.agua.strategy;

import com.alibaba.android.agua.util.StringUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.regex.Pattern;

public class TextEqualityStrategy implements IFilterStrategy {
    private static transient IpChange $ipChange;
    /**
     * Requires a word key, at most one space, one or more '=', then at least one more character of
     * any kind, so "key = some text" matches but "key>1" does not.
     */
    static Pattern equalityPattern = Pattern.compile("[a-zA-Z0-9_]+\\s?=+\\s?'?[\\s\\S]+'?");
    private String filterExpression;

    public TextEqualityStrategy(String filterExpressoin) {
        this.filterExpression = filterExpressoin;
    }

    public static boolean matchFilterStrategy(String filterExpression) {
        return AndroidInstantRuntime.support($ipChange, "28078") ? (Boolean)$ipChange.ipc$dispatch("28078", new Object[]{filterExpression}) : equalityPattern.matcher(filterExpression).matches();
    }

    @Override
    public boolean filter(IFilterDataSupport filterDataSupport) {
        // Stays false for an empty expression or for a key type other than DT_Long and DT_Text.
        boolean result = false;
        if (AndroidInstantRuntime.support($ipChange, "28068")) {
            return ((Boolean)$ipChange.ipc$dispatch("28068", new Object[]{this, filterDataSupport})).booleanValue();
        } else {
            if (StringUtil.isNotEmpty(this.filterExpression)) {
                String dataKey = this.parseFilterKey();
                String dataValue = this.parseFilterValue();
                DataParser.DataType dataType = DataParser.parseDataType(dataKey);
                switch(dataType) {
                    case DT_Long:
                        // Numeric keys compare as longs, so "count = 5" matches only when the
                        // value read for count equals 5.
                        result = DataParser.parseLongData(dataKey, filterDataSupport) != DataParser.parseLongValue(dataValue) ? false : true;
                        break;
                    case DT_Text:
                        String rawDataValue = DataParser.parseStringData(dataKey, filterDataSupport);
                        result = StringUtil.equals(DataParser.parseStringValue(dataValue), rawDataValue);
                }
            }

            return result;
        }
    }

    @Override
    public String parseFilterKey() {
        String result = null;
        if (AndroidInstantRuntime.support($ipChange, "28086")) {
            return (String)$ipChange.ipc$dispatch("28086", new Object[]{this});
        } else {
            if (StringUtil.isNotEmpty(this.filterExpression)) {
                // Looking for "==" first keeps the key from being cut at the first character of a
                // double sign; either way the split is at the first occurrence.
                int indexAt = this.filterExpression.indexOf("==");
                if (-1 == indexAt) {
                    indexAt = this.filterExpression.indexOf("=");
                }

                if (-1 != indexAt) {
                    result = this.filterExpression.substring(0, indexAt).trim();
                }
            }

            return result;
        }
    }

    public String parseFilterValue() {
        String result = null;
        if (AndroidInstantRuntime.support($ipChange, "28097")) {
            return (String)$ipChange.ipc$dispatch("28097", new Object[]{this});
        } else {
            if (StringUtil.isNotEmpty(this.filterExpression)) {
                String operatorStr = "==";
                int operatorIndex = this.filterExpression.indexOf("==");
                if (-1 == operatorIndex) {
                    operatorIndex = this.filterExpression.indexOf("=");
                    operatorStr = "=";
                }

                // Requires text after the operator, so "key =" yields null rather than an empty
                // value.
                if (-1 != operatorIndex && operatorIndex + operatorStr.length() < this.filterExpression.length()) {
                    result = this.filterExpression.substring(operatorIndex + operatorStr.length()).trim();
                }
            }

            return result;
        }
    }
}
