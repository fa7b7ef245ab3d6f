/*
 * A DialogFragment whose view comes from dialog_whats_new. It keeps no arguments or state, and its
 * single button dismisses it.
 */
package com.example.rbxproject.WhatsNew;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.example.rbxproject.R;

/**
 * The one-time "What's new" dialog that HomeFragment.createWhatsNewScreen shows; OK closes it.
 */
public class CustomDialogC extends DialogFragment {

    /**
     * The empty public constructor lets the framework recreate the fragment, for instance after a
     * configuration change.
     */
    public CustomDialogC() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_whats_new, container, false);
        // Lets the layout's rounded background show instead of the window's.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.whats_new_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
