package com.mivorio.dev658525.app790170;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide module that changes one builder setting.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 builder) {
        // Decodes images in 32-bit ARGB format rather than a lower-memory format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
