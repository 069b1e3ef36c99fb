/*
 * Callback for a rotation given as three float components x, y, z.
 */
package com.tuya.appsdk.sample.view;

interface OnRotateListener {
    void onRotate(float x, float y, float z);
}
