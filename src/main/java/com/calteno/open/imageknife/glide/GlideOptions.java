/*
 * Supplies Glide request options whose builder calls return GlideOptions instead of the base type,
 * so chained calls keep the subclass without casts. Most static factories start a fresh instance
 * and apply one setting, while six of them build their instance once, lock it with auto-clone and
 * keep it in a static field for reuse. Instance methods forward to the RequestOptions
 * implementation and cast its result back, which holds because Glide returns either the receiver
 * or a clone of it. Every method first asks AndroidInstantRuntime whether the shared static hook
 * handles its string key; if so, the hook's return value replaces the local logic.
 */
package com.calteno.open.imageknife.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Extension of {@link com.bumptech.glide.request.RequestOptions} whose methods return
 * {@code GlideOptions}. Each method first lets the patch hook handle the call if it supports it.
 */
public final class GlideOptions extends RequestOptions {
  // Patch hook; when it supports a method key, the call is dispatched to it instead.
  private static transient IpChange $ipChange;

  /**
   * Shared fit-center preset, null until the first fitCenterTransform call that the hook does not
   * handle. It is auto-cloned, so a builder call on it yields a modified copy and the stored
   * preset stays unchanged.
   */
  private static GlideOptions fitCenterOptions;
  /**
   * Shared center-inside preset, created the same way by centerInsideTransform.
   */
  private static GlideOptions centerInsideOptions;
  /**
   * Shared center-crop preset, created by centerCropTransform.
   */
  private static GlideOptions centerCropOptions;
  /**
   * Shared circle-crop preset, created by circleCropTransform.
   */
  private static GlideOptions circleCropOptions;
  /**
   * Shared preset with transformations turned off, created by noTransformation.
   */
  private static GlideOptions noTransformationOptions;
  /**
   * Shared preset with animation turned off, created by noAnimation.
   */
  private static GlideOptions noAnimationOptions;

  /**
   * Starts a new GlideOptions and applies one bitmap transformation through the overridden
   * transform, so each call returns a separate, unlocked instance.
   */
  @CheckResult
  @NonNull
  public static GlideOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
    // Static methods send only their parameters in the array, with no receiver. The hook's result
    // is cast, so a return value that is not a GlideOptions would throw ClassCastException.
    if(AndroidInstantRuntime.support($ipChange,"7499")){
      return (GlideOptions) $ipChange.ipc$dispatch("7499",new Object[]{transformation});
    }

