/*
 * Defines the comparison rules a condition can use and evaluates a local value against a parsed
 * MatcherModel. The ordering rules gt, eq, lt, ge and le rely on KeyEnum.compare; hash buckets
 * numeric ids by modulo; prefix and suffix test the ends of the string. Each constant also carries
 * the and/or flag that MatcherModel sets and matchValue reads through the matcher.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.framework;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

public enum RuleEnum {
    GT("gt", ">"),
    EQ("eq", "="),
    LT("lt", "<"),
    GE("ge", ">="),
    LE("le", "<="),
    HASH("hash", ""),
    PREFIX("prefix", ""),
    SUFFIX("suffix", "");
    
    String name;
    String mathVal;
    /**
     * True for and-logic and false for or. It starts true and is rewritten by each MatcherModel
     * that picks this constant.
     */
    boolean shouldMatchNext;

    public enum LogicEnum {
        OR("or"),
        AND("and");
        
        String name;

        private LogicEnum(String name) {
            this.name = name;
        }

        /**
         * Only the exact words "or" and "and" are recognized; any other text gives null.
         */
        public static LogicEnum getValidLogic(String logicStr) {
            if (StringUtils.isEmpty(logicStr)) {
                return null;
            }
            for (LogicEnum logic : values()) {
                if (logic.name.equals(logicStr)) {
                    return logic;
                }
            }
            return null;
        }
    }

    private RuleEnum(String name, String val) {
        this.name = name;
        this.mathVal = val;
        this.shouldMatchNext = true;
    }

    public static int convertToInt(String s, int defaultVal) {
        return ConvertVoUtil.toInt(s, defaultVal);
    }

    public static long convertToLong(String s, long defaultVal) {
        return ConvertVoUtil.toLong(s, defaultVal);
    }

    /**
     * Matches when id % m falls in [f, t) for a matcher written "m_f_t". With "100_0_10", uid 1205
     * gives 5 and matches, while uid 12345 gives 45 and does not. The id must be at least 1, m at
     * least 1, f non-negative and t below m, so "100_0_100" never matches; parts after the third
     * are ignored.
     */
    private static boolean getHashMatchResult(String local, String matcher) {
        long id = convertToLong(local, -1);
        if (id < 1) {
            return false;
        }
        String[] arr = matcher.split("_");
        if (arr.length < 3) {
            return false;
        }
        long m = convertToLong(arr[0], -1);
        if (m < 1) {
            return false;
        }
        long f = convertToLong(arr[1], -1);
        long t = convertToLong(arr[2], -1);
        if (f < 0 || t >= m) {
            return false;
        }
        long mod = id % m;
        if (f > mod || mod >= t) {
            return false;
        }
        return true;
    }

    public static RuleEnum getValidRule(String ruleStr) {
        if (StringUtils.isEmpty(ruleStr)) {
            return null;
        }
        for (RuleEnum rule : values()) {
            if (rule.name.equals(ruleStr)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Gives UNKNOWN when the model is unknown or incomplete or the local value is empty, and
     * otherwise a matched or unmatched result.
     */
    public static MatcherResult getMatchResult(String local, MatcherModel matcherModel) {
        if (matcherModel == null || matcherModel.isUnknown() || StringUtils.isEmpty(local)) {
            return MatcherResult.UNKNOWN;
        }
        KeyEnum key = matcherModel.getKey();
        RuleEnum rule = matcherModel.getRule();
        String matcher = matcherModel.getValue();
        if (key == null || rule == null || StringUtils.isEmpty(matcher)) {
            return MatcherResult.UNKNOWN;
        }
        boolean res = false;
        int diff = -2;
        // Only the ordering rules consult KeyEnum.compare, and its -2 for values that cannot be
        // compared becomes UNKNOWN rather than a failed match.
        if (rule == GT || rule == EQ || rule == LT || rule == GE || rule == LE) {
            diff = key.compare(local, matcher);
            if (diff == -2) {
                return MatcherResult.UNKNOWN;
            }
        }
        switch (rule) {
            case GT:
                if (diff > 0) {
                    res = true;
                } else {
                    res = false;
                }
                return MatcherResult.valueOf(res);
            case EQ:
                if (diff == 0) {
                    res = true;
                } else {
                    res = false;
                }
                return MatcherResult.valueOf(res);
            case LT:
                if (diff < 0) {
                    res = true;
                } else {
                    res = false;
                }
                return MatcherResult.valueOf(res);
            case GE:
                if (diff >= 0) {
                    res = true;
                } else {
                    res = false;
                }
                return MatcherResult.valueOf(res);
            case LE:
                if (diff <= 0) {
                    res = true;
                } else {
                    res = false;
                }
                return MatcherResult.valueOf(res);
            case HASH:
                return MatcherResult.valueOf(getHashMatchResult(local, matcher));
            // Prefix and suffix compare the text directly, whatever the key, and are
            // case-sensitive.
            case PREFIX:
                return MatcherResult.valueOf(local.startsWith(matcher));
            case SUFFIX:
                return MatcherResult.valueOf(local.endsWith(matcher));
            default:
                return MatcherResult.valueOf(false);
        }
    }

    /**
     * Any logic other than OR, including null, sets and-logic.
     */
    public void setShouldMatchNext(LogicEnum logic) {
        this.shouldMatchNext = logic != LogicEnum.OR;
    }

    public boolean shouldMatchNext() {
        return this.shouldMatchNext;
    }
}
