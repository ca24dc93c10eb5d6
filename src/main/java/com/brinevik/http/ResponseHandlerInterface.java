package com.brinevik.http;

import java.io.IOException;
import java.net.URI;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 
 * 信息返回接口
 *
 */
public interface ResponseHandlerInterface {
	/**
	 * 发送请求结束信息
	 */
	void sendFinishMessage();
	
	/**
	 *  返回网络响应信息
	 */
	void sendResponseMessage(Response response) throws IOException;
	
	/**
	 * 返回网络错误信息
	 */
	void sendFailureMessage(int statusCode, Headers headers, byte[] responseBody, Throwable error);
    
	/**
	 * 设置请求头部信息
	 */
	void setRequestHeaders(Headers requestHeaders);
	
	/**
	 * 设置请求地址
	 */
	void setRequestURI(URI requestURI);
}
