/*
 * Sends Glide's configuration hooks to a single SvgModule: options, component registration and the
 * manifest-parsing choice all come from that module. No module class is excluded, and request
 * managers are built as GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import crc.oneapp.modules.svgImage.GlideRequests;
import crc.oneapp.modules.svgImage.SvgModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's @GlideModule (SvgModule): Glide finds this
 * class by name at start-up, applies the module, and hands out the checked-in GlideRequests.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
	private final SvgModule appGlideModule;

	public GeneratedAppGlideModuleImpl(Context context) {
		// The Context argument is not used; each instance of this class makes its own SvgModule.
		appGlideModule = new SvgModule();
	}

	@Override
	public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
		appGlideModule.applyOptions(context, builder);
	}

	@Override
	public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
		appGlideModule.registerComponents(context, glide, registry);
	}

	@Override
	public boolean isManifestParsingEnabled() {
		return appGlideModule.isManifestParsingEnabled();
	}

	@NonNull
	@Override
	public Set<Class<?>> getExcludedModuleClasses() {
		// An empty set, so no module class is skipped.
		return Collections.emptySet();
	}

	@Override
	RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
		// The constructor reference is the factory, so the request managers Glide builds through
		// it are GlideRequests.
		return GlideRequests::new;
	}
}
