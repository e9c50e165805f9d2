/*
 * Sends SOAP 1.1 requests through ksoap2 and returns the reply as a string. Callers get the shared
 * instance from getInstance and call invokeWebService. That method builds a request from the
 * parameter map, wraps it in an envelope, posts it to the given URL and converts the response with
 * toString. The three-argument overload uses the namespace from
 * WebServiceConstantsUtil.BaseConstants.NAME_SPACE.
 */
package com.caldanor.wxhs.httpservice;

import android.util.Log;

import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调用WebService的通用客户端 
 */
public class WebServiceClient {

	private static WebServiceClient client = null;

	public static WebServiceClient getInstance() {
		// Created on the first call; every later call returns that same object.
		if (client == null) {
			client = new WebServiceClient();
		}
		return client;
	}

	private WebServiceClient() {

	}

	public String invokeWebService(HashMap<String, String> paramMap,
			String serviceUrl, String methodName) {
		return invokeWebService(paramMap, serviceUrl, methodName,
				WebServiceConstantsUtil.BaseConstants.NAME_SPACE);
	}

	/**
	 * 执行webservice调用
	 * @param paramMap 请求参数
	 * @param serviceUrl 服务器地址
	 * @param methodName 调用方法名
	 * @param nameSpace 命名空间
	 * @return 调用结果，出错时返回"-1"
	 */
	public String invokeWebService(HashMap<String, String> paramMap,
			String serviceUrl, String methodName,String nameSpace) {

		// 初始化RPC请求的对象
		SoapObject request = new SoapObject(nameSpace, methodName);

		// 加入web service方法需要的参数
		for (String key : paramMap.keySet()) {
			// Parameters are added in HashMap key order, not insertion order. A null paramMap
			// throws here, outside the try block, so the caller gets an exception instead of "-1".
			request.addProperty(key, paramMap.get(key));
		}

		// 封装SoapSerializationEnvelope对象，并将请求对象作为soap body
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;

		Log.i("request", methodName);

		// android传输对象
		HttpTransportSE transport = new HttpTransportSE(serviceUrl);
		transport.debug = true;

		// Stays empty when the call succeeds but getResponse() is null.
		String returnValue = "";

		try {
			// 调用web service
			transport.call("", envelope);
			if (envelope.getResponse() != null)
				returnValue = envelope.getResponse().toString();

		} catch (Exception e) {
			// Any exception from the call or from reading the response becomes "-1". Callers
			// cannot tell this apart from a service that really returns "-1".
			returnValue = "-1";
			e.printStackTrace();
		}
		return returnValue;
	}
}
