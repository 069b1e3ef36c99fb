/*
 * Models one page of a device's photo listing: the total count, the start index, the page size
 * held as a string, and the file entries on that page. After the page is filled in, checkDataValid
 * drops unusable entries, and getiNextQueryLication tells the caller where the next page starts,
 * or that there is none. Each JpgsBean pairs a file's path and byte length with per-item UI state.
 * It also derives the file's download URL, its readable size, and an orientation flag taken from
 * its file name.
 */
package com.tuya.appsdk.sample.data;

import com.tuya.appsdk.sample.http.ProtocolHttpUtl;
import com.tuya.appsdk.sample.util.NetworkUtils;
import com.tuya.appsdk.sample.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ResultPhotoList {

    /**
     * allnum : 145
     * dir : UDISK
     * Startindex : 1
     * Maxnum : 100
     * jpgs : [{"index":1,"path":"42333221@20190430_171620@1FF1.png","len":237754}]
     */

    private int allnum;
    private String cmd;
    private String dir;
    private int Startindex;
    private String Maxnum;
    private List<JpgsBean> jpgs = new ArrayList<>();

    public void setDir(String dir) {
        this.dir = dir;
    }

    /**
     * Builds a filtered copy, then clears and refills jpgs, so the list object returned earlier by
     * getJpgs shows the filtered contents. An entry is kept only if it is non-null, has a
     * non-empty path and has a positive length.
     */
    public void checkDataValid(){
        List<JpgsBean> list = new ArrayList<>();
        for (JpgsBean jpgsBean : jpgs) {
            if (jpgsBean != null && !jpgsBean.path.equalsIgnoreCase("") && jpgsBean.len > 0) {
                list.add(jpgsBean);
            }
        }
        jpgs.clear();
        jpgs.addAll(list);
    }

    public int getiNextQueryLication() {
        // Maxnum must parse as an int, or NumberFormatException is thrown. For example, Maxnum
        // "100" and Startindex 1 give 101: with allnum 145 the call returns 101, while with allnum
        // 101 or less it returns -1, meaning no further page.
        int iNex = Integer.parseInt(Maxnum) + Startindex;
        if (allnum <= iNex) {
            return -1;
        } else {
            return iNex;
        }
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getAllnum() {
        return allnum;
    }

    public void setAllnum(int allnum) {
        this.allnum = allnum;
    }

    public int getStartindex() {
        return Startindex;
    }

    public void setStartindex(int startindex) {
        Startindex = startindex;
    }

    public String getMaxnum() {
        return Maxnum;
    }

    public void setMaxnum(String maxnum) {
        Maxnum = maxnum;
    }

    public List<JpgsBean> getJpgs() {
        return jpgs;
    }

    public void setJpgs(List<JpgsBean> jpgs) {
        this.jpgs = jpgs;
    }

    public static class JpgsBean {
        /**
         * index : 1
         * path : 42333221@20190430_171620@1FF1.png
         * len : 237754
         */

        private int index = 0;
        private String path = "";
        private int len = 0;
        /**
         * Each entry starts in the Util.IMAGE_NOT_LOADED state until a loader sets it.
         */
        private int isLoadding=Util.IMAGE_NOT_LOADED;
        private String strProgress = "";
        private boolean isSelect = false;
        private String strSpeed = "";
        private String getStrFileName() {
            String[] strArray = path.split("\\.");
            return strArray[0];
        }

        /**
         * Takes the text between the last '@' and the last '_' of the file name and converts it to
         * a binary string with NetworkUtils.hexToBinary. It returns true only when the last
         * character of that string is 1.
         */
        public boolean isOrByOriginal() {
            String strAll = getStrFileName();
            int iStart = strAll.lastIndexOf("@");
            int iEnd = strAll.lastIndexOf("_");
            String fileNum = strAll.substring(iStart + 1, iEnd);
            String sString = NetworkUtils.hexToBinary(fileNum);
            int iOrL = 1;
            if (sString.substring(sString.length() - 1).equals("1")) {
                iOrL = 1;
            } else {
                iOrL = 0;
            }
            return iOrL == 1;
        }

        public String getStrSpeed() {
            return strSpeed;
        }

        public void setStrSpeed(String strSpeed) {
            this.strSpeed = strSpeed;
        }

        public int getLoadState() {
            return isLoadding;
        }

        public void setLoadState(int loadState) {
            isLoadding = loadState;
        }

        public String getStrProgress() {
            return strProgress;
        }

        public void setStrProgress(String strProgress) {
            this.strProgress = strProgress;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getLen() {
            return len;
        }

        public void setLen(int len) {
            this.len = len;
        }

        /**
         * Joins the stored path to the download page on port 1080 of the current device address;
         * the path is used as stored, with no encoding.
         */
        public String getNetworkPath() {
            return "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf_dl.html/" + path;
        }

        /**
         * URL of the photo itself (the list loads its thumbnail instead); also its key in the
         * activity's bitmap cache.
         */
        public String getLocalUrl() {
            return getNetworkPath();
        }

        /**
         * Formats the byte length len through Util.GetFileSize.
         */
        public String getStrImageSize() {
            return Util.GetFileSize(len);
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
