package android.app.wallpaper;

/**
 * Test-host stand-in: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its
 * signatures, and the SDK 35 host lacks it, so WallpaperManager could not load without it. Nothing
 * creates or uses one.
 */
public final class WallpaperDescription {
}
