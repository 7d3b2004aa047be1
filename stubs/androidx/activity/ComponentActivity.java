/*
 * Stand-in for androidx.activity.ComponentActivity (AndroidX Activity library, not served here).
 * An Activity that is a LifecycleOwner and ViewModelStoreOwner, has an OnBackPressedDispatcher and
 * hands activity results to launchers made by registerForActivityResult.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class ComponentActivity extends Activity implements LifecycleOwner, ViewModelStoreOwner {

    private static final int RESULT_CODE_BASE = 0xff00;

    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private ViewModelStore mViewModelStore;
    private final OnBackPressedDispatcher mOnBackPressedDispatcher = new OnBackPressedDispatcher(new Runnable() {
        @Override
        public void run() {
            ComponentActivity.super.onBackPressed();
        }
    });
    private final SparseArray<Launcher<?, ?>> mLaunchers = new SparseArray<>();
    private int mNextLauncherCode = RESULT_CODE_BASE;

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        // This store belongs to this activity object only; the AndroidX ComponentActivity passes
        // it to the recreated instance through the non-configuration instance, so ViewModels here
        // do not outlive a rotation or other configuration change.
        if (mViewModelStore == null) {
            mViewModelStore = new ViewModelStore();
        }
        return mViewModelStore;
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return mOnBackPressedDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (mViewModelStore != null && !isChangingConfigurations()) {
            mViewModelStore.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mOnBackPressedDispatcher.onBackPressed();
    }

    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
            ActivityResultCallback<O> callback) {
        if (mLifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("LifecycleOwner " + this + " is attempting to register while current "
                    + "state is " + mLifecycleRegistry.getCurrentState() + ". LifecycleOwners must call register "
                    + "before they are STARTED.");
        }
        // Request codes here count up from 0xff00 in registration order; the AndroidX
        // ActivityResultRegistry picks random codes and keeps them in the saved state across
        // recreation.
        Launcher<I, O> launcher = new Launcher<>(mNextLauncherCode++, contract, callback);
        mLaunchers.put(launcher.mRequestCode, launcher);
        return launcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Launcher<?, ?> launcher = mLaunchers.get(requestCode);
        if (launcher != null) {
            launcher.deliver(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final class Launcher<I, O> extends ActivityResultLauncher<I> {
        final int mRequestCode;
        final ActivityResultContract<I, O> mContract;
        final ActivityResultCallback<O> mCallback;

        Launcher(int requestCode, ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            mRequestCode = requestCode;
            mContract = contract;
            mCallback = callback;
        }

        @Override
        public void launch(I input) {
            startActivityForResult(mContract.createIntent(ComponentActivity.this, input), mRequestCode);
        }

        @Override
        public void unregister() {
            mLaunchers.remove(mRequestCode);
        }

        @Override
        public ActivityResultContract<I, ?> getContract() {
            return mContract;
        }

        /**
         * The result goes to the callback at once, in any lifecycle state; the AndroidX registry
         * holds it as a pending result until the activity is at least STARTED.
         */
        void deliver(int resultCode, Intent data) {
            mCallback.onActivityResult(mContract.parseResult(resultCode, data));
        }
    }
}
