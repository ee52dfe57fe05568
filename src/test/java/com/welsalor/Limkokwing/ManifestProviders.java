/*
 * Reads the app's own package info for its declared providers and creates each one through
 * Robolectric, so libraries that start from a provider are ready in tests. A package with no
 * providers leaves install doing nothing.
 */
package com.welsalor.Limkokwing;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.Arrays;
import java.util.Comparator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the device's part that Robolectric leaves out: creates the manifest's content providers
 * (Picasso's, Firebase's), highest initOrder first.
 */
public final class ManifestProviders {
    private ManifestProviders() {
    }

    @SuppressWarnings("unchecked")
    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        if (providers == null) return;
        ProviderInfo[] sorted = providers.clone();
        // The comparator is reversed, so with initOrder values 10 and 0 the provider with 10 is
        // created first; a clone is sorted, leaving the returned array as it was.
        Arrays.sort(sorted, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
        for (ProviderInfo info : sorted) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
        }
    }
}
