/*
 * Sets up the app's single Glide configuration so that image bytes read from an InputStream can be
 * decoded into an SVG and shown as a PictureDrawable, while Glide modules declared in the manifest
 * are skipped.
 */
package com.evroren.findcoupons.ui.activity;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

@GlideModule
public class FindCouponsGlideModule extends AppGlideModule {

    // 注册SVG的解码和转码
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Because the decoder is appended, Glide tries it after its own InputStream decoders, and
        // the transcoder turns the decoded SVG into a PictureDrawable.
        registry.register(SVG.class, PictureDrawable.class, new com.evroren.findcoupons.rx.svg.SvgTranscoder())
                .append(InputStream.class, SVG.class, new com.evroren.findcoupons.rx.svg.SvgDecoder());

    }

    @Override
    public boolean isManifestParsingEnabled() {
        // 不从AndroidManifest解析GlideModule
        return false;
    }

}
