/*
 * Shows a static server-info layout whose back image closes the screen; the activity keeps no
 * state and reads no intent data.
 */
package com.tuya.appsdk.sample

import android.os.Bundle
import android.view.View
import android.widget.ImageView

class ServerInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_info)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                this@ServerInfoActivity.finish()
            }
        })
    }
}
