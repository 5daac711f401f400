/*
 * Shows a fixed settings preview layout; onCreate only inflates it and adds no behavior.
 */
package com.ralrenix.tunnel.daydream;

import android.app.Activity;
import android.os.Bundle;

import com.ralrenix.tunnel.R;

public class TunnelTVSettings_preview extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tunnel_t_v_settings_preview);

    }
}
