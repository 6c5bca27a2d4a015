/*
 * Content provider that serves no data: every query or change method returns null or 0. Its only
 * use is onCreate storing the instance in a static field, so Companion.getInstance can give its
 * Context to code that has no Context of its own, such as AppDatabase. Calling getInstance before
 * the provider's onCreate has run throws.
 */
package com.garvavia.ramadan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class RamadanInitProvider extends ContentProvider {
    public static final Companion Companion = new Companion();
    /**
     * Null until onCreate runs; after that it holds the last provider created.
     */
    private static RamadanInitProvider instance;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public boolean onCreate() {
        instance = this;
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    public static final class Companion {
        public final RamadanInitProvider getInstance() {
            RamadanInitProvider provider = instance;
            // Throws Kotlin's UninitializedPropertyAccessException rather than returning null, so
            // callers never get a null provider.
            if(provider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
            }

            return provider;
        }

        private Companion() {
        }
    }
}
