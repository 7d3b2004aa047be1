/*
 * Evaluates one comparison expression such as "key >= 1.2.3". It splits the expression at its
 * operator, reads the left-hand key's current value through IFilterDataSupport, and compares that
 * value with the right-hand side component by component as long arrays. filter must run
 * parseOperator before parseFilterKey and parseFilterValue, because those two read the operator
 * and position that parseOperator stores in fields. The static pattern lets a caller check the
 * expression's shape beforehand.
 */
package com.alibaba.android.agua.strategy;

import com.alibaba.android.agua.util.StringUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.regex.Pattern;

public class NumberCompareStrategy implements IFilterStrategy {
    private static transient IpChange $ipChange;
    /**
     * Accepts a word key, at most one space, a one- or two-character operator drawn from ! = > <,
     * at most one space, then digits and dots optionally in single quotes; "key >= '1.2.3'"
     * matches, "key >= abc" does not.
     */
    static Pattern comparePattern = Pattern.compile("[a-zA-Z0-9_]+\\s?[\\!\\=\\>\\<]{1,2}\\s?'?[0-9\\.]+'?");
    private String filterExpression;
    /**
     * Set by parseOperator and read by parseFilterKey and parseFilterValue; operatorIndex is the
     * operator's start in filterExpression and is only meaningful while currentOperator is
     * non-null.
     */
    private Operator currentOperator;
    private int operatorIndex;

    public NumberCompareStrategy(String fe) {
        this.filterExpression = fe;
    }

    /**
     * Walks both arrays in step, treating a missing component as 0, so [1,2] and [1,2,0] compare
     * as equal. Ordering operators return at the first differing component: GREATER with [1,3]
     * against [1,2] returns true at index 1. EQUAL fails at the first difference and NOT_EQUAL
     * succeeds there. Any null argument yields false.
     */
    private boolean compareVersions(long[] numOfData, long[] numOfValue, Operator operator) {
        if (AndroidInstantRuntime.support($ipChange, "27986")) {
            return ((Boolean)$ipChange.ipc$dispatch("27986", new Object[]{this, numOfData, numOfValue, operator})).booleanValue();
        } else {
            if (operator != null && numOfData != null && numOfValue != null) {
                int i = 0;

                long d;
                long v;
                for(i = 0; i < numOfData.length || i < numOfValue.length; ++i) {
                    d = 0L;
                    v = 0L;
                    if (i < numOfData.length) {
                        d = numOfData[i];
                    }

                    if (i < numOfValue.length) {
                        v = numOfValue[i];
                    }

                    switch(operator) {
                        case GREATER:
                        case GREATER_OR_EQUAL:
                            if (d < v) {
                                return false;
                            }

                            if (d > v) {
                                return true;
                            }
                            break;
                        case SMALLER:
                        case SMALLER_OR_EQUAL:
                            if (d > v) {
                                return false;
                            }

                            if (d < v) {
                                return true;
                            }
                            break;
                        case EQUAL:
                        case DOUBLE_EQUAL:
                            if (d != v) {
                                return false;
                            }
                            break;
                        case NOT_EQUAL:
                            if (d != v) {
                                return true;
                            }
                    }
                }

                // Reached only when every component was equal: inclusive operators and equality
                // give true, strict ones and NOT_EQUAL give false.
                switch(operator) {
                    case GREATER:
                    case SMALLER:
                    case NOT_EQUAL:
                    default:
                        return false;
                    case GREATER_OR_EQUAL:
                    case SMALLER_OR_EQUAL:
                    case EQUAL:
                    case DOUBLE_EQUAL:
                        return true;
                }
            } else {
                return false;
            }
        }
    }

