package com.tuya.appsdk.sample.select.model;

/**
 * One picked image on its way to the frame. A null path marks the "add" tile of the review
 * dialog. state: 0 not queued, 1 waiting, 2 uploading, 3 uploaded, 4 failed.
 */
public class Image {
    private String path;
    private String name;
    private int state = 0;
    private String strYuanInfo = "";//横向画布的上传信息
    private String strSuoInfo = "";//竖向画布的上传信息

    public Image() {
    }

    public Image(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStrYuanInfo() {
        return strYuanInfo;
    }

    public void setStrYuanInfo(String strYuanInfo) {
        this.strYuanInfo = strYuanInfo;
    }

    public String getStrSuoInfo() {
        return strSuoInfo;
    }

    public void setStrSuoInfo(String strSuoInfo) {
        this.strSuoInfo = strSuoInfo;
    }
}
