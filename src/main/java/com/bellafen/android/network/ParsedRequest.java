/*
 * Turns a Volley response body into a BaseVO, using a parser class chosen at construction and
 * found by reflection through its String constructor. Requests built without listeners use the
 * shared ResponseHandler for both outcomes. A request records itself in NetworkDao after a
 * NoConnectionError, and that slot is cleared whenever a response is parsed. Form parameters gain
 * app data and a booking source, feed into the cache key, and go out with Basic authentication
 * when credentials are set.
 */
package com.bellafen.android.network;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.BaseVO;
import com.bellafen.android.parser.BaseParser;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ParsedRequest extends Request {
    private final Response.Listener listener;
    private final Response.ErrorListener errorListener;
    private Class parserClass;
    private Map<String, String> params;

    public ParsedRequest(String url, int method, Response.Listener listener, Response.ErrorListener errorListener, Class parserClass) {
        super(method, url, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        this.parserClass = parserClass;
        // A 15000 ms timeout with zero retries means one attempt, which fails after 15 seconds
        // without a reply.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public ParsedRequest(String url, int method, Class parserClass) {
        this(url, method, ResponseHandler.getInstance(), ResponseHandler.getInstance(), parserClass);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // Any parsed response, from any request, empties the slot that deliverError fills.
        NetworkDao.getInstance().setRequest(null);
        BaseVO vo = null;
        if(parserClass!=null&&response!=null) {
            try {
                // vo stays null if parserClass is null, the response is null or reflection fails.
                // A success carrying null is then delivered, and ResponseHandler.onResponse drops
                // it.
                vo = ((BaseParser) parserClass.getConstructor(String.class).newInstance(new String(response.data))).parse();
                vo.setRequestTag(this.getTag());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return Response.success(vo,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error instanceof NoConnectionError) {
            NetworkDao.getInstance().setRequest(this);
        }
        // The tag must be set before super.deliverError hands the error on, because the shared
        // handler reads it from its single field.
        if (this.errorListener instanceof ResponseHandler) {
            ((ResponseHandler) errorListener).setTag(getTag());
        }
        super.deliverError(error);
    }

    @Override
    public int compareTo(Object o) {
        // Every pair compares equal, so priority and sequence play no part in queue order.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap params) {
        // The caller's map itself is modified. App data overwrites caller keys of the same name,
        // and booking_source is written last, so it wins over both.
        params.putAll(ZiffiApplication.getAllAppData());
        params.put("booking_source", 18 + "");
        this.params = params;
    }

    @Override
    public String getCacheKey() {
        // Appends each entry as key=value with no separator between pairs, in HashMap order. For
        // example, {a=1} adds a=1 to the base key.
        StringBuilder stringBuilder = new StringBuilder(super.getCacheKey());
        if (params != null)
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(entry.getValue());
            }
        return stringBuilder.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copied so that the header can be added even when the base headers are immutable
        Map<String, String> params = new HashMap<>(super.getHeaders());
        // Both credentials must be non-null. NO_WRAP keeps line breaks out of the header value.
        if (AuthCredentials.username != null && AuthCredentials.password != null)
            params.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", AuthCredentials.username, AuthCredentials.password).getBytes(), Base64.NO_WRAP));
        return params;
    }
}
