/*
 * Base for the find screens: each subclass names its layout and binds its views in
 * onCreateView(View).
 */
package com.ixnovik.me.ui.find;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleFragment extends Fragment {
    View fragmentview;
    FindActivity activity;

    abstract int getFragLayoutId();

    abstract void onCreateView(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any activity other than FindActivity throws ClassCastException.
        this.activity = (FindActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so a return to the fragment reuses it and the
        // binding hook never runs twice.
        if (fragmentview == null) {
            fragmentview = inflater.inflate(getFragLayoutId(), container, false);
            onCreateView(fragmentview);
        }
        return fragmentview;
    }

}
