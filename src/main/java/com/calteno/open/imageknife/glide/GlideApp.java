/*
 * Static forwarders to Glide that return its request managers typed as GlideRequests. Each with
 * overload casts the RequestManager that Glide returns, so the cast only succeeds when Glide is
 * set up to create GlideRequests; otherwise it throws ClassCastException. The rest of the methods
 * pass straight through, and the private constructor means the class is used only through its
 * static members.
 */
package com.calteno.open.imageknife.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that delegate to {@link com.bumptech.glide.Glide} and hand out
 * {@link GlideRequests}.
 */
@SuppressWarnings("deprecation")
public final class GlideApp {

  /**
   * Forwards to Glide; it is marked for tests only, like tearDown and both init overloads.
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void enableHardwareBitmaps() {
    Glide.enableHardwareBitmaps();
  }

  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void tearDown() {
    // Resets the global Glide instance, so the next get call builds a new one.
    Glide.tearDown();
  }

  @VisibleForTesting
  @Deprecated
  @SuppressLint("VisibleForTests")
  public static void init(Glide glide) {
    Glide.init(glide);
  }

  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Builds the global Glide from a caller-supplied GlideBuilder instead of the default
    // configuration.
    Glide.init(context, builder);
  }

  @NonNull
  public static Glide get(@NonNull Context context) {
    // Returns the process-wide Glide instance, creating it on first use.
    return Glide.get(context);
  }

  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void isInitialized() {
    Glide.isInitialized();
  }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    // Returns null when no cache directory is available, so callers must check the result.
    return Glide.getPhotoCacheDir(context);
  }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    // Same as the previous overload, but with a named subdirectory.
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // Binds requests to the given context's lifecycle, then narrows the result to GlideRequests.
    return (GlideRequests) Glide.with(context);
  }

  @Deprecated
  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    // Targets a framework Activity and is deprecated; the FragmentActivity overload below is the
    // non-deprecated path.
    return (GlideRequests) Glide.with(activity);
  }

  @SuppressWarnings("deprecation")
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  @SuppressWarnings("deprecation")
  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    // Takes the AndroidX Fragment, which is different from the deprecated framework
    // android.app.Fragment overload below.
    return (GlideRequests) Glide.with(fragment);
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static GlideRequests with(@NonNull android.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  @NonNull
  public static GlideRequests with(@NonNull View view) {
    // Finds the owner of the view's lifecycle through Glide and casts the result in the same way.
    return (GlideRequests) Glide.with(view);
  }

  private GlideApp() {
  }
}
