/*
 * Lists the accounts a device is shared with and lets the user add or revoke shares. Every SDK
 * call uses the device id from the intent. shareList is the single list handed to
 * SharedListSlideAdapter, so the activity changes it in place and then notifies the adapter.
 * onResume reloads it from the device-share API each time the screen becomes visible, including
 * after returning from ShareDevByAccountActivity. A remove request from the adapter leads through
 * a confirmation dialog to disableDevShare and removal of that row.
 */
package com.tuya.appsdk.sample

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.tuya.appsdk.sample.adapter.SharedListSlideAdapter
import com.tuya.appsdk.sample.view.AreaAddWindowHint
import com.tuya.appsdk.sample.view.SlideRecyclerView
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.sdk.api.IResultCallback

class ShareManageActivity : BaseActivity() {
    val TAG = "ShareManageActivity"
    var deviceId = "vdevo163097875342600"
    /**
     * Shared by reference with the adapter; assigning a new list object instead of mutating this
     * one would leave the adapter showing the old rows.
     */
    var shareList = mutableListOf<SharedUserInfoBean>()
    /**
     * Assigned in initUI from onCreate, which runs before onResume first uses it.
     */
    lateinit var shareLsitAdapter: SharedListSlideAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_manage)
        deviceId = intent.getStringExtra("deviceId").toString()
        initUI()
    }

    private fun initUI() {
        // sharedListener is declared further down, but property initializers run at construction,
        // so it is already set when onCreate calls initUI.
        shareLsitAdapter = SharedListSlideAdapter(this, shareList, sharedListener)
        findViewById<SlideRecyclerView>(R.id.slideRecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<SlideRecyclerView>(R.id.slideRecyclerView).adapter = shareLsitAdapter
        findViewById<SlideRecyclerView>(R.id.slideRecyclerView).itemAnimator = DefaultItemAnimator()

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ShareManageActivity.finish()
            }
        })
        findViewById<Button>(R.id.btnAddShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(mContext, ShareDevByAccountActivity::class.java)
                        .putExtra("deviceId", deviceId)
                )
            }
        })
    }

    override fun onResume() {
        super.onResume()
        showWaiting("\u6b63\u5728\u67e5\u8be2...")
        // Cleared before the query so a reload replaces rows instead of appending them; if the
        // query fails the list stays empty, and the refresh in onError shows no rows.
        shareList.clear()
        TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(deviceId, object :
            ITuyaResultCallback<List<SharedUserInfoBean>> {
            override fun onSuccess(result: List<SharedUserInfoBean>?) {
                dismissWaiting()
                // A null result leaves the list empty.
                result?.forEach {
                    shareList.add(it)
                }
                shareLsitAdapter.notifyDataSetChanged()
            }

            override fun onError(errorCode: String, errorMsg: String) {
                Log.e(TAG, "${errorCode}:::${errorMsg}")
                showToast(errorMsg.toString())
                dismissWaiting()
                shareLsitAdapter.notifyDataSetChanged()
            }
        })

    }

    /**
     * Asks for confirmation, then revokes the share for the row at iPosition. On confirm, the
     * member id at that index goes to disableDevShare. On success the same index is removed from
     * shareList and notifyItemRemoved animates the row out, keeping the list and adapter in step.
     * On error nothing is removed, and cancel does nothing.
     */
    private fun sureBackOut(iPosition : Int){

        showMsgDialog(
            "\u7cfb\u7edf\u63d0\u793a",
            "\u786e\u5b9a\u8981\u64a4\u9500\u8be5\u7528\u6237\u6743\u9650\u5417\uff1f",
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(str: String?) {

                    TuyaHomeSdk.getDeviceShareInstance().disableDevShare(deviceId, shareList[iPosition].memeberId , object : IResultCallback {
                        override fun onSuccess() {
                            showToast("\u64a4\u9500\u6210\u529f\uff01")
                            shareList.removeAt(iPosition)
                            shareLsitAdapter.notifyItemRemoved(iPosition)
                        }

                        override fun onError(code: String?, error: String?) {
                            Log.e(TAG, "${code}:::${error}")
                            showToast("${code}:::${error}")
                        }

                    })
                }

                override fun cancelListener() {

                }
            }, false, "\u53d6\u6d88", "\u786e\u5b9a"
        )
    }

    /**
     * Receives row events from the adapter: a click does nothing, and a remove request passes the
     * row index on to sureBackOut.
     */
    private val sharedListener = object : SharedListSlideAdapter.OnSelectDevDataListener {
        override fun onSelectDevClick(iPosition: Int) {
        }

        override fun onSelectDevRemoveListener(iPosition: Int) {
            // Ask for confirmation before revoking the share
            sureBackOut(iPosition)
        }
    }
}
