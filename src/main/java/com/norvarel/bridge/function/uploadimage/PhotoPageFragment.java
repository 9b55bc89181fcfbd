/*
 * Shows one image full screen. newInstance stores the URL in the arguments and onAttach reads it
 * back. onCreateView inflates the layout, and onViewCreated binds the photo, loading and failure
 * views, then posts loadImage. loadImage shows the loading view, hands the URL to the PhotoView,
 * and swaps the loading view for nothing on success or for the failure view on error.
 */
package com.norvarel.bridge.function.uploadimage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarel.bridge.R;
import com.norvarel.qukan.ui.imageloader.request.ImageLoadCallback;
import com.norvarel.qukan.ui.photoview.PhotoView;

public class PhotoPageFragment extends Fragment {
    private PhotoView photoView;
    private String imageUrl;
    private LinearLayout failView;
    private LinearLayout loadingView;
    private View rootView;

    /**
     * The URL is set only through newInstance, in the arguments, so a fragment the system rebuilds
     * with this constructor keeps it.
     */
    public PhotoPageFragment() {
    }

    public static PhotoPageFragment newInstance(String imageUrl) {

        PhotoPageFragment fragment = new PhotoPageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("image_url", imageUrl);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Because the URL is read from the arguments, a fragment the system recreates still gets
        // it; with no arguments it stays null.
        imageUrl = getArguments() == null ? null : getArguments().getString("image_url");
    }

    /**
     * Needs the views bound in onViewCreated first. The loading view stays visible until the
     * loader calls onSuccess or onError.
     */
    final void loadImage() {
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        ImageLoadCallback loadCallback = new ImageLoadCallback() {
            @Override
            public void onSuccess() {
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
            }


            @Override
            public void onError(String errorMsg) {
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
            }
        };

        // The loader reports through the callback set in the same chain, so its result controls
        // which of the two views is visible.
        photoView.setImageLoadListener(loadCallback)
                .setImage(imageUrl);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.q_fragment_photo_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up on rootView, the same view onCreateView returned and that arrives
        // here as view.
        photoView = rootView.findViewById(R.id.photoIm);
        failView = rootView.findViewById(R.id.ll_download_fail);
        loadingView = rootView.findViewById(R.id.ll_loading);

        // Posting defers the load to a later turn of the main thread instead of running it inside
        // onViewCreated.
        photoView.post(() -> loadImage());
    }
}
