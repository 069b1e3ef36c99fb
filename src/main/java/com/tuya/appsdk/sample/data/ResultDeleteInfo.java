package com.tuya.appsdk.sample.data;

/**
 * The frame's answer to cmd=pathdel: one status per path sent, stat for path, stat1 for path1 and
 * so on. 1 means deleted.
 */
public class ResultDeleteInfo {
    private int stat;
    private int stat1;
    private int stat2;
    private int stat3;
    private int stat4;
    private int stat5;
    private int stat6;
    private int stat7;
    private int stat8;

    public int getStat() {
        return stat;
    }

    public int getStat1() {
        return stat1;
    }

    public int getStat2() {
        return stat2;
    }

    public int getStat3() {
        return stat3;
    }

    public int getStat4() {
        return stat4;
    }

    public int getStat5() {
        return stat5;
    }

    public int getStat6() {
        return stat6;
    }

    public int getStat7() {
        return stat7;
    }

    public int getStat8() {
        return stat8;
    }
}
