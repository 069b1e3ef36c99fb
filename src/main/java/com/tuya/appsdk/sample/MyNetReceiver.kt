/*
 * Turns each network-change broadcast into a fresh check of the app's network state through
 * DemoApplication.
 */
package com.tuya.appsdk.sample

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 网络变化时让应用重新检测网络
 */
internal class MyNetReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        DemoApplication.getInstance().RecheckNowNetWorkState()
    }
}
