/*
 * Content provider that serves files packaged in the app's assets, using the URI path minus its
 * leading slash as the asset name. Both open methods return a descriptor from AssetManager.openFd
 * and turn failures into FileNotFoundException. query describes the same file as a one-row cursor.
 * Every file is reported as image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev658525.app790170;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Builds the error text from a string resource with the URI filled in, using the application
     * context.
     */
    private static String getOpenFailureMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // A fixed type for every URI, whatever the file's actual contents.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // The asset manager is fetched once here and used by every open and query call.
        assetManager = context.getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The path /images/a.jpg becomes the asset name images/a.jpg.
        String file = uri.getPath().substring(1);

        if (file == null) {
            throw new FileNotFoundException(getOpenFailureMessage(uri));
        }

        try {
            // openFd needs the asset to be stored uncompressed in the package; otherwise it
            // throws, which reaches the caller as FileNotFoundException.
            return assetManager.openFd(file);
        } catch (IOException exception) {
            throw new FileNotFoundException(getOpenFailureMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // openAssetFile is overridden and does not call this, so file reads use the asset
        // descriptor instead.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String file = uri.getPath().substring(1);

        if (file == null) {
            throw new FileNotFoundException(getOpenFailureMessage(uri));
        }

        try {
            return assetManager.openFd(file);
        } catch (IOException exception) {
            throw new FileNotFoundException(getOpenFailureMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The size stays 0 when the asset cannot be opened; the descriptor is opened only to read
        // its length and is then closed.
        long fileSize = 0;
        String file = uri.getPath().substring(1);
        if (file != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(file);
                if (fd != null) {
                    fileSize = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException exception) {
                        // ignore
                    }
                }
            } catch (IOException exception) {
                // ignore
            }
        }

        String[] cols;
        // A size of 0, from an empty or unreadable asset, leaves the _size column out rather than
        // reporting 0.
        if (fileSize == 0) {
            cols = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            cols = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }

        Object[] rows;
        MatrixCursor cursor = new MatrixCursor(cols);

        if (fileSize == 0) {
            // The last path segment serves as both display name and _data; for /images/a.jpg that
            // is a.jpg.
            rows = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            rows = new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()};
        }

        cursor.addRow(rows);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
