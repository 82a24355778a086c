/*
 * Swaps the media store provider in a Robolectric test for one that accepts every insert. install
 * registers this class under MediaStore's authority, and insert appends a fresh row number to the
 * uri it is given. query, getType, delete and update find or change nothing, so nothing written is
 * ever read back.
 */
package com.evroren.findcoupons.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media store as an app with targetSdkVersion 28 (legacy storage) sees it: an insert
 * naming a file by its path (_data) is taken and gets a new row's uri; no row is found by query.
 * Robolectric's own media store refuses _data for every app, as a device does only for apps
 * targeting Android 10 and later.
 */
public class LegacyMediaStore extends ContentProvider {
    private long rows;

    /** Puts this store in place of Robolectric's for the running test. */
    public static void install() {
        // Each call registers a new instance, so row numbers start again at 1.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null rather than an empty cursor, so a caller gets no result at all.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The counter is bumped before use, so two inserts give .../1 then .../2; the values
        // passed in are dropped.
        return ContentUris.withAppendedId(uri, ++rows);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
