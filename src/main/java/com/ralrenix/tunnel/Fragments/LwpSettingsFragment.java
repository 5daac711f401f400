/*
 * Inflates the live wallpaper settings layout into the container without attaching it, leaving
 * attachment to the fragment system; it adds no listeners and keeps no state.
 */
package com.ralrenix.tunnel.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrenix.tunnel.R;

public class LwpSettingsFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lwp_settings, container, false);
    }
}
