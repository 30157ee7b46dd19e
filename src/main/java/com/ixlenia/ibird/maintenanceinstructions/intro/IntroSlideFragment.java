/*
 * Shows one intro slide. newInstance stores the page index in the fragment arguments, and
 * onViewCreated uses it to look up the matching IntroPage for the title, description and image.
 * The index is also set as the view tag, which BasePageTransformer reads during swipes.
 */
package com.ixlenia.ibird.maintenanceinstructions.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlenia.ibird.R;

public class IntroSlideFragment extends Fragment {
    private static final String ARG_POSITION = "com.example.PageFragment.ARG_POSITION";

    public static IntroSlideFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, page);

        IntroSlideFragment fragment = new IntroSlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The no-argument constructor lets the framework recreate the fragment; the index comes only
     * from the arguments.
     */
    public IntroSlideFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       return inflater.inflate(R.layout.intro_slide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        int position = getArguments().getInt(ARG_POSITION);
        String description = IntroScreen.IntroPage.values()[position].getDescription();
        int imageRes =  IntroScreen.IntroPage.values()[position].getImageRes();
        String title = IntroScreen.IntroPage.values()[position].getTitle();

        // ColorFadeTransformer casts this tag to Integer to pick colours, so transformPage has no
        // page index without it.
        view.setTag(position);

        TextView contentText = view.findViewById(R.id.contentTextView);
        contentText.setText(description);
        ImageView imageView = view.findViewById(R.id.img);
        imageView.setImageResource(imageRes);
        TextView titleText = view.findViewById(R.id.title);
        titleText.setText(title);

    }
}
