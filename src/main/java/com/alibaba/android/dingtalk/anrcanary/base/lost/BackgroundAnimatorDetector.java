/*
 * Finds animators that keep running while the app is in the background, and thread stacks caught
 * inside an animation frame, and turns the animators into summaries. check runs on the main thread
 * and pulls the running animators out of the platform AnimationHandler by reflection. It hands
 * them to toAnimatorInfoList, which dispatches each one by type to a builder for sets, object
 * animators or value animators. hasBackgroundAnimator and isBackgroundAnimator work on thread
 * snapshots instead, looking for the AnimationHandler frame callback in a stack. The only shared
 * state is the cached AnimationHandler class.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.reflect.ReflectUtils;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACAppUtil;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BackgroundAnimatorDetector {

    /**
     * Filled lazily by getAnimationHandlerClass. It stays null while the lookup fails, so each
     * later call retries the lookup.
     */
    private static Class<?> animationHandlerClass;

    /**
     * The callback gets an empty list at once below Android N, or while the app is in the
     * foreground unless ACUtils.isTest() is true. Otherwise the list is built inside the Runnable
     * given to ACUtils.runOnMainThread.
     */
    public static void check(final ICallback callback) {
        if (callback == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            callback.onFinish(Collections.<AnimatorInfo>emptyList());
            return;
        }

        if (!ACAppUtil.isAppBackgroundCompat() && !ACUtils.isTest()) {
            callback.onFinish(Collections.<AnimatorInfo>emptyList());
            return;
        }

        // AnimationHandler.getInstance returns the handler of the calling thread, so the scan must
        // run on the main thread to see the UI animators.
        ACUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<AnimatorInfo> animatorInfoList = toAnimatorInfoList(getRunningAnimators());
                callback.onFinish(animatorInfoList);
            }
        });
    }

    /**
     * 是否存在后台的动画呢？
     */
    public static boolean hasBackgroundAnimator(Map<Thread, LostThreadInfo> allBackgroundArray) {
        // Returns true as soon as any snapshot in the map shows an animation frame. A null or
        // empty map gives false.
        if (ACUtils.isEmpty(allBackgroundArray)) {
            return false;
        }
        Collection<LostThreadInfo> lostThreadInfos = allBackgroundArray.values();
        for (LostThreadInfo threadInfo : lostThreadInfos) {
            boolean backgroundAnimator = isBackgroundAnimator(threadInfo);
            if (backgroundAnimator) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前线程仍在执行动画
     */
    public static boolean isBackgroundAnimator(LostThreadInfo threadInfo) {
        if (threadInfo == null) {
            return false;
        }

        AnnotatedStackTraceElement[] stackTraceElements = threadInfo.getStackTraceElements();

        if (ACUtils.isEmpty(stackTraceElements)) {
            return false;
        }

        for (AnnotatedStackTraceElement traceElement : stackTraceElements) {
            if (traceElement == null) {
                continue;
            }

            StackTraceElement stackTraceElement = traceElement.getStackTraceElement();
            if (stackTraceElement == null) {
                continue;
            }

            // A StackTraceElement prints as "class.method(file:line)". The substring test
            // therefore matches any frame executing AnimationHandler.doAnimationFrame, whatever
            // its line number.
            String className = String.valueOf(stackTraceElement);
            if (className.contains("android.animation.AnimationHandler.doAnimationFrame")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取正在运行的动画
     */
    static List<Animator> getRunningAnimators() {
        // Each failure along this path is logged and ends in the empty list at the bottom: class
        // missing, count null or zero, no instance, or an empty callback list.
        Class<?> animationHandlerClz = getAnimationHandlerClass();
        if (animationHandlerClz != null) {
            // getAnimationCount and getInstance are looked up by name on the hidden class. A null
            // count is treated like zero.
            Integer count = (Integer) ReflectUtils.invokeWithoutThrow(animationHandlerClz, "getAnimationCount", null);
            if (count != null && count > 0) {
                Object handler = ReflectUtils.invokeWithoutThrow(animationHandlerClz, "getInstance", null);
                if (handler != null) {
                    final int MAX_COUNT = 50;
                    // mAnimationCallbacks can hold frame callbacks of any type, so entries that
                    // are not Animator instances are skipped below and only running ones are kept.
                    final List<Animator> animators = (List<Animator>) ReflectUtils.getWithoutThrow(animationHandlerClz, "mAnimationCallbacks", handler);
                    if (!ACUtils.isEmpty(animators)) {
                        List<Animator> list = new ArrayList<Animator>();
                        for (Object o : animators) {
                            if (!(o instanceof Animator)) {
                                continue;
                            }
                            Animator animator = (Animator) o;
                            if (animator.isRunning()) {
                                list.add(animator);
                            }
                            // 最多只存50个，否则消耗过多
                            if (list.size() >= MAX_COUNT) {
                                break;
                            }
                        }
                        return list;
                    } else {
                        ACLog.e("AnimationHandler's mAnimationCallbacks is empty");
                    }
                } else {
                    ACLog.e("AnimationHandler instance is null");
                }
            } else {
                ACLog.e("Animation count = " + count);
            }
        } else {
            ACLog.e("AnimationHandler class find fail");
        }

        return Collections.<Animator>emptyList();
    }

    /**
     * Double-checked lookup under the class lock, so concurrent first calls load the class once.
     */
    private static Class<?> getAnimationHandlerClass() {
        if (animationHandlerClass == null) {
            synchronized (BackgroundAnimatorDetector.class) {
                if (animationHandlerClass == null) {
                    try {
                        animationHandlerClass = Class.forName("android.animation.AnimationHandler");
                    } catch (ClassNotFoundException e) {
                        ACLog.e(e.getLocalizedMessage());
                    }
                }
            }
        }
        return animationHandlerClass;
    }

    /**
     * Null entries are dropped, and so are animators of unsupported types, for which
     * toAnimatorInfo returns null. The result can therefore be shorter than the input. Null or
     * empty input gives an empty list.
     */
    static List<AnimatorInfo> toAnimatorInfoList(List<Animator> animators) {
        if (ACUtils.isEmpty(animators)) {
            return Collections.emptyList();
        }

        List<AnimatorInfo> animatorInfos = new ArrayList<AnimatorInfo>();
        for (Animator animator : animators) {
            if (animator == null) {
                continue;
            }
            AnimatorInfo animatorInfo = toAnimatorInfo(animator);
            if (animatorInfo != null) {
                animatorInfos.add(animatorInfo);
            }
        }

        return animatorInfos;
    }

    /**
     * ObjectAnimator extends ValueAnimator, so it must be tested first; otherwise it would be
     * summarized as a plain value animator. Any other Animator subclass yields null.
     */
    static AnimatorInfo toAnimatorInfo(Animator animator) {
        AnimatorInfo animatorInfo = null;
        if (animator instanceof AnimatorSet) {
            animatorInfo = setToAnimatorInfo((AnimatorSet) animator);
        } else if (animator instanceof ObjectAnimator) {
            animatorInfo = objectToAnimatorInfo((ObjectAnimator) animator);
        } else if (animator instanceof ValueAnimator) {
            animatorInfo = valueToAnimatorInfo((ValueAnimator) animator);
        }

        if (animatorInfo != null) {
            // Records the runtime class, which can be an app subclass of the matched platform
            // type.
            animatorInfo.setAnimatorClass(animator.getClass().getName());
        }


        return animatorInfo;
    }

    /**
     * A set is summarized only by the first ValueAnimator found depth-first. When none exists,
     * toAnimatorInfo(null) returns null and the set info carries no child info.
     */
    static AnimatorInfo setToAnimatorInfo(AnimatorSet animatorSet) {
        AnimatorSetInfo animatorSetInfo = new AnimatorSetInfo();
        ValueAnimator firstValueAnimator = findFirstValueAnimator(animatorSet);
        AnimatorInfo animatorInfo = toAnimatorInfo(firstValueAnimator);
        animatorSetInfo.setFirstAnimatorInfo(animatorInfo);
        return animatorSetInfo;
    }

    /**
     * Searches depth-first in child order. A nested set without any value animator is passed over
     * and the search continues with its siblings. For example, children [emptySet, set holding A,
     * B] return A.
     */
    static ValueAnimator findFirstValueAnimator(AnimatorSet animatorSet) {
        if (animatorSet == null) {
            return null;
        }

        ArrayList<Animator> animators = animatorSet.getChildAnimations();
        if (ACUtils.isEmpty(animators)) {
            return null;
        }

        for (Animator animator : animators) {
            if (animator == null) {
                continue;
            }

            if (animator instanceof ValueAnimator) {
                return (ValueAnimator) animator;
            }

            if (animator instanceof AnimatorSet) {
                ValueAnimator first = findFirstValueAnimator((AnimatorSet) animator);
                if (first != null) {
                    return first;
                }
            }
        }

        return null;
    }

    static AnimatorInfo objectToAnimatorInfo(ObjectAnimator animator) {
        ObjectAnimatorInfo animatorInfo = new ObjectAnimatorInfo();
        animatorInfo.setTarget(ACUtils.getSafeString(animator.getTarget()));
        View view = getTargetView(animator);
        if (view != null) {
            animatorInfo.setViewPath(ACUtils.getViewPath(view));
        }
        fillAnimatorInfo(animator, animatorInfo);

        return animatorInfo;
    }

    /**
     * For a Drawable target, the hosting View is its Drawable.Callback when that callback is a
     * View. Any other target, including null, gives null, so no view path is recorded.
     */
    static View getTargetView(ObjectAnimator animator) {
        Object target = animator.getTarget();
        if (target instanceof Drawable) {
            Drawable.Callback callback = ((Drawable) target).getCallback();
            if (callback instanceof View) {
                return (View) callback;
            }
        } else if (target instanceof View) {
            return (View) target;
        }

        return null;
    }

    static AnimatorInfo valueToAnimatorInfo(ValueAnimator animator) {
        ValueAnimatorInfo animatorInfo = new ValueAnimatorInfo();
        fillAnimatorInfo(animator, animatorInfo);
        return animatorInfo;
    }

    /**
     * Shared by value and object animators. An ObjectAnimatorInfo arrives here as a
     * ValueAnimatorInfo, so the target and view path set by objectToAnimatorInfo stay in place.
     */
    private static void fillAnimatorInfo(ValueAnimator valueAnimator, ValueAnimatorInfo animatorInfo) {
        animatorInfo.setPropertyList(getPropertyList(valueAnimator));
        animatorInfo.setListenerList(getUpdateListenerNames(valueAnimator));
        animatorInfo.setDuration(valueAnimator.getDuration());
        animatorInfo.setRepeatMode(valueAnimator.getRepeatMode());
        animatorInfo.setRepeatCount(valueAnimator.getRepeatCount());
        animatorInfo.setInterpolator(ACUtils.getSafeString(valueAnimator.getInterpolator()));
    }

    /**
     * Adds one entry per non-null PropertyValuesHolder. The holder's toString fills the property
     * text, and its runtime simple class name fills the evaluator slot. A null or empty array
     * gives an empty list.
     */
    static List<AnimatorProperty> getPropertyList(ValueAnimator valueAnimator) {
        PropertyValuesHolder[] values = valueAnimator.getValues();
        if (!ACUtils.isEmpty(values)) {
            List<AnimatorProperty> propertyList = new ArrayList<AnimatorProperty>();
            for (PropertyValuesHolder value : values) {
                if (value == null) {
                    continue;
                }
                String propertyName = value.toString();
                String evaluator = value.getClass().getSimpleName();
                propertyList.add(new AnimatorProperty(propertyName, evaluator));
            }
            return propertyList;
        }
        return Collections.emptyList();
    }

    private static List<String> getUpdateListenerNames(ValueAnimator animator) {
        // Reads the private mUpdateListeners field by reflection. A null or empty result gives an
        // empty list; otherwise the list holds the class name of each non-null listener.
        final ArrayList<ValueAnimator.AnimatorUpdateListener> valueAnimatorListener = (ArrayList<ValueAnimator.AnimatorUpdateListener>) ReflectUtils.getWithoutThrow(ValueAnimator.class, "mUpdateListeners", animator);
        if (!ACUtils.isEmpty(valueAnimatorListener)) {
            List<String> listeners = new ArrayList<String>();
            for (Object listener : valueAnimatorListener) {
                if (listener == null) {
                    continue;
                }
                listeners.add(listener.getClass().getName());
            }
            return listeners;
        }

        return Collections.emptyList();
    }

    /**
     * Receives the collected summaries. An empty list means either nothing was found or the scan
     * did not apply.
     */
    public interface ICallback {
        void onFinish(List<AnimatorInfo> animatorInfoList);
    }

}
