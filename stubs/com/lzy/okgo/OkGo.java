// Stand-in for the OkGo HTTP library: the calls the app makes, done on OkHttp.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo okGo;
    private Application context;
    private OkHttpClient okHttpClient;

    public static OkGo getInstance() {
        if (okGo == null) {
            okGo = new OkGo();
        }
        return okGo;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        // Client exists only after init here; OkGo's constructor builds it.
        okHttpClient = new OkHttpClient();
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
