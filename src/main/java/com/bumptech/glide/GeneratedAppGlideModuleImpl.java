/*
 * Forwards Glide's generated-module hooks to one GlideConfig instance. Options, component
 * registration and the manifest-parsing answer come straight from it, and no module classes are
 * excluded. Every RequestManager Glide builds through this module's factory is created as a
 * GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.sysalor.drawshow.glide.GlideConfig;
import com.sysalor.drawshow.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Registers the app's GlideConfig with Glide, which looks this class up by name, and makes
 * Glide.with(...) hand out the project's GlideRequests, as GlideApp expects.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once with this wrapper, so all three forwarded hooks reach the same GlideConfig
     * object.
     */
    private final GlideConfig appGlideModule = new GlideConfig();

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
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no manifest or library module is filtered out.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Returns a new factory object on each call. Its build method passes all four arguments
        // straight to the GlideRequests constructor, so every RequestManager obtained from this
        // factory is a GlideRequests.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
