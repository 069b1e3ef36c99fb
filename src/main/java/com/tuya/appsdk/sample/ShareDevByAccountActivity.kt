/*
 * Lets the user share one device with another account. The device id comes from an intent extra
 * and the home id from HomeModel. The region code keeps a fixed default until AreaSelectActivity
 * returns a choice. Commit reads the account text and sends one share request with the home,
 * region code and account; success closes the screen and failure leaves it open.
 */
package com.tuya.appsdk.sample

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tuya.appsdk.sample.resource.HomeModel
import com.tuya.appsdk.sample.view.AreaSelectActivity
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback

class ShareDevByAccountActivity : BaseActivity() {
    val TAG = "ShareDevByAccountActivity"
    /**
     * Replaced in onCreate by the intent extra; if that extra is missing, Kotlin's toString on
     * null turns it into the text "null".
     */
    var deviceId = "vdevo163097875342600"
    var homeId:Long = 0
    private var region = "\u4e2d\u56fd\u5927\u9646"
    /**
     * Sent as the calling code with the share request; onActivityResult overwrites it together
     * with region, so the two change as a pair.
     */
    var regionCode = "86"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_account)
        deviceId = intent.getStringExtra("deviceId").toString()
        homeId = HomeModel.getCurrentHome(mContext)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                this@ShareDevByAccountActivity.finish()
            }
        })
        findViewById<RelativeLayout>(R.id.rlSelectRegion).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(mContext, AreaSelectActivity::class.java)
                // Request code 1 is the value onActivityResult matches to read back the picked
                // region.
                startActivityForResult(intent, 1)
            }
        })

        findViewById<Button>(R.id.btnCommit).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val account = findViewById<EditText>(R.id.edPhone).text.toString()
                // The API takes a list, but this screen sends exactly one entry: the device id
                // read in onCreate.
                var devicsIdlist = ArrayList<String>()
                devicsIdlist.add(deviceId)

                // Paired with dismissWaiting in both callbacks, so the waiting state ends on
                // either outcome.
                showWaiting("\u8bf7\u7a0d\u540e...")

                TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(homeId,regionCode,account,devicsIdlist,
                object:ITuyaResultCallback<SharedUserInfoBean>{
                    override fun onSuccess(result: SharedUserInfoBean?) {
                        dismissWaiting()
                        showToast("\u63d0\u4ea4\u6210\u529f\uff01")
                        this@ShareDevByAccountActivity.finish()
                    }

                    // On failure the error is logged and shown, and the screen stays open so the
                    // user can correct the account or region and commit again.
                    override fun onError(errorCode: String, errorMsg: String) {
                        Log.e(TAG,"${errorCode}:::${errorMsg}")
                        showToast(errorMsg.toString())
                        dismissWaiting()
                    }
                })
            }
        })
    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Only an OK result with data changes the region; cancelled picks keep the
                        // previous values. A missing extra becomes "null". The label joins both,
                        // e.g. name X and code 44 give "X(+44)".
                        if (data == null)
                            return
                        region = data?.getStringExtra("name").toString()
                        regionCode = data?.getStringExtra("code").toString()
                        findViewById<TextView>(R.id.tvRegion).text = "${region}(+${regionCode})"
                    }
                }
            }
        }
    }
}
