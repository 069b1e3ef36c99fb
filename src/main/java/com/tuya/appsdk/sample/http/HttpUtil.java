/*
 * Runs three kinds of HTTP work on background threads and reports results through callbacks: a GET
 * of a REST address through OkHttp with a Basic authentication header, a multipart POST upload of
 * a local file, and a download of a file into the app cache that is then decoded into a Bitmap.
 * Each start method resets the retry count, stores the URL, callback and Handler in instance
 * fields, and then starts a thread that runs the matching worker method. The workers read those
 * shared fields, so a new start call changes what a pending retry of an earlier request will use.
 * Failed GETs are retried through the Handler, and failed uploads and downloads through Timers,
 * until the attempt count passes iRetryMaxCount. stopAllRequestHttp clears the callbacks, closes
 * open connections and drops pending retries.
 */
package com.tuya.appsdk.sample.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.tuya.appsdk.sample.DemoApplication;
import com.tuya.appsdk.sample.util.BitmapUtil;
import com.tuya.appsdk.sample.util.Util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * Counts attempts, including the first one, because each worker method increments it on entry.
     * With a maximum of 2, attempts 1 and 2 schedule a retry and attempt 3 reports the error.
     */
    private int iRetryCount=0;
    private final int iRetryMaxCount=2;    /** 重试最大次数*/
    /**
     * Set to true by every start method and to false by stopAllRequestHttp. The failure handlers
     * only retry or report an error while it is true, so a failure that arrives after a stop
     * produces no callback.
     */
    private boolean isRetryRequest=false;

    /**
     * Shared instance returned by getIntance, created on the first call.
     */
    private static HttpUtil httpUtil;
    private HttpRequestCallBack httpRequestCallBack=null;
    private HttpUtil.DownloadFileCallBack downloadFileCallBack=null;
    /**
     * The upload and download connections and the OkHttp call are kept in fields so that
     * stopAllRequestHttp can disconnect or cancel them from another thread.
     */
    private HttpURLConnection httpURLConnectionUpload=null;
    private HttpURLConnection httpURLConnectionDownload=null;
    private Call okHttpCall=null;
    /**
     * URL, local upload path and cache file name for the current request. All three request kinds
     * share these fields.
     */
    private String strUrlInfo="";
    private String strFilePath="";
    private String strFileName="";
    /**
     * Runs the GET retries and is used by stopAllRequestHttp to remove them, so it must be
     * non-null whenever either of those runs.
     */
    private Handler mHandler=null;
    /** 重连机制（restAPI可以重发）*/
    private Runnable retryHttpRunnale=new Runnable() {
        @Override
        public void run() {
            requestHttpGetByValue();
        }
    };
    // 文件上传的重试定时器
    private Timer requestUploadTimer = new Timer();
    // 文件下载的重试定时器
    private Timer requestDownloadTimer = new Timer();

    /**
     * Start and end times of the latest GET, used in onResponse to work out the transfer speed.
     */
    long iHttpGetStartTimeStamp=0;
    long iHttpGetStopTimeStamp=0;

    /**
     * For a GET, success carries the HTTP status and the body. For an upload, it carries the code
     * 1, the file name and a speed summary. Errors carry -999 and the exception message. Both are
     * called on the worker or OkHttp thread, not on the Handler.
     */
    public interface HttpRequestCallBack{
        public void onRequestSuccess(int iCode,String strValue,String strSummary);
        public void onRequestError(int iCode,String strError);
    }

    /**
     * Progress is reported after each chunk on the download thread. The result is reported with a
     * bitmap on success, or with null and an error text on failure.
     */
    public interface DownloadFileCallBack{
        public void onLoadBitmapProgress(int iCurrentLength,float fMaxLength);
        public void onLoadBitmapResult(Bitmap bmpResult,String strError,String strNetworkSpeedInfo);
    }

    /**
     * Sends a plain GET through OkGo, tagged with the application instance, and passes the result
     * to the given callback.
     */
    public static void get(String url, StringCallback callback) {
        OkGo.<String>get(url).tag(DemoApplication.getInstance()).execute(callback);
    }

    /**
     * Same as the plain GET, with the given parameters added to the request.
     */
    public static void get(String url, HttpParams params, StringCallback callback){
        OkGo.<String>get(url).tag(DemoApplication.getInstance()).params(params).execute(callback);
    }

    /*单例模式开启*/
    public static HttpUtil getIntance(){
        if(httpUtil==null){
            httpUtil=new HttpUtil();
        }

        return httpUtil;
    }

    /**
     * 构建带网络密码认证（Basic认证）的OkHttpClient
     */
    private OkHttpClient buildHttpClient(){
        // Builds a new client for each GET, with 5-second connect and read timeouts. The password
        // is read from ProtocolHttpUtl each time the client is built, so a changed password takes
        // effect on the next request.
        OkHttpClient httpClient=new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)      /* 设置出现错误进行重新连接*/
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(new BasicAuthInterceptor("admin",ProtocolHttpUtl.getStrDevNetWorkCtrPwd()))
                .build();
        return httpClient;
    }

    /**对网络密码进行认证处理*/
    public class BasicAuthInterceptor implements Interceptor {
        /**
         * Holds the precomputed value of the "Basic" Authorization header, produced by
         * Credentials.basic from the user and password.
         */
        private String credentials;

        public BasicAuthInterceptor(String user, String password) {
            credentials = Credentials.basic(user, password);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request authenticatedRequest = request.newBuilder()
                    .header("Authorization", credentials).build();
            return chain.proceed(authenticatedRequest);
        }
    }

    /**
     * function:通过Http请求Restful Api地址
     * UrlInfo:网络协议地址
     * httpRequestCallback:网络协议回调接口
     * */
    public void startRequestHttpByValue(String UrlInfo,HttpRequestCallBack httpRequestCallBack, Handler handler){
        this.iRetryCount=0;
        this.isRetryRequest=true;
        this.strUrlInfo=UrlInfo;
        this.httpRequestCallBack=httpRequestCallBack;
        this.mHandler =handler;
        /** 请求网络协议在线程中执行*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestHttpGetByValue();
            }
        }).start();
    }

    /**
     * function:开启上传文件到服务器
     * UrlInfo:上传文件服务器地址
     * FilePath:文件本地路径
     * httpRequestCallBack:网络协议回调接口
     * */
    public void startUploadFileByPath(String UrlInfo,String FilePath,HttpRequestCallBack httpRequestCallBack, Handler handler){
        this.iRetryCount=0;
        this.isRetryRequest=true;
        this.strUrlInfo=UrlInfo;
        this.strFilePath=FilePath;
        this.httpRequestCallBack=httpRequestCallBack;
        this.mHandler =handler;
        /** 请求网络协议在线程中执行*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestUploadFile();
            }
        }).start();
    }

    /**
     * function:开启下载文件到本地
     * UrlInfo:开启下载文件服务器地址
     * FileName:下载文件名称
     * downloadFileCallBack:文件下载回调接口
     * */
    public void startDownloadFileByPath(String UrlInfo,String FileName,DownloadFileCallBack downloadFileCallBack, Handler handler){
        this.iRetryCount=0;
        this.isRetryRequest=true;
        this.strUrlInfo=UrlInfo;
        this.strFileName=FileName;
        this.downloadFileCallBack=downloadFileCallBack;
        this.mHandler =handler;
        /** 请求网络协议启动线程*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestDownloadFile();
            }
        }).start();
    }

    /** function:断开所有的http请求连接*/
    public void stopAllRequestHttp(){
        this.httpRequestCallBack  =null;
        this.downloadFileCallBack =null;
        this.isRetryRequest =false;

        if (httpURLConnectionDownload!=null){
            httpURLConnectionDownload.disconnect();
            httpURLConnectionDownload=null;
        }
        if (httpURLConnectionUpload!=null){
            httpURLConnectionUpload.disconnect();
            httpURLConnectionUpload=null;
        }
        if (okHttpCall!=null){
            okHttpCall.cancel();
            okHttpCall=null;
        }

        retryDownloadFile(isRetryRequest);
        retryUploadFile(isRetryRequest);
        // Drops any GET retry still queued on the Handler.
        mHandler.removeCallbacks(retryHttpRunnale);
    }

    /**
     *
     * 上传文件出错时进行重试请求
     * <p> 取消已有的重试定时任务，需要重试时2秒后重新上传</p>
     * */
    private void retryUploadFile(boolean isRetryRequest) {
        if (requestUploadTimer != null) {
            requestUploadTimer.cancel();
            requestUploadTimer = null;
        }
        if (isRetryRequest) {
            requestUploadTimer = new Timer();
            requestUploadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HttpUtil.this.requestUploadFile();
                }
            }, 2000);
        }
    }

    /**
     * 下载文件出错时进行重试请求
     * <p> 取消已有的重试定时任务，需要重试时2秒后重新下载</p>
     * */
    private void retryDownloadFile(boolean isRetryRequest)
    {
        if (requestDownloadTimer != null) {
            requestDownloadTimer.cancel();
            requestDownloadTimer = null;
        }
        if (isRetryRequest) {
            requestDownloadTimer = new Timer();
            requestDownloadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HttpUtil.this.requestDownloadFile();
                }
            },2000);
        }
    }

    /**
     *  Function：http GET restful api 相关请求协议
     * */
    private void requestHttpGetByValue() {
        iRetryCount++;
        Log.e(TAG,"requestHttpGetByValue，iRetryCount="+iRetryCount+"，url==="+strUrlInfo);

        OkHttpClient okHttpClient=buildHttpClient();

        Request.Builder builder=new Request.Builder();
        /*添加请求头*/
        builder.addHeader("Connection", "close");

        Request request=builder.url(strUrlInfo).build();

        /** 统计任务开启时间*/
        iHttpGetStartTimeStamp=System.currentTimeMillis();

        okHttpCall = okHttpClient.newCall(request);
        // enqueue returns at once. Because of this, a retry posted to the Handler does not block
        // the Handler's thread.
        okHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (okHttpCall!=null){
                    okHttpCall.cancel();
                }

                if (isRetryRequest){
                    // The first two failures post a retry 2 s later. The third reports -999 with
                    // the exception message and then stops everything.
                    if (iRetryCount>iRetryMaxCount){
                        if (httpRequestCallBack!=null){
                            Log.e(TAG,strUrlInfo+",请求次数达到上线，错误原因反馈给上层用户");
                            httpRequestCallBack.onRequestError(-999,e.getMessage());
                        }
                        stopAllRequestHttp();
                    }else {
                        Log.e(TAG,strUrlInfo+",请求出错："+e.getMessage()+"，2秒后重试....");
                        mHandler.postDelayed(retryHttpRunnale,2000);
                    }
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                /** 统计任务结束时间*/
                iHttpGetStopTimeStamp=System.currentTimeMillis();

                int iCode =response.code();
                // string() reads the whole body into memory and closes it, so the body can be read
                // only once.
                String strValue = response.body().string();
                int strValueSize=strValue.getBytes().length;
                Log.e(TAG,strUrlInfo+"："+"onResponse,Info:"+strValue);

                // For example, 20480 bytes received in 0.5 s gives 20 KB / 0.5 s = 40 kb/s. If
                // both timestamps are equal, the float division gives Infinity rather than
                // throwing.
                float fTimes=(iHttpGetStopTimeStamp-iHttpGetStartTimeStamp)/1000f;
                float fSpeed=(strValueSize/1024f)/fTimes;
                String strDes="length:"+ Util.GetFileSize(strValueSize)+"\nTime:"+fTimes+"s\nSpeed:"+fSpeed+"kb/s";
                Log.e(TAG,"requestHttpGetByValue  !!!!!!!!!!!!"+strFileName+"，"+strDes);

                if (okHttpCall!=null){
                    okHttpCall.cancel();
                }

                // Any status that reaches onResponse, including 4xx and 5xx, is reported as a
                // success, with the code passed through.
                if (httpRequestCallBack!=null){
                    httpRequestCallBack.onRequestSuccess(iCode,strValue,"");
                }

                // Clears the callback and retry flag, so a later failure cannot call this callback
                // again.
                stopAllRequestHttp();
            }
        });
    }

    /**
     * 开启http post上传文件到服务器
     */
    private void requestUploadFile(){
        iRetryCount++;

        File upLoadFile = new File(strFilePath);
        String strFileNameValue = upLoadFile.getName();
        // File.length() returns 0 for a missing file, so the log and the speed figure show 0 in
        // that case.
        long iImageFileLength=upLoadFile.length();
        String strFileSize=Util.GetFileSize(upLoadFile.length());
        Log.e(TAG,"requestUploadFile，iRetryCount="+iRetryCount+"，url==="+strUrlInfo+",filepath==="+strFilePath+
                ", length:"+iImageFileLength+",size:"+strFileSize);

        URL url= null;
        try {
            url= new URL(strUrlInfo);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        DataOutputStream outputStream = null;
        /** 换行符*/
        String LINE_END = "\r\n";
        String PREFIX = "--";
        /** 定义数据分隔线*/
        String BOUNDARY = "---------------------------7d4a6d158c9";
        String strSummary="";
        String strError="";
        long iStartTimeStamp=0;
        long iEndTimeStamp=0;

        httpURLConnectionUpload=null;

        try {
            httpURLConnectionUpload=(HttpURLConnection) url.openConnection();

            /*设置请求参数*/
            httpURLConnectionUpload.setDoOutput(true);
            httpURLConnectionUpload.setDoInput(true);
            httpURLConnectionUpload.setUseCaches(false);
            httpURLConnectionUpload.setConnectTimeout(5000);/*5秒超时*/

            /*添加请求头*/
            String strAuthorizationValue=ProtocolHttpUtl.getStrAuthorizationValue();
            httpURLConnectionUpload.setRequestProperty("Authorization",strAuthorizationValue);

            /*设置请求方式*/
            httpURLConnectionUpload.setRequestMethod("POST");

            /** 调用文件转换文件二进制流数据*/
            byte[] imagedata = Util.getImageStream(strFilePath,true);

            /**输出请求参数到缓存区处理*/
            StringBuffer strBufByImageHeader = new StringBuffer();
            // The part starts with "--" plus the boundary. Both the form field name and the
            // filename are the file's own name. The blank line after Content-Type separates the
            // part headers from the file bytes.
            strBufByImageHeader.append(PREFIX).append(BOUNDARY).append(LINE_END);/** 设置文件分隔线*/
            strBufByImageHeader.append("Content-Disposition: form-data;");
            strBufByImageHeader.append(" name=\"").append(strFileNameValue).append("\";");
            strBufByImageHeader.append(" filename=\"").append(strFileNameValue).append("\"").append(LINE_END);
            /** define the file type */
            strBufByImageHeader.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);

            byte[] strHeaderBuffer=strBufByImageHeader.toString().getBytes();

            StringBuffer strBufByImageFooter = new StringBuffer();
            // The closing delimiter is a CRLF, then "--", the boundary and "--", which ends the
            // multipart body.
            strBufByImageFooter.append(LINE_END).append(PREFIX).append(BOUNDARY).append(PREFIX).append(LINE_END);
            byte[] strFooterBuffer=strBufByImageFooter.toString().getBytes();

            httpURLConnectionUpload.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            // The declared length must match exactly what is written below: header bytes, plus
            // image bytes, plus footer bytes.
            httpURLConnectionUpload.setRequestProperty("Content-Length",String.valueOf(strHeaderBuffer.length +imagedata.length + strFooterBuffer.length));

            /*开启上传任务*/
            iStartTimeStamp=System.currentTimeMillis();
            outputStream = new DataOutputStream(httpURLConnectionUpload.getOutputStream());

            outputStream.write(strHeaderBuffer);
            outputStream.write(imagedata);
            outputStream.write(strFooterBuffer);

                /**获取服务器返回的输入流*/
                // read response
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnectionUpload.getInputStream()));
                String line = null;
                Log.e(TAG, "requestUploadFile  ---读取输入流，内容");

                while ((line = br.readLine()) != null)   /* get result*/
                {
                    Log.e(TAG, "requestUploadFile  ---line---" + line);
                }

            outputStream.flush();
                outputStream.close();
                /*输出流已关闭，finally中无需再次关闭*/
                outputStream = null;
                Log.e(TAG, "requestUploadFile  ---关闭输出流，文件上传成功！");

                /*统计结束时间*/
            iEndTimeStamp=System.currentTimeMillis();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"requestUploadFile,Error:"+e.getMessage());
            strError=e.getMessage();
        }finally {
            if (outputStream!=null){
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnectionUpload!=null){
                httpURLConnectionUpload.disconnect();
            }
            // Success is decided only by the absence of an error message. The speed uses the file
            // length on disk, not the length of the bytes actually sent.
            if (strError.equalsIgnoreCase("")){
                float fTimes=(iEndTimeStamp-iStartTimeStamp)/1000f;
                float fSpeed=(iImageFileLength/1024f)/fTimes;
                strSummary="Size:"+strFileSize+"\nTime:"+fTimes+"s\nSpeed:"+fSpeed+"kb/s";
                Log.e(TAG,"requestUploadFile  !!!!!!!!!!!!"+strFileNameValue+"，"+strSummary);
                if (httpRequestCallBack!=null){
                    /** 文件上传，但这里的code使用1进行表示*/
                    httpRequestCallBack.onRequestSuccess(1,strFileNameValue,strSummary);
                }
            }else {
                if (isRetryRequest){
                    if (iRetryCount>iRetryMaxCount){
                        Log.e(TAG,strUrlInfo+",请求次数达到上线，错误原因反馈给上层用户");
                        if (httpRequestCallBack!=null){
                            httpRequestCallBack.onRequestError(-999,strError);
                        }
                    }else {
                        Log.e(TAG,strUrlInfo+",请求出错："+strError+"，2秒后重试....");
                        // Cancels any earlier upload Timer and schedules the next attempt 2 s
                        // later.
                        retryUploadFile(isRetryRequest);
                    }
                }
            }
        }
    }

    /**
     * function:根据图片的URL路径获得Bitmap对象
     * strUrlInfo:图片网络地址
     */
    private void requestDownloadFile(){
        iRetryCount++;

        Bitmap bmBitmap = null;
        InputStream is   = null;
        OutputStream os  =null;
        long iStartTimeStamp=0;
        long iEndTimeStamp=0;
        long iByteLength=0;
        String strLocalFilePath="";
        String strError="";
        boolean bIsException=false;
        try {
            Log.e(TAG, "requestDownloadFile: 开始加载网络图片:" + strUrlInfo);
            String strDevNetWorkCtrPwd=ProtocolHttpUtl.getStrDevNetWorkCtrPwd();
            /**记录开始加载图片开始时间*/
            iStartTimeStamp=System.currentTimeMillis();

            URL myFileUrl = new URL(strUrlInfo);

            this.httpURLConnectionDownload=null;
            this.httpURLConnectionDownload = (HttpURLConnection)myFileUrl.openConnection();
            this.httpURLConnectionDownload.setDoInput(true);
            this.httpURLConnectionDownload.setConnectTimeout(5000);
            this.httpURLConnectionDownload.setReadTimeout(5000);

            /*添加请求头*/
            String strAuthorizationValue=ProtocolHttpUtl.getStrAuthorizationValue();
            this.httpURLConnectionDownload.setRequestProperty("Authorization",strAuthorizationValue);

            // getInputStream throws for error statuses, so those end up in the catch block and
            // count toward the retries.
            this.httpURLConnectionDownload.connect();
            is = httpURLConnectionDownload.getInputStream();
            /*文件总长度*/
            float iMaxLength=this.httpURLConnectionDownload.getContentLength();
            /*文件存储路径*/
            strLocalFilePath=Util.getAppCacheDirPath()+"/"+strFileName;

            os = new FileOutputStream(strLocalFilePath);

            // Reads at most 1024 bytes at a time and reports progress after each read. For
            // example, a 5000-byte file produces at least five progress calls, since 4 × 1024 +
            // 904 = 5000.
            byte[] buff = new byte[1024];
            int len = 0;

                /*下载长度*/
            int iDownloadedLength = 0;
            strError="";
            while ((len = is.read(buff)) != -1){
                os.write(buff, 0, len);
                iDownloadedLength += len;
                if (downloadFileCallBack != null) {
                    downloadFileCallBack.onLoadBitmapProgress(iDownloadedLength, iMaxLength);
                    Log.e(TAG,"requestDownloadFile,"+strFileName+"，文件下载进度："+iDownloadedLength+"/"+iMaxLength);
                }
            }

            // getContentLength returns -1 when the server sends no length, so the progress maximum
            // may be -1; the size used for the speed figure is then the count of bytes read.
            iByteLength=iMaxLength<0?iDownloadedLength:(long)iMaxLength;
            /**记录加载图片结束时间*/
            iEndTimeStamp=System.currentTimeMillis();

            // A download of exactly 19 bytes is treated as failed, and its file is removed before
            // decoding is attempted.
            if (iDownloadedLength==19){/*文件长度为19时，判断为下载失败，删除本地文件*/
                File file=new File(strLocalFilePath);
                if (file.exists()){
                    file.delete();
                }
            }

            // When decoding returns null, the method sets an error text but not bIsException. That
            // case is therefore reported once, with no retry.
            bmBitmap = BitmapUtil.getInstance().openImage(strLocalFilePath);
            if (bmBitmap!=null){
                Log.e(TAG, "requestDownloadFile: 网络图片加载完成,并存入本地缓存！");
            }else
            {
                strError="怀疑是文件损坏";
                Log.e(TAG, "requestDownloadFile: 网络图片加载完成,但存入本地缓存时失败啦,怀疑是文件损坏...");
            }
        } catch (Exception e) {
            // Only this path marks the attempt as an exception, which is the one case eligible for
            // a retry.
            bIsException=true;
            e.printStackTrace();
            strError=e.getMessage();
            Log.e(TAG, "returnBitMap: 网络图片加载失败："+e.getMessage() );
        }finally {
            try {
                if (is!=null)
                    is.close();
                if (os!=null){
                    os.close();
                    os.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.httpURLConnectionDownload!=null){
                httpURLConnectionDownload.disconnect();
            }

            // Success requires both a decoded bitmap and an empty error text. The speed uses the
            // Content-Length when one was given, otherwise the number of bytes read.
            if (bmBitmap!=null&&strError.equalsIgnoreCase("")){
                String strFileSize=Util.GetFileSize(iByteLength);
                float fTimes=(iEndTimeStamp-iStartTimeStamp)/1000f;
                float fSpeed=(iByteLength/1024f)/fTimes;
                String strDes="Size:"+strFileSize+"\nTime:"+fTimes+"s\nSpeed:"+fSpeed+"kb/s";
                Log.e(TAG,"requestDownloadFile  !!!!!!!!!!!!"+strFileName+"，"+strDes);
                if (downloadFileCallBack!=null){
                    downloadFileCallBack.onLoadBitmapResult(bmBitmap,strError,strDes);
                }
            }
            else
            {
                // Removes any partly written file. If the failure happened before the path was
                // set, the path is empty, exists() is false, and nothing is deleted.
                File file=new File(strLocalFilePath);
                if (file.exists()){
                    file.delete();
                }
                /*未发生异常时直接返回结果，发生异常时才进行重试*/
                if (!bIsException)
                {
                    if (downloadFileCallBack != null)
                    {
                        downloadFileCallBack.onLoadBitmapResult(null,strError,"");
                    }
                }
                else if (isRetryRequest)
                {
                    // As with the other requests, attempts 1 and 2 retry after 2 s and attempt 3
                    // reports the error text with a null bitmap.
                    if (iRetryCount > iRetryMaxCount)
                    {
                        Log.e(TAG, strUrlInfo + ",请求次数达到上线，错误原因反馈给上层用户");
                        if (downloadFileCallBack != null)
                        {
                            downloadFileCallBack.onLoadBitmapResult(null,strError,"");
                        }
                    } else
                    {
                        Log.e(TAG, strUrlInfo + ",请求出错：" + strError + "，2秒后重试....");
                        retryDownloadFile(isRetryRequest);
                    }
                }
            }
        }
    }

    /**
     * Objects created directly with this constructor keep their own request state, separate from
     * the instance returned by getIntance.
     */
    public HttpUtil(){
    }
}