    return new GlideOptions().transform(transformation);
  }

  /**
   * Returns one shared center-crop preset rather than a new object per call.
   */
  @CheckResult
  @NonNull
  public static GlideOptions centerCropTransform() {
    // The hook check runs before the cache, so while the hook handles this key the cached field is
    // neither read nor filled.
    if(AndroidInstantRuntime.support($ipChange,"7517")){
      return (GlideOptions) $ipChange.ipc$dispatch("7517",new Object[]{});
    }

    if (centerCropOptions == null) {
      // centerCrop must come before autoClone, because autoClone also locks the object. In Glide,
      // changing a locked object that is not auto-cloning throws. Configuring first and then
      // freezing gives a preset whose later builder calls return copies.
      centerCropOptions = new GlideOptions().centerCrop().autoClone();
    }
    return centerCropOptions;
  }

  @SuppressWarnings("WeakerAccess")
  @CheckResult
  @NonNull
  public static GlideOptions centerInsideTransform() {
    // Same hook-then-cache order as centerCropTransform.
    if(AndroidInstantRuntime.support($ipChange,"7638")){
      return (GlideOptions) $ipChange.ipc$dispatch("7638",new Object[]{});
    }

    if (centerInsideOptions == null) {
      // The instance is configured first and then locked with auto-clone, so callers who chain
      // onto it get copies.
      centerInsideOptions = new GlideOptions().centerInside().autoClone();
    }
    return centerInsideOptions;
  }

  @CheckResult
  @NonNull
  public static GlideOptions circleCropTransform() {
    if(AndroidInstantRuntime.support($ipChange,"7665")){
      return (GlideOptions) $ipChange.ipc$dispatch("7665",new Object[]{});
    }

    // Built once and then shared. Because of autoClone, chaining onto it returns a copy.
    if (circleCropOptions == null) {
      circleCropOptions = new GlideOptions().circleCrop().autoClone();
    }
    return circleCropOptions;
  }

  /**
   * Fresh options that limit decoding to the given resource class.
   */
  @CheckResult
  @NonNull
  public static GlideOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
    if(AndroidInstantRuntime.support($ipChange,"7907")){
      return (GlideOptions) $ipChange.ipc$dispatch("7907",new Object[]{resourceClass});
    }

    return new GlideOptions().decode(resourceClass);
  }

  /**
   * Fresh options with only the disk cache strategy set.
   */
  @CheckResult
  @NonNull
  public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
    if(AndroidInstantRuntime.support($ipChange,"8062")){
      return (GlideOptions) $ipChange.ipc$dispatch("8062",new Object[]{diskCacheStrategy});
    }

    return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
  }

  /**
   * Fresh options with only the downsample strategy set.
   */
  @CheckResult
  @NonNull
  public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    if(AndroidInstantRuntime.support($ipChange,"8312")){
      return (GlideOptions) $ipChange.ipc$dispatch("8312",new Object[]{strategy});
    }

    return new GlideOptions().downsample(strategy);
  }

  @CheckResult
  @NonNull
  public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat arg) {
    if(AndroidInstantRuntime.support($ipChange,"8423")){
      return (GlideOptions) $ipChange.ipc$dispatch("8423",new Object[]{arg});
    }

    return new GlideOptions().encodeFormat(arg);
  }

  /**
   * The 0 to 100 range is a lint annotation only, and nothing here checks the value before
   * forwarding it.
   */
  @CheckResult
  @NonNull
  public static GlideOptions encodeQualityOf(@IntRange(from = 0, to = 100) int arg) {
    if(AndroidInstantRuntime.support($ipChange,"8475")){
      return (GlideOptions) $ipChange.ipc$dispatch("8475",new Object[]{arg});
    }

    return new GlideOptions().encodeQuality(arg);
  }

  /**
   * The resource-id and Drawable overloads use different hook keys, so the hook can tell which one
   * was called.
   */
  @CheckResult
  @NonNull
  public static GlideOptions errorOf(@DrawableRes int arg) {
    if(AndroidInstantRuntime.support($ipChange,"8825")){
      return (GlideOptions) $ipChange.ipc$dispatch("8825",new Object[]{arg});
    }

    return new GlideOptions().error(arg);
  }

  @CheckResult
  @NonNull
  public static GlideOptions errorOf(@Nullable Drawable arg) {
    // The Drawable goes into the array exactly as given, including null.
    if(AndroidInstantRuntime.support($ipChange,"8766")){
      return (GlideOptions) $ipChange.ipc$dispatch("8766",new Object[]{arg});
    }

    return new GlideOptions().error(arg);
  }

  @CheckResult
  @NonNull
  public static GlideOptions fitCenterTransform() {
    // The hook check runs before the cache here as well, so a handled key leaves fitCenterOptions
    // untouched.
    if(AndroidInstantRuntime.support($ipChange,"9034")){
      return (GlideOptions) $ipChange.ipc$dispatch("9034",new Object[]{});
    }
    if (fitCenterOptions == null) {
      // The preset is configured and then locked with auto-clone, in that order, for the same
      // reason as centerCropTransform.
      fitCenterOptions = new GlideOptions().fitCenter().autoClone();
    }
    return fitCenterOptions;
  }

  @CheckResult
  @NonNull
  public static GlideOptions formatOf(@NonNull DecodeFormat arg) {
    if(AndroidInstantRuntime.support($ipChange,"9212")){
      return (GlideOptions) $ipChange.ipc$dispatch("9212",new Object[]{arg});
    }

    return new GlideOptions().format(arg);
  }

  @CheckResult
  @NonNull
  public static GlideOptions frameOf(@IntRange(from = 0) long arg) {
    // The long is boxed into a Long inside the dispatch array; for example, frameOf(5) sends {5L}.
    if(AndroidInstantRuntime.support($ipChange,"9407")){
      return (GlideOptions) $ipChange.ipc$dispatch("9407",new Object[]{arg});
    }

    return new GlideOptions().frame(arg);
  }

  @CheckResult
  @NonNull
  public static GlideOptions noAnimation() {
    // Returns the shared no-animation preset, building it on the first call the hook does not
    // take.
    if(AndroidInstantRuntime.support($ipChange,"9463")){
      return (GlideOptions) $ipChange.ipc$dispatch("9463",new Object[]{});
    }

    if (noAnimationOptions == null) {
      // dontAnimate must run before autoClone locks the object.
      noAnimationOptions = new GlideOptions().dontAnimate().autoClone();
    }
    return noAnimationOptions;
  }

  @CheckResult
  @NonNull
  public static GlideOptions noTransformation() {
    if(AndroidInstantRuntime.support($ipChange,"9565")){
      return (GlideOptions) $ipChange.ipc$dispatch("9565",new Object[]{});
    }

    // Built once, then shared, with chained calls producing copies.
    if (noTransformationOptions == null) {
      noTransformationOptions = new GlideOptions().dontTransform().autoClone();
    }
    return noTransformationOptions;
  }

  @CheckResult
  @NonNull
  public static <T> GlideOptions option(@NonNull Option<T> option, @NonNull T arg) {
    if(AndroidInstantRuntime.support($ipChange,"9627")){
      return (GlideOptions) $ipChange.ipc$dispatch("9627",new Object[]{option,arg});
    }

    return new GlideOptions().set(option, arg);
  }

  @CheckResult
  @NonNull
  public static GlideOptions overrideOf(int arg1, int arg2) {
    // In the static form, overrideOf(100, 200) sends {100, 200} as boxed Integers. The instance
    // override(100, 200) sends {this, 100, 200}.
    if(AndroidInstantRuntime.support($ipChange,"10252")){
      return (GlideOptions) $ipChange.ipc$dispatch("10252",new Object[]{arg1,arg2});
    }

    return new GlideOptions().override(arg1, arg2);
  }

  @CheckResult
  @NonNull
  public static GlideOptions overrideOf(int arg) {
    // Has its own key, distinct from the two-argument overload.
    if(AndroidInstantRuntime.support($ipChange,"10303")){
      return (GlideOptions) $ipChange.ipc$dispatch("10303",new Object[]{arg});
    }

    // Glide uses the single size for both width and height.
    return new GlideOptions().override(arg);
  }

  /**
   * Fresh options whose placeholder is a drawable resource id.
   */
  @CheckResult
  @NonNull
  public static GlideOptions placeholderOf(@DrawableRes int arg) {
    if(AndroidInstantRuntime.support($ipChange,"10600")){
      return (GlideOptions) $ipChange.ipc$dispatch("10600",new Object[]{arg});
    }

    return new GlideOptions().placeholder(arg);
  }

  /**
   * Fresh options whose placeholder is a Drawable object, which may be null.
   */
  @CheckResult
  @NonNull
  public static GlideOptions placeholderOf(@Nullable Drawable arg) {
    if(AndroidInstantRuntime.support($ipChange,"10544")){
      return (GlideOptions) $ipChange.ipc$dispatch("10544",new Object[]{arg});
    }

    return new GlideOptions().placeholder(arg);
  }

  @CheckResult
  @NonNull
  public static GlideOptions priorityOf(@NonNull Priority arg) {
    if(AndroidInstantRuntime.support($ipChange,"10762")){
      return (GlideOptions) $ipChange.ipc$dispatch("10762",new Object[]{arg});
    }

    return new GlideOptions().priority(arg);
  }

  @CheckResult
  @NonNull
  public static GlideOptions signatureOf(@NonNull Key arg) {
    if(AndroidInstantRuntime.support($ipChange,"11142")){
      return (GlideOptions) $ipChange.ipc$dispatch("11142",new Object[]{arg});
    }

    return new GlideOptions().signature(arg);
  }

  /**
   * Glide rejects values below 0 or above 1 with IllegalArgumentException. For example, 1.5f fails
   * when this method is called, not later during the load.
   */
  @CheckResult
  @NonNull
  public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0, to = 1) float arg) {
    if(AndroidInstantRuntime.support($ipChange,"11285")){
      return (GlideOptions) $ipChange.ipc$dispatch("11285",new Object[]{arg});
    }

    return new GlideOptions().sizeMultiplier(arg);
  }

  /**
   * Fresh options that set only the memory-cache skip flag.
   */
  @CheckResult
  @NonNull
  public static GlideOptions skipMemoryCacheOf(boolean arg) {
    if(AndroidInstantRuntime.support($ipChange,"11464")){
      return (GlideOptions) $ipChange.ipc$dispatch("11464",new Object[]{arg});
    }

    return new GlideOptions().skipMemoryCache(arg);
  }

  /**
   * Fresh options that set only the timeout.
   */
  @CheckResult
  @NonNull
  public static GlideOptions timeoutOf(@IntRange(from = 0) int arg) {
    if(AndroidInstantRuntime.support($ipChange,"11681")){
      return (GlideOptions) $ipChange.ipc$dispatch("11681",new Object[]{arg});
    }

    return new GlideOptions().timeout(arg);
  }

  /**
   * Merges settings from another options object into this one, or into a copy if this is an
   * auto-cloning preset. The cast holds because Glide returns the receiver or its clone.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions apply(@NonNull BaseRequestOptions<?> other) {
    // Instance methods put this first in the array, so the hook gets the receiver followed by the
    // parameters.
    if(AndroidInstantRuntime.support($ipChange,"7344")){
      return (GlideOptions) $ipChange.ipc$dispatch("7344",new Object[]{this,other});
    }

    return (GlideOptions) super.apply(other);
  }

  /**
   * Has no CheckResult because it changes and returns the same object. Glide's autoClone locks by
   * calling lock(), which resolves to the override below, so that inner call also goes through the
   * hook check under its own key.
   */
  @NonNull
  @Override
  public GlideOptions autoClone() {
    if(AndroidInstantRuntime.support($ipChange,"7398")){
      return (GlideOptions) $ipChange.ipc$dispatch("7398",new Object[]{this});
    }

    return (GlideOptions) super.autoClone();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions centerCrop() {
    if(AndroidInstantRuntime.support($ipChange,"7507")){
      return (GlideOptions) $ipChange.ipc$dispatch("7507",new Object[]{this});
    }

    return (GlideOptions) super.centerCrop();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions centerInside() {
    if(AndroidInstantRuntime.support($ipChange,"7575")){
      return (GlideOptions) $ipChange.ipc$dispatch("7575",new Object[]{this});
    }

    return (GlideOptions) super.centerInside();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions circleCrop() {
    if(AndroidInstantRuntime.support($ipChange,"7649")){
      return (GlideOptions) $ipChange.ipc$dispatch("7649",new Object[]{this});
    }

    return (GlideOptions) super.circleCrop();
  }

  /**
   * Object.clone keeps the runtime class, so the copy really is a GlideOptions and the cast holds.
   * Glide also unlocks the copy, which makes it safe to configure further.
   */
  @CheckResult
  @Override
  public GlideOptions clone() {
    if(AndroidInstantRuntime.support($ipChange,"7758")){
      return (GlideOptions) $ipChange.ipc$dispatch("7758",new Object[]{this});
    }

    return (GlideOptions) super.clone();
  }

  /**
   * Restricts decoding to the given resource class on this object, or on a copy if it is an
   * auto-cloning preset.
   */
  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  @CheckResult
  @NonNull
  @Override
  public GlideOptions decode(@NonNull Class<?> resourceClass) {
    if(AndroidInstantRuntime.support($ipChange,"7841")){
      return (GlideOptions) $ipChange.ipc$dispatch("7841",new Object[]{this,resourceClass});
    }

    return (GlideOptions) super.decode(resourceClass);
  }

  /**
   * Forwards with no arguments other than the receiver, like the other flag-only setters here.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions disallowHardwareConfig() {
    if(AndroidInstantRuntime.support($ipChange,"7967")){
      return (GlideOptions) $ipChange.ipc$dispatch("7967",new Object[]{this});
    }

    return (GlideOptions) super.disallowHardwareConfig();
  }

  /**
   * The strategy is forwarded unchanged. The static diskCacheStrategyOf reaches this method
   * through a new instance.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    if(AndroidInstantRuntime.support($ipChange,"8029")){
      return (GlideOptions) $ipChange.ipc$dispatch("8029",new Object[]{this,strategy});
    }

    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  /**
   * Used by noAnimation, so a hook that takes this key also changes how that preset is built.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions dontAnimate() {
    if(AndroidInstantRuntime.support($ipChange,"8075")){
      return (GlideOptions) $ipChange.ipc$dispatch("8075",new Object[]{this});
    }

    return (GlideOptions) super.dontAnimate();
  }

  /**
   * Used by noTransformation, so a hook that takes this key also changes how that preset is built.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions dontTransform() {
    if(AndroidInstantRuntime.support($ipChange,"8184")){
      return (GlideOptions) $ipChange.ipc$dispatch("8184",new Object[]{this});
    }

    return (GlideOptions) super.dontTransform();
  }

  /**
   * downsampleOf calls this on a fresh instance, so both paths share the same hook check.
   */
  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  @CheckResult
  @NonNull
  @Override
  public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    if(AndroidInstantRuntime.support($ipChange,"8248")){
      return (GlideOptions) $ipChange.ipc$dispatch("8248",new Object[]{this,strategy});
    }

    return (GlideOptions) super.downsample(strategy);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat arg) {
    if(AndroidInstantRuntime.support($ipChange,"8371")){
      return (GlideOptions) $ipChange.ipc$dispatch("8371",new Object[]{this,arg});
    }

    return (GlideOptions) super.encodeFormat(arg);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions encodeQuality(@IntRange(from = 0, to = 100) int arg) {
    if(AndroidInstantRuntime.support($ipChange,"8460")){
      return (GlideOptions) $ipChange.ipc$dispatch("8460",new Object[]{this,arg});
    }

    return (GlideOptions) super.encodeQuality(arg);
  }

  /**
   * Resource-id overload, with its own key distinct from the Drawable overload below.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions error(@DrawableRes int arg) {
    if(AndroidInstantRuntime.support($ipChange,"8601")){
      return (GlideOptions) $ipChange.ipc$dispatch("8601",new Object[]{this,arg});
    }

    return (GlideOptions) super.error(arg);
  }

  /**
   * Drawable overload. Glide keeps either the id or the Drawable, and the last call wins.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions error(@Nullable Drawable arg) {
    if(AndroidInstantRuntime.support($ipChange,"8551")){
      return (GlideOptions) $ipChange.ipc$dispatch("8551",new Object[]{this,arg});
    }

    return (GlideOptions) super.error(arg);
  }

  /**
   * Resource-id fallback, with a key separate from the Drawable overload.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions fallback(@DrawableRes int arg) {
    if(AndroidInstantRuntime.support($ipChange,"8876")){
      return (GlideOptions) $ipChange.ipc$dispatch("8876",new Object[]{this,arg});
    }

    return (GlideOptions) super.fallback(arg);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions fallback(@Nullable Drawable arg) {
    if(AndroidInstantRuntime.support($ipChange,"8861")){
      return (GlideOptions) $ipChange.ipc$dispatch("8861",new Object[]{this,arg});
    }

    return (GlideOptions) super.fallback(arg);
  }

  /**
   * Used by fitCenterTransform when it builds the shared preset.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions fitCenter() {
    if(AndroidInstantRuntime.support($ipChange,"8990")){
      return (GlideOptions) $ipChange.ipc$dispatch("8990",new Object[]{this});
    }

    return (GlideOptions) super.fitCenter();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions format(@NonNull DecodeFormat arg) {
    if(AndroidInstantRuntime.support($ipChange,"9095")){
      return (GlideOptions) $ipChange.ipc$dispatch("9095",new Object[]{this,arg});
    }

    return (GlideOptions) super.format(arg);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions frame(@IntRange(from = 0) long arg) {
    if(AndroidInstantRuntime.support($ipChange,"9341")){
      return (GlideOptions) $ipChange.ipc$dispatch("9341",new Object[]{this,arg});
    }

    return (GlideOptions) super.frame(arg);
  }

  /**
   * Returns the same instance, now locked. After this, builder calls on it throw unless autoClone
   * has been enabled.
   */
  @NonNull
  @Override
  public GlideOptions lock() {
    if(AndroidInstantRuntime.support($ipChange,"9451")){
      return (GlideOptions) $ipChange.ipc$dispatch("9451",new Object[]{this});
    }

    return (GlideOptions) super.lock();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions onlyRetrieveFromCache(boolean flag) {
    if(AndroidInstantRuntime.support($ipChange,"9571")){
      return (GlideOptions) $ipChange.ipc$dispatch("9571",new Object[]{this,flag});
    }

    return (GlideOptions) super.onlyRetrieveFromCache(flag);
  }

  /**
   * Optional variants apply the transformation without marking it as required, unlike centerCrop.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions optionalCenterCrop() {
    if(AndroidInstantRuntime.support($ipChange,"9671")){
      return (GlideOptions) $ipChange.ipc$dispatch("9671",new Object[]{this});
    }

    return (GlideOptions) super.optionalCenterCrop();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions optionalCenterInside() {
    if(AndroidInstantRuntime.support($ipChange,"9733")){
      return (GlideOptions) $ipChange.ipc$dispatch("9733",new Object[]{this});
    }

    return (GlideOptions) super.optionalCenterInside();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions optionalCircleCrop() {
    if(AndroidInstantRuntime.support($ipChange,"9859")){
      return (GlideOptions) $ipChange.ipc$dispatch("9859",new Object[]{this});
    }

    return (GlideOptions) super.optionalCircleCrop();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions optionalFitCenter() {
    if(AndroidInstantRuntime.support($ipChange,"9920")){
      return (GlideOptions) $ipChange.ipc$dispatch("9920",new Object[]{this});
    }

    return (GlideOptions) super.optionalFitCenter();
  }

  /**
   * The generic form pairs a resource class with a matching transformation. The hook receives both
   * after the receiver.
   */
  @CheckResult
  @NonNull
  @Override
  public <T> GlideOptions optionalTransform(
      @NonNull Class<T> resourceClass, @NonNull Transformation<T> arg) {
    if(AndroidInstantRuntime.support($ipChange,"10025")){
      return (GlideOptions) $ipChange.ipc$dispatch("10025",new Object[]{this,resourceClass,arg});
    }

    return (GlideOptions) super.optionalTransform(resourceClass, arg);
  }

  /**
   * Bitmap-only overload, with its own key distinct from the generic form.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions optionalTransform(@NonNull Transformation<Bitmap> arg) {
    if(AndroidInstantRuntime.support($ipChange,"10014")){
      return (GlideOptions) $ipChange.ipc$dispatch("10014",new Object[]{this,arg});
    }

    return (GlideOptions) super.optionalTransform(arg);
  }

  /**
   * Both dimensions are boxed after the receiver in the dispatch array.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions override(int width, int height) {
    if(AndroidInstantRuntime.support($ipChange,"10039")){
      return (GlideOptions) $ipChange.ipc$dispatch("10039",new Object[]{this,width,height});
    }

    return (GlideOptions) super.override(width, height);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions override(int arg) {
    if(AndroidInstantRuntime.support($ipChange,"10148")){
      return (GlideOptions) $ipChange.ipc$dispatch("10148",new Object[]{this,arg});
    }

    return (GlideOptions) super.override(arg);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions placeholder(@DrawableRes int arg) {
    if(AndroidInstantRuntime.support($ipChange,"10504")){
      return (GlideOptions) $ipChange.ipc$dispatch("10504",new Object[]{this,arg});
    }

    return (GlideOptions) super.placeholder(arg);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions placeholder(@Nullable Drawable arg) {
    if(AndroidInstantRuntime.support($ipChange,"10370")){
      return (GlideOptions) $ipChange.ipc$dispatch("10370",new Object[]{this,arg});
    }

    return (GlideOptions) super.placeholder(arg);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions priority(@NonNull Priority arg) {
    if(AndroidInstantRuntime.support($ipChange,"10664")){
      return (GlideOptions) $ipChange.ipc$dispatch("10664",new Object[]{this,arg});
    }

    return (GlideOptions) super.priority(arg);
  }

  /**
   * Stores a typed option value. The option object and value keep their order in the array.
   */
  @SuppressWarnings("CheckResult")
  @CheckResult
  @NonNull
  @Override
  public <T> GlideOptions set(@NonNull Option<T> option, @NonNull T arg) {
    if(AndroidInstantRuntime.support($ipChange,"10861")){
      return (GlideOptions) $ipChange.ipc$dispatch("10861",new Object[]{this,option,arg});
    }

    return (GlideOptions) super.set(option, arg);
  }

  @SuppressWarnings("CheckResult")
  @CheckResult
  @NonNull
  @Override
  public GlideOptions signature(@NonNull Key arg) {
    if(AndroidInstantRuntime.support($ipChange,"10966")){
      return (GlideOptions) $ipChange.ipc$dispatch("10966",new Object[]{this,arg});
    }

    return (GlideOptions) super.signature(arg);
  }

  /**
   * Same range rule as sizeMultiplierOf, because that factory calls through to this method.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float arg) {
    if(AndroidInstantRuntime.support($ipChange,"11152")){
      return (GlideOptions) $ipChange.ipc$dispatch("11152",new Object[]{this,arg});
    }

    return (GlideOptions) super.sizeMultiplier(arg);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions skipMemoryCache(boolean skip) {
    if(AndroidInstantRuntime.support($ipChange,"11424")){
      return (GlideOptions) $ipChange.ipc$dispatch("11424",new Object[]{this,skip});
    }

    return (GlideOptions) super.skipMemoryCache(skip);
  }

  /**
   * The theme is passed through as given, null included.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions theme(@Nullable Resources.Theme theme) {
    if(AndroidInstantRuntime.support($ipChange,"11560")){
      return (GlideOptions) $ipChange.ipc$dispatch("11560",new Object[]{this,theme});
    }

    return (GlideOptions) super.theme(theme);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideOptions timeout(@IntRange(from = 0) int arg) {
    if(AndroidInstantRuntime.support($ipChange,"11656")){
      return (GlideOptions) $ipChange.ipc$dispatch("11656",new Object[]{this,arg});
    }

    return (GlideOptions) super.timeout(arg);
  }

  /**
   * Single-transformation overload. bitmapTransform reaches the base class through this method.
   */
  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideOptions transform(@NonNull Transformation<Bitmap> arg) {
    if(AndroidInstantRuntime.support($ipChange,"11760")){
      return (GlideOptions) $ipChange.ipc$dispatch("11760",new Object[]{this,arg});
    }

    return (GlideOptions) super.transform(arg);
  }

  @Override
  @SafeVarargs
  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  public final GlideOptions transform(@NonNull Transformation<Bitmap>... args) {
    if(AndroidInstantRuntime.support($ipChange,"11789")){
      return (GlideOptions) $ipChange.ipc$dispatch("11789",new Object[]{this,args});
    }

    return (GlideOptions) super.transform(args);
  }

  /**
   * Forwards to the deprecated base method under its own key, with the same array layout as
   * transform.
   */
  @SuppressWarnings("unchecked")
  @Deprecated
  @SafeVarargs
  @CheckResult
  @NonNull
  @Override
  public final GlideOptions transforms(@NonNull Transformation<Bitmap>... args) {
    if(AndroidInstantRuntime.support($ipChange,"11855")){
      return (GlideOptions) $ipChange.ipc$dispatch("11855",new Object[]{this,args});
    }

    return (GlideOptions) super.transforms(args);
  }

  /**
   * The class and transformation pair follow the receiver in the array, as in optionalTransform.
   */
  @CheckResult
  @NonNull
  @Override
  public <T> GlideOptions transform(
      @NonNull Class<T> resourceClass, @NonNull Transformation<T> arg) {
    if(AndroidInstantRuntime.support($ipChange,"11834")){
      return (GlideOptions) $ipChange.ipc$dispatch("11834",new Object[]{this,resourceClass,arg});
    }

    return (GlideOptions) super.transform(resourceClass, arg);
  }

  /**
   * Sets the flag on this object, or on a copy if this is an auto-cloning preset.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions useAnimationPool(boolean flag) {
    if(AndroidInstantRuntime.support($ipChange,"11886")){
      return (GlideOptions) $ipChange.ipc$dispatch("11886",new Object[]{this,flag});
    }

    return (GlideOptions) super.useAnimationPool(flag);
  }

  /**
   * The last builder override. It follows the same check, dispatch and cast pattern as the others.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    if(AndroidInstantRuntime.support($ipChange,"11971")){
      return (GlideOptions) $ipChange.ipc$dispatch("11971",new Object[]{this,flag});
    }

    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }
}
