/*
 * Keeps a device's display name, network address and control password, saving the name in shared
 * preferences under the MAC and the password under the MAC plus "_PWD". Call initData after
 * construction to load the saved values; setName and setCtrPwd write each change straight back.
 */
package com.tuya.appsdk.sample.data

import com.tuya.appsdk.sample.DemoApplication
import java.io.Serializable
import java.util.Locale

class PhotoDeviceInfo(strMac: String) : Serializable {
    // 设备命令基础信息
    var resultDevInfo: ResultDevInfo? = null
    var strName = "模拟设备" // 昵称
    var strNetworkAddress = "192.168.1.100" // 网络地址
    var strCtrPwd = "" // 控制密码
    var strMac = ""

    /**
     * Reads strName directly, so "SmartPhoto" is returned only while the name is empty.
     */
    val nameInfo: String
        get() = if ("" == strName) {
            "SmartPhoto"
        } else {
            strName
        }

    init {
        this.strMac = strMac
    }

    fun initData(strIP: String) {
        strName = DemoApplication.getInstance().getValueBySharedPreferences(strMac)
        // An empty stored name is replaced by "SmartPhoto", so nameInfo and strName agree after
        // loading.
        if ("" == strName) {
            strName = "SmartPhoto"
        }
        strNetworkAddress = strIP

        // 获取保存的控制命令密码
        strCtrPwd = DemoApplication.getInstance().getValueBySharedPreferences(strMac + "_PWD")
    }

    fun setName(strNewName: String) {
        strName = strNewName
        DemoApplication.getInstance().saveValueBySharedPreferences(strMac, strName)
    }

    fun setCtrPwd(strNewPwd: String) {
        strCtrPwd = strNewPwd
        DemoApplication.getInstance().saveValueBySharedPreferences(strMac + "_PWD", strCtrPwd)
    }

    // "smart-" followed by the last four characters of the MAC, lowercased
    val defaultCtrPwd: String
        get() {
            val lenMac = strMac.length
            // Needs a MAC of at least four characters, or substring throws; "AA:BB:CC:DD:EE:F1"
            // gives "smart-e:f1".
            val strPwd = "smart-" + strMac.substring(lenMac - 4)
            return strPwd.lowercase(Locale.getDefault())
        }
}
