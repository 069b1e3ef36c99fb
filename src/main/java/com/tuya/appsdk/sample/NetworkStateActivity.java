/*
 * Shows the network-state layout and closes itself when the back image is tapped, which returns
 * the user to the screen that started it.
 */
package com.tuya.appsdk.sample;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class NetworkStateActivity extends AppCompatActivity {

    private ImageView tvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_state);

        // This id is resolved through com.gicisky.coolalbum.R, not the sample package's R used for
        // the layout.
        tvBack=(ImageView)findViewById(com.gicisky.coolalbum.R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkStateActivity.this.finish();
            }
        });
    }
}
