/*
 * Narrows apply's return type from RequestOptions to GlideOptions, so option calls chained after
 * apply keep this type; the cast holds because apply hands back the object it was called on.
 */
package crc.oneapp.modules.svgImage;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of this app's Glide API. GlideRequests keeps its default options in this
 * type, copying plain RequestOptions into a new instance.
 */
@SuppressWarnings("all")
public final class GlideOptions extends RequestOptions implements Cloneable {
	@Override
	@NonNull
	@CheckResult
	public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
		return (GlideOptions) super.apply(options);
	}
}
