/*
 * Adds to Glide a loader that turns a ThumbFileModel into a ParcelFileDescriptor. It does this by
 * handing the model's file to the loader Glide already has for File to ParcelFileDescriptor.
 * ThumbFileModel compares equal and hashes by its file, so two models for one file count as the
 * same model. applyOptions leaves Glide's builder defaults unchanged.
 */
package com.lanlafen.lib.glide;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * Glide module (declared in the manifest) that lets a local recording be loaded as its video
 * thumbnail: a ThumbFileModel is opened as a file descriptor, which Glide's video decoder turns
 * into a frame.
 */
public class ThumbGlideModule implements GlideModule {

    /** A local video file whose thumbnail is wanted. Equal files are one cache entry. */
    public static class ThumbFileModel {
        /**
         * Must not be null, because equals and hashCode call methods on it.
         */
        public final File file;

        public ThumbFileModel(File file) {
            this.file = file;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ThumbFileModel && ((ThumbFileModel) o).file.equals(file);
        }

        @Override
        public int hashCode() {
            return file.hashCode();
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append places this loader after any already registered for the same model and data
        // types.
        registry.append(ThumbFileModel.class, ParcelFileDescriptor.class, new ThumbFileLoader.Factory());
    }

    static class ThumbFileLoader implements ModelLoader<ThumbFileModel, ParcelFileDescriptor> {
        private final ModelLoader<File, ParcelFileDescriptor> fileLoader;

        ThumbFileLoader(ModelLoader<File, ParcelFileDescriptor> fileLoader) {
            this.fileLoader = fileLoader;
        }

        @Override
        public LoadData<ParcelFileDescriptor> buildLoadData(@NonNull ThumbFileModel model, int width, int height, @NonNull Options options) {
            // Size and options are passed through unchanged; only the model is unwrapped to its
            // file.
            return fileLoader.buildLoadData(model.file, width, height, options);
        }

        @Override
        public boolean handles(@NonNull ThumbFileModel model) {
            // Claims every model; a missing or unreadable file only shows up when the wrapped
            // loader fetches it.
            return true;
        }

        static class Factory implements ModelLoaderFactory<ThumbFileModel, ParcelFileDescriptor> {
            @NonNull
            @Override
            public ModelLoader<ThumbFileModel, ParcelFileDescriptor> build(@NonNull MultiModelLoaderFactory multiFactory) {
                // Gets from the factory the loader for File to ParcelFileDescriptor, built from
                // the loaders registered for that pair.
                return new ThumbFileLoader(multiFactory.build(File.class, ParcelFileDescriptor.class));
            }

            /**
             * Nothing is held by the factory, so there is nothing to release.
             */
            @Override
            public void teardown() {
            }
        }
    }
}
