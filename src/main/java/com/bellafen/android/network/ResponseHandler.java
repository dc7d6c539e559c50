/*
 * Receives Volley successes and failures for requests that use it, and turns each failure into an
 * ErrorVO with a status, a message and the request tag. The tag lives in one field, set by
 * ParsedRequest.deliverError just before delivery, so it always describes the most recent error.
 */
package com.bellafen.android.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.parser.ErrorParser;

import java.net.HttpURLConnection;

/**
 * Shared listener for requests built without their own callbacks. Non-null successes and every
 * parsed error with a usable tag are passed to EventBus.getDefault().post.
 */
public class ResponseHandler implements Response.ErrorListener, Response.Listener {
    private static ResponseHandler instance;
    private Object tag;

    private ResponseHandler() {

    }

    public static ResponseHandler getInstance() {
        if (instance == null) {
            instance = new ResponseHandler();
        }
        return instance;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            de.greenrobot.event.EventBus.getDefault().post(response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            ErrorVO vo;
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The status code is stored as a String. A 401 whose body yields no message gets a
                // login prompt instead.
                vo = (ErrorVO) new ErrorParser(new String(error.networkResponse.data)).parse();
                vo.setStatusCode("" + error.networkResponse.statusCode);
                if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED && vo.getErrorMessage() == null) {
                    vo.setErrorMessage("Please login to continue");
                }
            } else {
                vo = new ErrorVO();
                vo.setErrorMessage("Some unexpected error has occurred");
                Log.e("error", error.toString());
            }
            vo.setRequestTag(getTag());
            // Nothing is posted when the tag is null or equals the tracking URL named on this
            // line, so failures of that analytics call never reach subscribers.
            if (tag != null && !this.getTag().equals("https://www.app-backend.example/api/third_party_analytics/track"))
                de.greenrobot.event.EventBus.getDefault().post(vo);
        }
    }
}
