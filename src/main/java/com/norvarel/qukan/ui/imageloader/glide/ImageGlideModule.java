package com.norvarel.qukan.ui.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.norvarel.framework.http.napi.BackendHostResolver;
import com.norvarel.framework.http.napi.HostResolver;
import com.norvarel.qukan.ui.imageloader.progress.TimingInterceptor;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Declared in the manifest (value "GlideModule"): Glide fetches URLs with OkHttp through
 * TimingInterceptor, so every network image gets a timing record, and through the backend host
 * resolver, as NapiModule does.
 */
public class ImageGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        HostResolver resolver = new BackendHostResolver();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TimingInterceptor())
                .addInterceptor(chain -> {
                    String[] urls = resolver.resolve(chain.request().url().toString());
                    return chain.proceed(urls == null ? chain.request() : chain.request().newBuilder().url(urls[0]).build());
                }).build();
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
