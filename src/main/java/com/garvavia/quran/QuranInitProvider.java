/*
 * Stores the provider instance that the Android framework creates at app start in a static field,
 * so other code can reach the application Context through it without passing one around. Its data
 * methods do no work: queries, inserts and type lookups return null, and updates and deletes
 * return 0.
 */
package com.garvavia.quran;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider subclass used to get reference to Context (Application)
 */
public final class QuranInitProvider extends ContentProvider {

    private static QuranInitProvider instance;

    public static final class Companion {

        private Companion() {
        }

        /**
         * Unlike the static getInstance below, which returns null until onCreate has run, this
         * throws IllegalStateException, so a caller such as the database builder fails at once
         * instead of getting a null Context.
         */
        public final QuranInitProvider getInstance() {
            QuranInitProvider provider = QuranInitProvider.getInstance();
            if (null != provider) {
                return provider;
            }

            throw new IllegalStateException("instance has not been initialized");
        }
    }

    public static final QuranInitProvider getInstance() {
        return instance;
    }

    public static final Companion Companion = new Companion();

    @Override
    public boolean onCreate() {
        // keep a reference to this provider
        instance = this;
        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
