/*
 * Builds one viewer page from an argument bundle that holds the photo's asset path, title and
 * caption, while the caption's visibility and the loader travel as plain fields. The visibility
 * outlives recreation through the saved state, and a recreated page takes the shared loader
 * instead. The photo is shown at once from the loader's cache, or is left to an ImageLoadTask that
 * sets it later only if the view's tag still names the path.
 */
package com.mivorio.dev658525.app790170;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption; the caption can be shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String PHOTO_PATH = "photo_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captions_shown";

    private ImageLoader imageLoader;
    /**
     * Starts true, so a page with neither a caller's value nor saved state shows its caption.
     */
    private boolean captionsShown = true;
    /**
     * Set only between onCreateView and onDestroyView; while it is null, setCaptionsShown just
     * records the state.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String photoPath, String title, String caption,
                                                  boolean captionsShown, ImageLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PHOTO_PATH, photoPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        fragment.setArguments(args);
        // These are kept as fields rather than arguments, so a recreated page loses both and
        // onCreate restores them.
        fragment.captionsShown = captionsShown;
        fragment.imageLoader = loader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean(CAPTIONS_SHOWN, captionsShown);
        }
        // A page recreated from saved state comes without its loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String photoPath = args.getString(PHOTO_PATH);

        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = (TextView) page.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        // Applies the recorded state without a fade, since the page is only appearing.
        setCaptionsShown(captionsShown, false);

        AspectRatioImageView photoView = (AspectRatioImageView) page.findViewById(R.id.photo);
        registerForContextMenu(photoView);
        // The tag marks the photo as pending: a finished task sets it only while the tag equals
        // this path.
        photoView.setTag(photoPath);
        // The task runs only on a cache miss; a hit returns the drawable and starts nothing.
        BitmapDrawable cached = imageLoader.loadBitmap(photoPath, new ImageLoadTask(photoView, photoPath));
        if (cached != null) {
            photoView.setImageDrawable(cached);
            photoView.setTag(null);
        }
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CAPTIONS_SHOWN, captionsShown);
    }

    /**
     * Shows or hides the caption, fading it when asked; before the page's view exists the state is
     * kept for when it does.
     */
    public void setCaptionsShown(boolean shown, boolean animate) {
        captionsShown = shown;
        if (captionView == null) {
            return;
        }
        captionView.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (animate) {
            AlphaAnimation fade = shown ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
    }
}
