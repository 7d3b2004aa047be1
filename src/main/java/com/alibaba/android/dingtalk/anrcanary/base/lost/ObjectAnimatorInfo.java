package com.alibaba.android.dingtalk.anrcanary.base.lost;

/**
 * An ObjectAnimator: the ValueAnimator details plus its target and, for a view, the view path.
 */
public class ObjectAnimatorInfo extends ValueAnimatorInfo {

    private String target;
    private String viewPath;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getViewPath() {
        return viewPath;
    }

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }

    @Override
    public String toString() {
        return "ObjectAnimatorInfo{" + super.toString() + ", target='" + target + "', viewPath='" + viewPath + "'}";
    }
}
