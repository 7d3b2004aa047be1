/*
 * Collects the settings for one image request through chained setters and leaves the actual work
 * to subclasses through display, download and init. Each setter stores one field and returns the
 * same loader. No setter checks its argument or reads another field, so they can be chained in any
 * order before display. The fields are the only state the setters and subclasses share. Every
 * concrete method first asks AndroidInstantRuntime.support about its own key and, when that
 * answers true, hands the receiver and arguments to $ipChange.ipc$dispatch instead of running its
 * body.
 */
package com.alibaba.android.uc.base.muses.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.strategy.IStrategyChain;
import com.alibaba.android.uc.base.muses.strategy.ImageInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

public abstract class AbsImageLoader {
    /**
     * Static hook passed to AndroidInstantRuntime.support by every concrete method; a setter body
     * runs only when support returns false.
     */
    private static transient IpChange $ipChange;
    protected Context mContext;
    protected String mImageUrl;
    protected int mImageRes;
    protected ImageView mImageView;
    @DrawableRes
    protected int mPlaceholder;
    @DrawableRes
    protected int mErrorHolder;
    /**
     * Starts at 0 and stays there unless cacheStrategy is called; the value is stored as given,
     * with no range check.
     */
    protected int mCacheStrategy = 0;
    protected int mTransform;
    /**
     * Null until strategy is called, and after that it holds the chain instance returned by the
     * factory, not the class.
     */
    protected IStrategyChain<ImageInfo> mStrategyChain;

    /**
     * Stores only the context; every other setting keeps its Java default until a setter runs, so
     * an unset placeholder or error holder reads 0.
     */
    public AbsImageLoader(Context context) {
        mContext = context;
    }

    public AbsImageLoader cacheStrategy(int strategy) {
        if (AndroidInstantRuntime.support(AbsImageLoader.$ipChange, "15024")) {
            return (AbsImageLoader) AbsImageLoader.$ipChange.ipc$dispatch("15024",
                new Object[]{this, Integer.valueOf(strategy)});
        }
        this.mCacheStrategy = strategy;
        return this;
    }

    public AbsImageLoader errorholder(@DrawableRes int res) {
        if (AndroidInstantRuntime.support(AbsImageLoader.$ipChange, "15079")) {
            return (AbsImageLoader) AbsImageLoader.$ipChange.ipc$dispatch("15079",
                new Object[]{this, Integer.valueOf(res)});
        }
        this.mErrorHolder = res;
        return this;
    }

    public AbsImageLoader into(ImageView imageview) {
        if (AndroidInstantRuntime.support(AbsImageLoader.$ipChange, "15119")) {
            return (AbsImageLoader) AbsImageLoader.$ipChange.ipc$dispatch("15119",
                new Object[]{this, imageview});
        }
        this.mImageView = imageview;
        return this;
    }

    public AbsImageLoader load(String url) {
        if (AndroidInstantRuntime.support(AbsImageLoader.$ipChange, "15161")) {
            return (AbsImageLoader) AbsImageLoader.$ipChange.ipc$dispatch("15161",
                new Object[]{this, url});
        }
        this.mImageUrl = url;
        return this;
    }

    public AbsImageLoader placeholder(@DrawableRes int res) {
        if (AndroidInstantRuntime.support(AbsImageLoader.$ipChange, "15205")) {
            return (AbsImageLoader) AbsImageLoader.$ipChange.ipc$dispatch("15205",
                new Object[]{this, Integer.valueOf(res)});
        }
        this.mPlaceholder = res;
        return this;
    }

    public AbsImageLoader strategy(Class<? extends IStrategyChain> strategyChain) {
        if (AndroidInstantRuntime.support(AbsImageLoader.$ipChange, "15295")) {
            return (AbsImageLoader) AbsImageLoader.$ipChange.ipc$dispatch("15295",
                new Object[]{this, strategyChain});
        }
        // Resolves the class to a chain instance at once through the strategy factory reached via
        // Muses.instance(), so a second call replaces the earlier chain. The factory returns a raw
        // IStrategyChain, which is assigned to the ImageInfo-typed field unchecked.
        this.mStrategyChain = Muses.instance().getStrategyFactory().get(strategyChain);
        return this;
    }

    public AbsImageLoader transform(int transform) {
        if (AndroidInstantRuntime.support(AbsImageLoader.$ipChange, "15332")) {
            return (AbsImageLoader) AbsImageLoader.$ipChange.ipc$dispatch("15332",
                new Object[]{this, Integer.valueOf(transform)});
        }
        this.mTransform = transform;
        return this;
    }

    public abstract void display();
    public abstract void display(int i);
    /**
     * Records a resource id alongside any URL set by load(String). Neither overload clears the
     * other's field, so both values remain when both were called.
     */
    public AbsImageLoader load(int imgRes) {
        if (AndroidInstantRuntime.support(AbsImageLoader.$ipChange, "15184")) {
            return (AbsImageLoader) AbsImageLoader.$ipChange.ipc$dispatch("15184",
                new Object[]{this, Integer.valueOf(imgRes)});
        }
        this.mImageRes = imgRes;
        return this;
    }

    /**
     * download and init are abstract, and nothing in this class calls them, so their timing is set
     * by whoever holds the loader.
     */
    public abstract void download();
    public abstract void init();
    /**
     * Besides the dispatch check the base version does nothing, so the map is left unchanged
     * unless a subclass overrides this method.
     */
    protected void putStrategyParams(HashMap<String, Object> parms) {
        if (AndroidInstantRuntime.support(AbsImageLoader.$ipChange, "15219")) {
            AbsImageLoader.$ipChange.ipc$dispatch("15219", new Object[]{this, parms});
        }
    }
}
