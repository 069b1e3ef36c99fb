/*
 * Holds a firmware file's name, size and full flag, and finds the file's local copy by joining its
 * name to the app cache directory path.
 */
package com.tuya.appsdk.sample.data;

import com.tuya.appsdk.sample.util.Util;

public class FirmwareInfo {
    String strName = "";
    int iSize = 0;
    boolean isFull = false;

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public int getiSize() {
        return iSize;
    }

    public void setiSize(int iSize) {
        this.iSize = iSize;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    /**
     * With strName left at its empty default, the result is just the cache directory path plus a
     * trailing slash.
     */
    public String getLocalFirmware() {
        return Util.getAppCacheDirPath()+"/"+strName;
    }
}
