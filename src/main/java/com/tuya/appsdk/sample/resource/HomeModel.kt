package com.tuya.appsdk.sample.resource

import android.content.Context
import com.tuya.smart.home.sdk.TuyaHomeSdk

/**
 * Keeps the id of the home the SDK part works on.
 */
object HomeModel {
    private const val PREFERENCE_NAME = "home_model"
    private const val CURRENT_HOME_ID = "currentHomeId"

    /**
     * The kept home, or the first home of the signed-in user, which is then kept.
     */
    fun getCurrentHome(context: Context): Long {
        val sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        var homeId = sp.getLong(CURRENT_HOME_ID, 0)
        if (homeId == 0L) {
            homeId = TuyaHomeSdk.getDataInstance().homeList.first().homeId
            sp.edit().putLong(CURRENT_HOME_ID, homeId).apply()
        }
        return homeId
    }

    fun clear(context: Context) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().remove(CURRENT_HOME_ID).apply()
    }
}
