/*
 * Registers the SVG path with Glide when Glide initialises: InputStream data is decoded by
 * SvgDecoder into an SVG, and SvgDrawableTranscoder turns that SVG into a PictureDrawable.
 */
package crc.oneapp.modules.svgImage;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

/** The app's Glide module: lets Glide load SVG icons as PictureDrawable (Glide.with(...).as(PictureDrawable.class)). */
@GlideModule
public class SvgModule extends AppGlideModule {

	@Override
	public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
		// append places the decoder after any other InputStream-to-SVG decoder; only requests that
		// ask for SVG or PictureDrawable reach it.
		registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
				.append(InputStream.class, SVG.class, new SvgDecoder());
	}

	@Override
	public boolean isManifestParsingEnabled() {
		// Glide does not look for modules declared in the manifest.
		return false;
	}
}
