/*
 * Mutable property reference bound to one ControlPhotoActivity, reading and writing its
 * showBigImageDialog through the stored receiver.
 */
package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.view.ShowBigImageDialog

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SpeedHandlerBigImageDialogRef(activity: ControlPhotoActivity) :
    MutablePropertyReference0Impl(activity, ControlPhotoActivity::class.java, "showBigImageDialog", "getShowBigImageDialog()Lcom/tuya/appsdk/sample/view/ShowBigImageDialog;", 0) {
    public override fun get(): Any? {
        return (receiver as ControlPhotoActivity).showBigImageDialog
    }

    /**
     * The cast to ShowBigImageDialog makes a null or other-typed value throw rather than be
     * assigned.
     */
    public override fun set(value: Any?) {
        (receiver as ControlPhotoActivity).showBigImageDialog = (value as ShowBigImageDialog)
    }
}
