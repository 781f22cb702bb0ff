package com.mivorio.dev658525.app790170;

import android.os.Bundle;

/**
 * Base of the list screens: the screen is laid out as soon as it is created, so that subclasses
 * find their views in onCreate.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the theme is already applied when the layout is inflated.
        initActivity();
    }
}
