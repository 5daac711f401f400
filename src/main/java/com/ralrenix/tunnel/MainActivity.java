/*
 * Hosts the settings screen by putting an LwpSettingsFragment in the window's content area.
 */
package com.ralrenix.tunnel;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralrenix.tunnel.Fragments.LwpSettingsFragment;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a restore, the fragment manager recreates the fragment itself, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LwpSettingsFragment())
                    .commit();
        }
    }
}
