// Stand-in for the lib_zxing QR scanner screen: there is no camera here, so it closes at once
// without a result.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
