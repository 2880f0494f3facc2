/*
 * Typed request builder for Glide loads: each override calls the RequestBuilder method and casts
 * the result back to GlideRequest, so chained calls keep this type and its added methods. The cast
 * holds as long as the parent returns this builder or a clone of it, and a clone keeps the runtime
 * class. Builders are made by GlideRequests.as and then configured by chaining before the request
 * is started. Option methods, listeners, thumbnails and the load overloads all follow this one
 * pattern, and the class adds no state of its own.
 */
package crc.oneapp.modules.svgImage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

@SuppressWarnings("all")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
	/**
	 * Copies the settings of another builder for a new result type; getDownloadOnlyRequest uses it
	 * to switch to File.
	 */
	GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
		super(transcodeClass, other);
	}

	/**
	 * Used by GlideRequests.as to start a fresh builder bound to that request manager.
	 */
	GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	protected GlideRequest<File> getDownloadOnlyRequest() {

		// Builds a File request from this builder's settings, then applies the library's
		// download-only options on top.
		return new GlideRequest<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
	}

	

	@Override
	public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
		// The annotation limits the factor to 0.0 through 1.0, as a fraction of the target size.
		return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
		return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
	}

	@Override
	public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
		return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
	}

	@Override
	public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
		// When true, the load does not go to its source and only a cached result can complete it.
		return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
	}

	@Override
	public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
		return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
	}

	@Override
	public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
		return (GlideRequest<TranscodeType>) super.priority(priority);
	}

	@Override
	public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
		// Placeholder, fallback and error each have a Drawable and a resource id form; both forms
		// cast the parent result the same way.
		return (GlideRequest<TranscodeType>) super.placeholder(drawable);
	}

	@Override
	public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
		return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
		return (GlideRequest<TranscodeType>) super.fallback(drawable);
	}

	@Override
	public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
		return (GlideRequest<TranscodeType>) super.fallback(resourceId);
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
		// CheckResult marks that the returned builder must be used, since an ignored result can
		// lose the setting.
		return (GlideRequest<TranscodeType>) super.error(drawable);
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
		return (GlideRequest<TranscodeType>) super.error(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
		return (GlideRequest<TranscodeType>) super.theme(theme);
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {
		return (GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
	}

	@Override
	public GlideRequest<TranscodeType> override(int width, int height) {
		// Fixes the decoded width and height in pixels instead of taking them from the target; the
		// single-argument form below uses one value for both.
		return (GlideRequest<TranscodeType>) super.override(width, height);
	}

	@Override
	public GlideRequest<TranscodeType> override(int size) {
		return (GlideRequest<TranscodeType>) super.override(size);
	}

	@Override
	public GlideRequest<TranscodeType> signature(@NonNull Key key) {
		return (GlideRequest<TranscodeType>) super.signature(key);
	}

	@Override
	public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
		// Sets one typed decoding option; the generic Y ties the value's type to the option's
		// type.
		return (GlideRequest<TranscodeType>) super.set(option, y);
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> decode(@NonNull Class<?> decodeClass) {
		return (GlideRequest<TranscodeType>) super.decode(decodeClass);
	}

	@Override
	public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
		return (GlideRequest<TranscodeType>) super.encodeFormat(format);
	}

	@Override
	public GlideRequest<TranscodeType> encodeQuality(int quality) {
		return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
		// Picks a video frame by time in microseconds.
		return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
		return (GlideRequest<TranscodeType>) super.format(format);
	}

	@Override
	public GlideRequest<TranscodeType> disallowHardwareConfig() {
		return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
		return (GlideRequest<TranscodeType>) super.downsample(strategy);
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> timeout(int timeout) {
		// Timeout for the load, passed unchanged to the parent.
		return (GlideRequest<TranscodeType>) super.timeout(timeout);
	}

	@Override
	public GlideRequest<TranscodeType> optionalCenterCrop() {
		// The optional forms of each transformation are skipped for resource types that have no
		// matching transformation, while the plain forms require one.
		return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
	}

	@Override
	public GlideRequest<TranscodeType> centerCrop() {
		return (GlideRequest<TranscodeType>) super.centerCrop();
	}

	@Override
	public GlideRequest<TranscodeType> optionalFitCenter() {
		return (GlideRequest<TranscodeType>) super.optionalFitCenter();
	}

	@Override
	public GlideRequest<TranscodeType> fitCenter() {
		return (GlideRequest<TranscodeType>) super.fitCenter();
	}

	@Override
	public GlideRequest<TranscodeType> optionalCenterInside() {
		return (GlideRequest<TranscodeType>) super.optionalCenterInside();
	}

	@Override
	public GlideRequest<TranscodeType> centerInside() {
		return (GlideRequest<TranscodeType>) super.centerInside();
	}

	@Override
	public GlideRequest<TranscodeType> optionalCircleCrop() {
		return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
	}

	@Override
	public GlideRequest<TranscodeType> circleCrop() {
		return (GlideRequest<TranscodeType>) super.circleCrop();
	}

	@Override
	public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
		return (GlideRequest<TranscodeType>) super.transform(transformation);
	}

	@Override
	public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
		// Several bitmap transformations given as varargs are applied together, in the order
		// given.
		return (GlideRequest<TranscodeType>) super.transform(transformations);
	}

	@SuppressWarnings("unchecked")
	@Deprecated
	@Override
	public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
		// Deprecated in the parent; it still forwards and casts like the rest.
		return (GlideRequest<TranscodeType>) super.transforms(transformations);
	}

	@Override
	public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
		return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
	}

	@Override
	public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
		// Transformation for a given resource class, and skipped when that class is not the one
		// loaded.
		return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
	}

	@Override
	public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
		return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> dontTransform() {
		// Removes the transformations set so far on this builder.
		return (GlideRequest<TranscodeType>) super.dontTransform();
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> dontAnimate() {
		return (GlideRequest<TranscodeType>) super.dontAnimate();
	}

	

	@Override
	public GlideRequest<TranscodeType> lock() {
		// After locking, the options can no longer be changed on this builder.
		return (GlideRequest<TranscodeType>) super.lock();
	}


	@CheckResult
	@Override
	public GlideRequest<TranscodeType> autoClone() {
		// With auto-clone on, later option calls work on a copy, so the returned builder may not
		// be this instance.
		return (GlideRequest<TranscodeType>) super.autoClone();
	}

	@Override
	public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
		// Merges another options object into this builder; its values replace the ones already
		// set.
		return (GlideRequest<TranscodeType>) super.apply(requestOptions);
	} 

	@Override
	public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		// The transition type is bound to a supertype of TranscodeType, so a transition for a
		// wider type is accepted.
		return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
	}

	@Override
	public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
		// Replaces any listeners already set, while addListener appends to them.
		return (GlideRequest<TranscodeType>) super.listener(requestListener);
	}

	@Override
	public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
		return (GlideRequest<TranscodeType>) super.addListener(requestListener);
	}

	@Override
	public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
		// This builder is started only when the main load fails; the Object form below builds it
		// from a model.
		return (GlideRequest<TranscodeType>) super.error(errorBuilder);
	}

	@Override
	public GlideRequest<TranscodeType> error(@Nullable Object o) {
		return (GlideRequest<TranscodeType>) super.error(o);
	}

	@Override
	public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailBuilder) {
		return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailBuilder);
	}

	@SafeVarargs
	@Override
	public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnailBuilders) {
		// Java allows SafeVarargs on an overriding instance method only when it is final, which is
		// why this override is final.
		return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailBuilders);
	}

	@Override
	public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> thumbnailBuilders) {
		return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailBuilders);
	}

	@Deprecated
	@Override
	public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
		// Deprecated factor-based thumbnail, still forwarded like the other overloads.
		return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
	}

	@Override
	public GlideRequest<TranscodeType> load(@Nullable Object o) {
		// Each load overload sets the model of this builder and keeps the GlideRequest type for
		// further chaining.
		return (GlideRequest<TranscodeType>) super.load(o);
	}

	@Override
	public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
		return (GlideRequest<TranscodeType>) super.load(bitmap);
	}

	@Override
	public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
		return (GlideRequest<TranscodeType>) super.load(drawable);
	}

	@Override
	public GlideRequest<TranscodeType> load(@Nullable String s) {
		return (GlideRequest<TranscodeType>) super.load(s);
	}

	@Override
	public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
		return (GlideRequest<TranscodeType>) super.load(uri);
	}

	@Override
	public GlideRequest<TranscodeType> load(@Nullable File file) {
		return (GlideRequest<TranscodeType>) super.load(file);
	}

	@Override
	public GlideRequest<TranscodeType> load(@DrawableRes @RawRes Integer resourceId) {
		return (GlideRequest<TranscodeType>) super.load(resourceId);
	}

	@Deprecated
	@Override
	public GlideRequest<TranscodeType> load(@Nullable URL url) {
		// Deprecated URL overload, forwarded like the other load methods.
		return (GlideRequest<TranscodeType>) super.load(url);
	}

	@Override
	public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
		return (GlideRequest<TranscodeType>) super.load(bytes);
	}

	@CheckResult
	@Override
	public GlideRequest<TranscodeType> clone() {
		// Copy of the builder with its options, so the copy can be changed without touching the
		// original.
		return (GlideRequest<TranscodeType>) super.clone();
	}
}
