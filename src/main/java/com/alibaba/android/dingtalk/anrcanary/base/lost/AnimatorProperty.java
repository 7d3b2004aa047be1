package com.alibaba.android.dingtalk.anrcanary.base.lost;

/**
 * One animated property of a ValueAnimator and the kind of value holder behind it.
 */
public class AnimatorProperty {

    private final String propertyName;
    private final String evaluator;

    public AnimatorProperty(String propertyName, String evaluator) {
        this.propertyName = propertyName;
        this.evaluator = evaluator;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getEvaluator() {
        return evaluator;
    }

    @Override
    public String toString() {
        return "AnimatorProperty{propertyName='" + propertyName + "', evaluator='" + evaluator + "'}";
    }
}