    private Operator parseOperator() {
        if (AndroidInstantRuntime.support($ipChange, "28045")) {
            return (Operator)$ipChange.ipc$dispatch("28045", new Object[]{this});
        } else {
            // Cleared first so an expression with no operator leaves currentOperator null, which
            // makes parseFilterKey and parseFilterValue return null.
            this.currentOperator = null;
            if (StringUtil.isNotEmpty(this.filterExpression)) {
                Operator[] operators = Operator.values();
                int length = operators.length;
                // Every operator is tried; for "key!=1" both "=" and "!=" are found, and "!=" wins
                // as the longer one, so operatorIndex points at the '!'.
                for(int index = 0; index < length; ++index) {
                    Operator operator = operators[index];
                    int i = this.filterExpression.indexOf(operator.getOperatorStr());
                    // a longer operator found in the expression wins, e.g. ">=" over ">"
                    if (-1 != i && (this.currentOperator == null || this.currentOperator.isOperatorPriorityHigher(operator))) {
                        this.operatorIndex = i;
                        this.currentOperator = operator;
                    }
                }
            }

            return this.currentOperator;
        }
    }

    @Override
    public boolean filter(IFilterDataSupport filterDataSupport) {
        if (AndroidInstantRuntime.support($ipChange, "28002")) {
            return ((Boolean)$ipChange.ipc$dispatch("28002", new Object[]{this, filterDataSupport})).booleanValue();
        } else {
            if (StringUtil.isNotEmpty(this.filterExpression)) {
                // Must come first, since it sets the fields that the key and value parsing below
                // depend on.
                Operator operator = this.parseOperator();
                String dataKey = this.parseFilterKey();
                long[] numOfData = null;
                long[] numOfValue = DataParser.parseVersionNumber(this.parseFilterValue());
                DataParser.DataType dataType = DataParser.parseDataType(dataKey);
                // A key type other than DT_Long or DT_Text leaves numOfData null, which
                // compareVersions turns into false. A DT_Long value becomes a one-element array,
                // compared with the value's first component while the remaining components are
                // checked against 0.
                switch(dataType) {
                    case DT_Long:
                        numOfData = new long[]{DataParser.parseLongData(dataKey, filterDataSupport)};
                        break;
                    case DT_Text:
                        numOfData = DataParser.parseVersionNumber(DataParser.parseStringData(dataKey, filterDataSupport));
                }

                return this.compareVersions(numOfData, numOfValue, operator);
            } else {
                return false;
            }
        }
    }

    @Override
    public String parseFilterKey() {
        String result = null;
        if (AndroidInstantRuntime.support($ipChange, "28029")) {
            return (String)$ipChange.ipc$dispatch("28029", new Object[]{this});
        } else {
            // The key is the trimmed text before the operator, e.g. "key" from "key >= 1.2".
            if (StringUtil.isNotEmpty(this.filterExpression) && this.currentOperator != null && -1 != this.operatorIndex) {
                result = this.filterExpression.substring(0, this.operatorIndex).trim();
            }

            return result;
        }
    }

    public String parseFilterValue() {
        String result = null;
        if (AndroidInstantRuntime.support($ipChange, "28038")) {
            return (String)$ipChange.ipc$dispatch("28038", new Object[]{this});
        } else {
            if (StringUtil.isNotEmpty(this.filterExpression) && this.currentOperator != null && -1 != this.operatorIndex) {
                // Skips the whole operator string; if nothing follows it, the result stays null.
                int atIndex = this.operatorIndex + this.currentOperator.getOperatorStr().length();
                if (atIndex < this.filterExpression.length()) {
                    result = this.filterExpression.substring(atIndex).trim();
                }
            }

            return result;
        }
    }

    public static boolean matchFilterStrategy(String filterExpression) {
        return AndroidInstantRuntime.support($ipChange, "28017") ? (Boolean)$ipChange.ipc$dispatch("28017", new Object[]{filterExpression}) : comparePattern.matcher(filterExpression).matches();
    }

    public static enum Operator {
        GREATER(">"),
        GREATER_OR_EQUAL(">="),
        SMALLER("<"),
        SMALLER_OR_EQUAL("<="),
        EQUAL("="),
        DOUBLE_EQUAL("=="),
        NOT_EQUAL("!=");

        private String mOperatorStr;

        private Operator(String operatorStr) {
            this.mOperatorStr = operatorStr;
        }

        public String getOperatorStr() {
            return this.mOperatorStr;
        }

        /**
         * True only when the given operator's symbol is longer than this one's; equal lengths
         * never replace the current choice, so ties keep the operator found first in enum order.
         */
        public boolean isOperatorPriorityHigher(Operator of) {
            return of != null && of.getOperatorStr().length() > this.getOperatorStr().length();
        }
    }
}
