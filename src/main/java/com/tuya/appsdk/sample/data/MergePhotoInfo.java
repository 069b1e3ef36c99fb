/*
 * Groups the horizontal and vertical JpgsBean entries that share one extensionless photo name. It
 * also carries the UI state for that photo: load stage, progress text, speed text and selection.
 * It builds the photo's thumbnail URL from the device address that ProtocolHttpUtl holds at call
 * time. Since the state fields are plain values with no checks, callers decide which stage values
 * and strings to store.
 */
package com.tuya.appsdk.sample.data;

import com.tuya.appsdk.sample.http.ProtocolHttpUtl;

import java.io.Serializable;

public class MergePhotoInfo implements Serializable {
    private String strPhotoName;//文件名字 不带后缀
    private ResultPhotoList.JpgsBean photoH;//横版
    private ResultPhotoList.JpgsBean photoV;//竖版
    private int isLoadding = 0;//0，初始状态，1，等待压缩，2等待拼接，3拼接成功
    private String strProgress = "";
    private boolean isSelect = false;
    private String strSpeed = "";

    public String getStrSpeed() {
        return strSpeed;
    }

    public void setStrSpeed(String strSpeed) {
        this.strSpeed = strSpeed;
    }

    public int getLoadState() {
        return isLoadding;
    }

    /**
     * Any int is accepted; the stages listed on the field are not enforced here.
     */
    public void setLoadState(int loadState) {
        isLoadding = loadState;
    }

    public String getStrProgress() {
        return strProgress;
    }

    public void setStrProgress(String strProgress) {
        this.strProgress = strProgress;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getStrPhotoName() {
        return strPhotoName;
    }

    public void setStrPhotoName(String strPhotoName) {
        this.strPhotoName = strPhotoName;
    }

    public ResultPhotoList.JpgsBean getPhotoH() {
        return photoH;
    }

    public void setPhotoH(ResultPhotoList.JpgsBean photoH) {
        this.photoH = photoH;
    }

    public ResultPhotoList.JpgsBean getPhotoV() {
        return photoV;
    }

    public void setPhotoV(ResultPhotoList.JpgsBean photoV) {
        this.photoV = photoV;
    }

    public String getSmallPhotoUrl(){
        return "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf_dl.html/"+strPhotoName+".png";
    }
}
