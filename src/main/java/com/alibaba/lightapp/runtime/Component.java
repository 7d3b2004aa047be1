/*
 * Base class for native plugins whose work is done by a separate DelegateModel, with each side
 * holding a reference to the other. bindDelegateModel stores the delegate and tells it who its
 * owner is. unbindDelegateModel clears both sides, and onDestroy runs it before the Plugin
 * teardown. Subclasses name the delegate class they need through getDelegateModelType. Each method
 * first offers itself to the static IpChange through AndroidInstantRuntime and returns early if
 * that call handles it.
 */
package com.alibaba.lightapp.runtime;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Component base class for native implementation
 *
 * @param <D> delegate implementation for this component
 */
public abstract class Component<D extends Component.DelegateModel> extends Plugin {
    private static transient IpChange $ipChange;

    private D mDelegateModel;

    /**
     * Replaces the stored model without calling unbindComponent on the previous one. Passing null
     * just clears the field.
     */
    public void bindDelegateModel(D delegateModel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44906")) {
            change.ipc$dispatch("44906", new Object[]{this, delegateModel});
            return;
        }

        this.mDelegateModel = delegateModel;
        if (delegateModel != null) {
            delegateModel.bindComponent(this);
        }
    }

    protected D getDelegateModel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44910")) {
            return (D) change.ipc$dispatch("44910", new Object[]{this});
        }

        return mDelegateModel;
    }

    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44911")) {
            change.ipc$dispatch("44911", new Object[]{this});
            return;
        }

        // Unbinding runs before super.onDestroy, so the delegate drops its component reference
        // before the plugin teardown.
        unbindDelegateModel();
        super.onDestroy();
    }

    public void unbindDelegateModel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44913")) {
            change.ipc$dispatch("44913", new Object[]{this});
            return;
        }

        // The null check makes a second call do nothing, for example an explicit unbind followed
        // by onDestroy.
        if (mDelegateModel != null) {
            mDelegateModel.unbindComponent(this);
            mDelegateModel = null;
        }
    }

    /**
     * Lets code outside this class learn which DelegateModel subclass this component expects
     * before it binds one.
     */
    public abstract Class<? extends DelegateModel> getDelegateModelType();

    /**
     * Holds the implementation details of a component.
     */
    public static class DelegateModel<T extends Component> {
        private static transient IpChange $ipChange;
        /**
         * owner
         */
        private T mComponent;

        /**
         * Called by Component.bindDelegateModel. It overwrites any earlier owner.
         */
        public void bindComponent(T component) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "44894")) {
                change.ipc$dispatch("44894", new Object[]{this, component});
                return;
            }

            mComponent = component;
        }

        protected T getComponent() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "44898")) {
                return (T) change.ipc$dispatch("44898", new Object[]{this});
            }

            return mComponent;
        }

        /**
         * The argument is not checked: the owner is cleared even when a different component is
         * passed in.
         */
        public void unbindComponent(T component) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "44900")) {
                change.ipc$dispatch("44900", new Object[]{this, component});
                return;
            }

            mComponent = null;
        }

    }
}
