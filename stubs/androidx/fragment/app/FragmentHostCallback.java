/*
 * Stand-in for androidx.fragment.app.FragmentHostCallback (AndroidX Fragment library, not served here).
 * What a FragmentManager needs from the object that hosts its fragments (normally a FragmentActivity).
 */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

public abstract class FragmentHostCallback<E> {

    private final Activity mActivity;
    private final Context mContext;
    private final Handler mHandler;
    final FragmentManager mFragmentManager = new FragmentManager();

    public FragmentHostCallback(Context context, Handler handler, int windowAnimations) {
        this(context instanceof Activity ? (Activity) context : null, context, handler);
    }

    FragmentHostCallback(FragmentActivity activity) {
        this(activity, activity, new Handler(Looper.getMainLooper()));
    }

    FragmentHostCallback(Activity activity, Context context, Handler handler) {
        mActivity = activity;
        mContext = context;
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public abstract E onGetHost();

    public boolean onShouldSaveFragmentState(Fragment fragment) {
        return true;
    }

    public LayoutInflater onGetLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    public void onSupportInvalidateOptionsMenu() {
    }

    public void onStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (requestCode != -1) {
            throw new IllegalStateException("Starting activity with a requestCode requires a FragmentActivity host");
        }
        mContext.startActivity(intent, options);
    }

    public void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
    }

    public boolean onShouldShowRequestPermissionRationale(String permission) {
        return false;
    }

    public boolean onHasWindowAnimations() {
        return true;
    }

    public int onGetWindowAnimations() {
        return 0;
    }

    public View onFindViewById(int id) {
        return null;
    }

    public boolean onHasView() {
        return true;
    }

    public void onAttachFragment(Fragment fragment) {
    }

    Activity getActivity() {
        return mActivity;
    }

    Context getContext() {
        return mContext;
    }

    Handler getHandler() {
        return mHandler;
    }
}
