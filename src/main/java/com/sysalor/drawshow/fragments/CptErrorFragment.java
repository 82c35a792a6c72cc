/*
 * Shows a fixed error layout as a component fragment. It inflates a fresh view each time with no
 * reuse, and its loadData does nothing.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.drawshow.R;

public class CptErrorFragment extends BaseCptFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cpt_frag_error, container, false);
    }

    @Override
    public void loadData() {

    }
}
