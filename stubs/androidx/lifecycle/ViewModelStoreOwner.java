/*
 * Stand-in for androidx.lifecycle.ViewModelStoreOwner (AndroidX Lifecycle library, not served here).
 * Has a ViewModelStore.
 */
package androidx.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
