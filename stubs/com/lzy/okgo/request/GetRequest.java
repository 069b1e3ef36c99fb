// Stand-in for the OkGo HTTP library: a GET whose params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> {
    private final String url;
    private Object tag;
    private HttpParams params = new HttpParams();

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * In this stub the given params replace any set before, while OkGo adds them to the request's
     * own.
     */
    public GetRequest<T> params(HttpParams params) {
        this.params = params;
        return this;
    }

    public void execute(final Callback<T> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        Request request = new Request.Builder().url(builder.build()).tag(tag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<T>(-1, e.getMessage(), null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    T body = callback.convertResponse(rawResponse);
                    deliver(callback, new Response<>(rawResponse.code(), rawResponse.message(), body, null), true);
                } catch (Throwable e) {
                    deliver(callback, new Response<T>(rawResponse.code(), rawResponse.message(), null, e), false);
                } finally {
                    rawResponse.close();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response, final boolean success) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
