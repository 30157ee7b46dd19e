/*
 * Shows one maintenance instruction card. newInstance packs the page index and the InstructionItem
 * into the fragment arguments, onCreateView inflates the slide layout, and onViewCreated reads
 * those arguments back to fill the title, description and image. Keeping the data in arguments
 * rather than in fields lets the framework recreate the fragment with the same content.
 */
package com.ixlenia.ibird.maintenanceinstructions.instruction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlenia.ibird.R;

public class InstructionFragment extends Fragment {
    private static final String ARG_POSITION = "com.example.PageFragment.ARG_POSITION";

    public static InstructionFragment newInstance(int page, InstructionItem item) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, page);
        InstructionFragment fragment = new InstructionFragment();
        args.putParcelable("instruction", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor lets the framework re-instantiate the fragment; callers
     * should use newInstance so the arguments are present.
     */
    public InstructionFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       return inflater.inflate(R.layout.maintenance_slide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        int position = getArguments().getInt(ARG_POSITION);
        InstructionItem item = getArguments().getParcelable("instruction");
        String description = item.description;
        int imageRes =  item.imageRes;
        String title = item.title;

        // Tagging the root view with its page index lets code that holds only the view, such as a
        // page transformer, tell which item it shows.
        view.setTag(position);

        TextView contentText = view.findViewById(R.id.contentTextView);
        contentText.setText(description);
        ImageView imageView = view.findViewById(R.id.img);
        imageView.setImageResource(imageRes);
        TextView titleText = view.findViewById(R.id.title);
        titleText.setText(title);

    }
}
