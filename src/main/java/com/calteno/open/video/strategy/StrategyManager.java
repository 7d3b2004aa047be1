/*
 * Finds function controllers anywhere in the bound player's view tree and fans calls out to them.
 * interrupted gathers every AbstractFunctionController by a depth-first walk, sorts them by
 * descending weight and asks each in turn until one claims the interrupt type. release and
 * resetMultiScreenState walk the same tree and call each controller directly. The only shared
 * state is the video view set by bindPlayer; until it is set, all three entry points do nothing
 * and interrupted returns false.
 */
package com.calteno.open.video.strategy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IStrategyManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.controller.function.AbstractFunctionController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StrategyManager implements IStrategyManager {
    /**
     * Set only by bindPlayer; while null there is no tree to walk.
     */
    private IVideoView videoView = null;

    /**
     * Pre-order walk: a controller that is also a ViewGroup is added before its own descendants,
     * so the list follows layout order until it is sorted.
     */
    private void collectFunctionControllers(List<AbstractFunctionController> controllers,
                                            View view) {
        if (view == null || controllers == null) {
            return;
        }
        if (view instanceof AbstractFunctionController) {
            controllers.add((AbstractFunctionController) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFunctionControllers(controllers, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Puts heavier controllers first, e.g. weights 3, 10, 5 become 10, 5, 3; the subtraction is
     * negative when o1 is heavier, so o1 sorts ahead.
     */
    private Comparator<AbstractFunctionController> createWeightComparator() {
        return new Comparator<AbstractFunctionController>() {
            @Override
            public int compare(AbstractFunctionController o1, AbstractFunctionController o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                return (o2.getWeight() - o1.getWeight());
            }
        };
    }

    /**
     * Stops at the first controller that returns true, so lighter controllers after it never see
     * the interrupt; an empty list yields false.
     */
    boolean anyControllerInterrupted(List<AbstractFunctionController> controllers, int type) {
        if (controllers == null) {
            return false;
        }
        for (int i = 0; i < controllers.size(); i++) {
            if (controllers.get(i).interrupted(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindPlayer(Context context, IVideoView videoView, IPlayerEnv env) {
        this.videoView = videoView;
    }

    /**
     * Keeps recursing after releasing a controller, so controllers nested inside another
     * controller are released too.
     */
    void releaseControllers(View view) {
        if (view == null) {
            return;
        }

        if (view instanceof AbstractFunctionController) {
            ((AbstractFunctionController) view).release();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseControllers(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Same walk as releaseControllers, calling resetMultiScreenState on every controller found.
     */
    void resetControllerStates(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof AbstractFunctionController) {
            ((AbstractFunctionController) view).resetMultiScreenState();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                resetControllerStates(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public boolean interrupted(int interruptType) {
        if (videoView == null) {
            return false;
        }

        // Rebuilt on every call, so controllers added to or removed from the tree since the last
        // interrupt are taken into account; Collections.sort is stable, so equal weights keep
        // their tree order.
        List<AbstractFunctionController> functionControllers =
                new ArrayList<AbstractFunctionController>();
        /* 获取功能控制器 */
        collectFunctionControllers(functionControllers, videoView.getVideoView());

        /* 根据功能控制器权重进行排序 */
        Collections.sort(functionControllers, createWeightComparator());

        /* 遍历功能控制器分发中断消息 */
        return anyControllerInterrupted(functionControllers, interruptType);
    }

    @Override
    public void release() {
        if (videoView == null) {
            return;
        }
        releaseControllers(videoView.getVideoView());
    }

    public void resetMultiScreenState() {
        if (videoView == null) {
            return;
        }
        resetControllerStates(videoView.getVideoView());
    }
}
