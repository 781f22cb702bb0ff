package com.mivorio.dev658525.app790170;

/**
 * Told which photo of the index was tapped.
 */
public interface ItemClickListener {
    /**
     * Receives the position of the tapped photo in the index.
     */
    void onPhotoClick(int index);
}
