/*
 * Inflates a fixed layout and does nothing else: no arguments, state or view binding.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellafen.android.R;

public class DummyFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dummy_fragment_layout, container, false);
    }
}
