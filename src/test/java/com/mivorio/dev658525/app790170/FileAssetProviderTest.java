/*
 * Checks the manifest's file-asset provider through the ContentResolver. An existing photo reads
 * back byte for byte through both the plain and the typed open, has a JPEG MIME type, and gets a
 * query row with its name and size. A missing one fails with a FileNotFoundException but still
 * gets a row, one without a size.
 */
package com.mivorio.dev658525.app790170;

import static com.mivorio.dev658525.app790170.GalleryTest.PHOTOS;
import static com.mivorio.dev658525.app790170.GalleryTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

/** Other apps read the photos through the provider that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The path after this authority is the asset path itself, so appending PHOTOS and a file name
     * addresses one asset.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev658525.app790170.provider.FileAssetProvider/";

    @Test
    public void opensTypesAndDescribesAnAsset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(AUTHORITY + PHOTOS + "photo_02.jpg");
        // The expected bytes come straight from the assets, bypassing the provider.
        byte[] photo = bytes(context.getAssets().open(PHOTOS + "photo_02.jpg"));

        assertArrayEquals(photo, bytes(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        assertArrayEquals(photo, bytes(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(uri));

        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_02.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        assertEquals(photo.length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        cursor.close();
    }

    @Test
    public void aMissingAssetFailsWithItsUri() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(AUTHORITY + PHOTOS + "missing.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException expected) {
            // The message carries the full URI, not just the asset path.
            assertEquals("Unable to open file: " + uri, expected.getMessage());
        }
        // Its description has no size.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        // getColumnIndex answers -1 for an absent column, so the row has no _size column at all.
        assertFalse(cursor.getColumnIndex("_size") >= 0);
        cursor.close();
    }
}
