package com.ixlenia.ibird.maintenanceinstructions.handytips;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlenia.ibird.R;

/**
 * A fragment representing a single Page object. This fragment is contained in a {@link HandySingleTip} and
 * handles the presentation of a single Page, including an image and text. It is managed
 * by {@link HandySingleTip.TipsPagerAdapter}.
 */
public class HandyTipFragment extends Fragment {

    /**
     * Both argument keys must match the ones read back in onViewCreated.
     */
    public static HandyTipFragment newInstance(int pageNumber, HandyTip tip) {
        // Initialize a bundle for passage to the fragment
        Bundle arguments = new Bundle();

        // Keep track of the fragment number
        arguments.putInt("com.example.PageFragment.ARG_POSITION", pageNumber);

        // Construct the fragment
        HandyTipFragment fragment = new HandyTipFragment();

        // Pass arguments to the fragment
        arguments.putParcelable("handytip", tip);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate a specific layout for each fragment
        View rootView = inflater.inflate(R.layout.maintenance_slide, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Retrieve the arguments passed
        int position = getArguments().getInt("com.example.PageFragment.ARG_POSITION");
        HandyTip tip = getArguments().getParcelable("handytip");

        int imageId;
        String title;
        String description;

        description = tip.content;
        imageId = tip.imageResId;
        title = tip.title;

        // The page index is kept as the view's tag.
        view.setTag(position);

        // Set the text and image for the page
        TextView content = view.findViewById(R.id.contentTextView);
        // The content is HTML. The mode argument exists only from Android N on, so older versions
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            content.setText(Html.fromHtml(description));
        }

        // For id 0 the layout's own image stays in place.
        if (imageId != 0) {
            ImageView image = view.findViewById(R.id.img);
            image.setImageResource(imageId);
        }

        TextView heading = view.findViewById(R.id.title);
        heading.setText(title);
    }
}
