/*
 * Shows the third intro slide, whose entry image opens the scan screen and closes the hosting
 * activity.
 */
package com.telsara.nanwang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsara.nanwang.R;
import com.telsara.nanwang.activity.ScanActivity;

public class ThirdSlide extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root layout parameters are not resolved
        // against the container.
        View thirdSlideView = inflater.inflate(R.layout.third, null);
        ImageView entry = (ImageView) thirdSlideView.findViewById(R.id.entry);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the container's context captured from onCreateView rather than the
                // fragment's own activity.
                startActivity(new Intent(container.getContext(), ScanActivity.class));
                // Finishing the host after starting the scan screen removes the slides from the
                // back stack, so pressing back does not return to them.
                getActivity().finish();
            }
        });
        return thirdSlideView;
    }
}
