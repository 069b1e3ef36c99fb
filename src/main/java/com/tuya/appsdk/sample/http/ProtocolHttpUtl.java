/*
 * Builds the endpoint URLs for a cloud HTTP service and holds process-wide values shared by
 * requests to it. Every URL getter joins SERVER_URL, ":", SERVER_PORT, "/", Server_Name, "/apiv2/"
 * and one endpoint name, so all endpoints sit under one base path. The device network address and
 * control password live in static fields and are set together through one setter. That setter also
 * derives the Basic authorization header value that getStrAuthorizationValue returns.
 */
package com.tuya.appsdk.sample.http;

import java.util.Base64;

public class ProtocolHttpUtl {
    /**
     * Each endpoint name below is the last path segment of a URL getter, so renaming one changes
     * the URL for every caller of the matching getter.
     */
    public static  final  String  Login_Name="userlogin";
    public static  final  String  Login_Name_WX="wxLogin";
    public static  final  String  Status_Name="querydeviceState"; // 查询设备状态
    public static  final  String  Register_Name="userRegister";// 注册用户
    public static  final  String  SubBindDevice_Name= "subscription";
    public static  final  String  Message_Name= "getmsg";
    public static  final  String  GetBindDeviceList_Name= "querydevicesByUser";
    public static  final  String  UnBindDevice_Name ="unsubscribeDeviceWithUser";
    public static  final  String  editmacName ="editmacName";
    public static  final  String  getSmsCode ="getSmsCode";
    public static  final  String  userRegisterToCode ="userRegisterToCode";
    public static  final  String  Bind_Name = "addDeviceRelationBind";
    public static  final  String  UnBind_Name = "unDeviceRelationBind";
    public static  final  String  updateAppUserPwdToCode = "updateAppUserPwdToCode";
    public static  final  String  updateAppUserPwd = "updateAppUserPwd";
    public static  final  String  wxBindUserId = "wxBindUserId";
    public static  final  String  GET_FIRMWARE = "getFirmware";
    public static  final  String  DOWNLOAD_FIRMWARE = "downloadFirmware";

    public static final String PRODUCT_ID = "photo6962053418e8ce2f14d60552222";
    public static final int HTTP_RESPONSE_OK = 2;
    public static final int HTTP_RESPONSE_LOGIN_OK = 3;
    public static final int HTTP_RESPONSE_FAILE = -1;
    public  static final  String  Server_Name="photoServer";

    public static final String SHARED_USER_ACCOUNT = "SHARED_USER_ACCOUNT";
    public static final String SHARED_USER_PWD = "SHARED_USER_PWD";

    /**
     * Read once at class initialization from the "cloud.server.url" system property, falling back
     * to a built-in default. It must hold only the scheme and host, with no port or trailing
     * slash, because the getters append ":" and the port directly.
     */
    public static final String SERVER_URL = System.getProperty("cloud.server.url", "http://server.example");
    //服务器的端口
    public static final String SERVER_PORT = "9191";
    /**
     * Public and mutable, starting as an empty string; nothing in this class writes it, so its
     * value comes only from outside assignments.
     */
    public static String strUserLoginToken = "";

    /**
     * These fields are static, so the process has exactly one device address, one password and one
     * header. All start empty, and getStrAuthorizationValue returns "" until
     * setStrDevNetWorkAddress has run.
     */
    private static String strDevNetWorkAddress = "";
    private static String strDevNetWorkCtrPwd = "";
    private static String strAuthorizationValue = "";

    public static String getStrDevNetWorkAddress() {
        return strDevNetWorkAddress;
    }
    public static String getStrDevNetWorkCtrPwd() {
        return strDevNetWorkCtrPwd;
    }
    public static String getStrAuthorizationValue() {
        return strAuthorizationValue;
    }

    /**
     * Stores the address and password together and rebuilds the header from the password with the
     * fixed user name "admin". For example, password "p" gives "admin:p", which is encoded to
     * "Basic YWRtaW46cA==". A null password is concatenated as the text "null", giving
     * "admin:null".
     */
    public static void setStrDevNetWorkAddress(String strNetworkAddress, String strPassword) {
        strDevNetWorkAddress = strNetworkAddress;
        strDevNetWorkCtrPwd = strPassword;

        String value = "admin" + ":" + strPassword;
        strAuthorizationValue = "Basic " + new String( Base64.getEncoder().encode(value.getBytes()) );
    }

    /**
     * 注册
     */
    public static String getRegisterUserUrl() {
        // With SERVER_URL set to "<base>", this returns
        // "<base>:9191/photoServer/apiv2/userRegister"; every getter below follows the same
        // pattern with its own endpoint name.
        return   ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+ProtocolHttpUtl.Register_Name;
    }

    public static  String getUserRegisterToCode(){
        return   ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+userRegisterToCode;
    }

    public static  String getUpdateAppUserPwdToCode(){
        return ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+updateAppUserPwdToCode;
    }

    public static  String getwxBindUserId(){
        return ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+wxBindUserId;
    }

    public static  String getUpdateAppUserPwd(){
        return ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+updateAppUserPwd;
    }

    /**
     * 登录用户
     */
    public static String getLoginUserUrl() {
        return  ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+Login_Name;
    }

    public static String getLoginWXUrl() {
        return  ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+Login_Name_WX;
    }

    public static String getStatusUrl() {
        return  ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+Status_Name;
    }

    public static String getModelBindUrl() {
        return  ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+Bind_Name;
    }

    public static String getModelUnBindUrl() {
        return  ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+UnBind_Name;
    }

    public static String subDeviceUrl() {
        return  ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+SubBindDevice_Name;
    }

    public static String getMessageUrl() {
        return  ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+Message_Name;
    }

    public static String getBindDeviceListUrl() {
        return ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+GetBindDeviceList_Name;
    }

    public static String unBindDeviceUrl() {
        return ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+UnBindDevice_Name;
    }

    public static String getPhoneValidation() {
        return ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+getSmsCode;
    }
    public static String getEditmacName() {
        return ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+editmacName;
    }

    public static String getAddDeviceToDB() {
        // Unlike the other getters, this one writes the endpoint name "addmac" inline instead of
        // using a named constant, so it has to be changed on this line.
        return ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+"addmac";
    }

    public static String getFixedInformationVersions() {
        return ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+GET_FIRMWARE;
    }

    public static String downloadFixedInformationVersions() {
        return ProtocolHttpUtl.SERVER_URL+":"+ProtocolHttpUtl.SERVER_PORT+"/"+ProtocolHttpUtl.Server_Name+"/"+"apiv2/"+DOWNLOAD_FIRMWARE;
    }
}
