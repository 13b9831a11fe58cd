/*
 * Shows a fixed placeholder layout with no data or behaviour of its own.
 */
package com.brirato.tailorpro2015.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirato.tailorpro2015.R;

public class ComingSoonFragment extends Fragment {

    public ComingSoonFragment() {
        // Required empty public constructor
    }

    /**
     * The inflated view is not attached to the container here; the fragment manager adds the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_coming_soon, container, false);
    }
}
