/*
 * A Volley request that sends params as the form body and adds headers when they are given. It
 * decodes the reply bytes with the charset from the response headers, defaulting to UTF-8, then
 * parses them with fastjson into clazz and passes the object to listener. Encoding and parse
 * failures both become a ParseError, so Volley calls the error listener instead of listener.
 */
package com.velleto.nwmlearning.help;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley 请求：表单方式提交 params，用 fastjson 把返回的 JSON 解析成 clazz 对象后交给 listener。
 */
public class FastJsonRequest<T> extends Request<T> {

    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    /**
     * @param params  表单参数
     * @param headers 额外的请求头，可为null
     * @param clazz   返回数据解析成的类型
     */
    public FastJsonRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                           Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.headers = headers;
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes this map as the form body for methods that carry one. A null map sends no
        // body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // With no extra headers, Volley's defaults are used instead of returning null.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // parseCacheHeaders lets Volley cache the reply according to its caching headers.
            return Response.success(JSON.parseObject(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (RuntimeException e) {
            // fastjson 无法解析（如返回 "Error:null"）时按解析失败处理
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on its delivery thread, which is the main thread by default. listener
        // must not be null.
        listener.onResponse(response);
    }
}
