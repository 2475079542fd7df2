/*
 * Shows the activity_vip layout and does nothing else.
 */
package de.blinkt.openvpn.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nuts.rocket.R;

public class VipActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
    }
}
