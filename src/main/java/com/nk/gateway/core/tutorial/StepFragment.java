/*
 * Shows one tutorial page: a title, a details text and an image, all taken from resource ids.
 * newInstance stores the four ids in the arguments bundle, onCreate copies them into fields, and
 * onCreateView resolves them into views. The activity reads the background colour id back through
 * getBackColor.
 */
package com.nk.gateway.core.tutorial;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.nk.gateway.R;
import com.nk.gateway.databinding.FragmentStepBinding;

/**
 * A simple {@link Fragment} subclass.
 */
public class StepFragment extends Fragment {


    /**
     * Bundle keys for the four resource ids; each value is an int resource id and never resolved
     * text or a colour.
     */
    private static String ARG_TITLE = "STEP_TITLE";
    private static String ARG_DETAILS = "STEP_DETAILS";
    private static String ARG_IMAGE = "STEP_IMAGE";
    private static String ARG_BACK_COLOR = "STEP_BACK_COLOR";

    private int title;
    private int details;
    private int imageResource;
    private int backColor;

    public static StepFragment newInstance(int title, int details, int image, int color) {
        StepFragment fragment = new StepFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, image);
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_DETAILS, details);
        args.putInt(ARG_BACK_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getInt(ARG_TITLE);
            details = getArguments().getInt(ARG_DETAILS);
            imageResource = getArguments().getInt(ARG_IMAGE);
            backColor = getArguments().getInt(ARG_BACK_COLOR);
        }
    }

    /**
     * Returns a colour resource id, not a colour, so callers must resolve it; it stays 0 until
     * onCreate has copied the arguments.
     */
    public int getBackColor() { return backColor; }

    /**Binding fields**/
    private FragmentStepBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_step, container, false);

        View view = binding.getRoot();

        // The title and details strings are parsed as HTML, so markup in those resources is
        // rendered as styling rather than shown as text.
        binding.textViewTitle.setText(Html.fromHtml(getString(title)));
        binding.textViewDetails.setText(Html.fromHtml(getString(details)));
        binding.imageViewImage.setImageDrawable(getActivity().getDrawable(imageResource));

        return view;
    }
}
