package com.tuya.appsdk.sample.data;

/**
 * The frame's answer to cmd=info. The two capacities are in KB, as decimal strings.
 */
public class ResultDevInfo {
    private String ver;
    private String hwver;
    private String swver;
    private String totalcap;
    private String idlecap;

    public String getVer() {
        return ver;
    }

    public String getHwver() {
        return hwver;
    }

    public String getSwver() {
        return swver;
    }

    public String getTotalcap() {
        return totalcap;
    }

    public String getIdlecap() {
        return idlecap;
    }
}
