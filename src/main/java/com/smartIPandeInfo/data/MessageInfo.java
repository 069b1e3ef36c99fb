/*
 * Carries one event between screens: iCode selects the meaning, and the fields that meaning needs
 * are set through a constructor or the setters. Subscribers such as ControlPhotoActivity switch on
 * iCode and cast objects to the type that code implies; for example, 34816 carries a
 * PhotoDeviceInfo.
 */
package com.smartIPandeInfo.data;

/**
 * EventBus message: iCode says what happened, the other fields carry its data.
 */
public class MessageInfo {
    private int iCode;
    /**
     * Starts empty rather than null, so a message built without a MAC still returns a string.
     */
    private String strMac = "";
    private int iParam;
    private String strParam = "";
    private boolean blParam;
    /**
     * The setter stores the given array reference, so later changes by the sender are visible to
     * receivers.
     */
    private byte[] byteArray;
    private Object objects;

    public MessageInfo(int iCode) {
        this.iCode = iCode;
    }

    public MessageInfo(int iCode, Object objects) {
        this.iCode = iCode;
        this.objects = objects;
    }

    public MessageInfo(int iCode, String strMac) {
        this.iCode = iCode;
        this.strMac = strMac;
    }

    public int getICode() {
        return iCode;
    }

    public void setICode(int iCode) {
        this.iCode = iCode;
    }

    public String getStrMac() {
        return strMac;
    }

    public int getIParam() {
        return iParam;
    }

    public void setIParam(int iParam) {
        this.iParam = iParam;
    }

    public String getStrParam() {
        return strParam;
    }

    public void setStrParam(String strParam) {
        this.strParam = strParam;
    }

    public boolean getBlParam() {
        return blParam;
    }

    public void setBlParam(boolean blParam) {
        this.blParam = blParam;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public Object getObjects() {
        return objects;
    }

    public void setObjects(Object objects) {
        this.objects = objects;
    }
}
