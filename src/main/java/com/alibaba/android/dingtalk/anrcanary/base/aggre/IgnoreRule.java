package com.alibaba.android.dingtalk.anrcanary.base.aggre;

/**
 * One rule of the stack fingerprint: frames whose class starts with the prefix are handled as
 * the type says. TOP_ELEMENT rules only apply while the generator is still at the top of the
 * stack (controlStackTrace), the other types apply to any frame.
 */
class IgnoreRule {

    private final IgnoreType type;
    private final String classPrefix;

    IgnoreRule(IgnoreType type, String classPrefix) {
        this.type = type;
        this.classPrefix = classPrefix;
    }

    IgnoreType getType() {
        return type;
    }

    boolean matches(String className, boolean controlStackTrace) {
        if (className == null || classPrefix == null) {
            return false;
        }
        if (IgnoreType.TOP_ELEMENT.equals(type) && !controlStackTrace) {
            return false;
        }
        if (!className.startsWith(classPrefix)) {
            return false;
        }
        // "android.os" must not match "android.osx...": the prefix ends at a name boundary.
        return className.length() == classPrefix.length()
                || className.charAt(classPrefix.length()) == '.'
                || className.charAt(classPrefix.length()) == '$';
    }
}
