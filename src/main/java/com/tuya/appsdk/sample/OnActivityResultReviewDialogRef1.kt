/*
 * Mutable property reference bound to one ControlPhotoActivity that reads and writes its
 * reviewSelectImageDialog through the receiver.
 */
package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.view.ReviewSelectImageDialog

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class OnActivityResultReviewDialogRef1(activity: ControlPhotoActivity) :
    MutablePropertyReference0Impl(activity, ControlPhotoActivity::class.java, "reviewSelectImageDialog", "getReviewSelectImageDialog()Lcom/tuya/appsdk/sample/view/ReviewSelectImageDialog;", 0) {
    public override fun get(): Any? {
        return (receiver as ControlPhotoActivity).reviewSelectImageDialog
    }

    /**
     * The value is cast to ReviewSelectImageDialog, so null or any other type throws instead of
     * being stored.
     */
    public override fun set(value: Any?) {
        (receiver as ControlPhotoActivity).reviewSelectImageDialog = (value as ReviewSelectImageDialog)
    }
}
