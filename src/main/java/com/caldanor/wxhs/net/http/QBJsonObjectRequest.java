/*
 * A Volley request whose body is either JSON text or form fields, and whose response text is
 * turned into a JSONObject.
 */
package com.caldanor.wxhs.net.http;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 返回JSONObject的请求：有jsonRequest时以JSON为请求体，否则以setParams的表单参数为请求体
 */
public class QBJsonObjectRequest extends Request<JSONObject> {

    private final JSONObject jsonRequest;

    private Map<String, String> params = null;

    public QBJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.jsonRequest = jsonRequest;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public byte[] getBody() {
        // With no JSON object, Volley's base class builds the body from getParams(), so fields
        // given to setParams are sent URL-encoded; null or empty params give no body.
        if (jsonRequest == null) {
            return super.getBody();
        }
        try {
            return jsonRequest.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getBodyContentType() {
        if (jsonRequest == null) {
            return super.getBodyContentType();
        }
        return "application/json; charset=UTF-8";
    }

    @Override
    protected JSONObject parseResponse(String body) throws Exception {
        // Malformed text makes the JSONObject constructor throw JSONException, which this method
        // passes on to its caller.
        return new JSONObject(body);
    }
}
