/*
 * Sends blocking HTTP requests with the Apache HttpClient API and returns the status code plus the
 * full response body as text in an HttpResult. Each call builds a fresh client, then a GET, a
 * URL-encoded form POST, a multipart POST of one file with text fields, or a JSON POST. Any
 * exception while building, sending or reading is printed and becomes a null return, whereas an
 * error status still yields a result, so callers must check both. The FutureTask variants run a
 * GET or form POST on a new thread but wait for its result.
 */
package com.zenrerio.padbot.util;

import android.util.Log;

import com.zenrerio.padbot.domain.HttpResult;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Http request tools
 * 
 */
public class HttpUtil {
	/**
	 * GET request
	 * 
	 * @param url
	 * @return
	 */
	public static HttpResult getRequset(String url) {
		Log.i("httpUtil", url);
		// Any failure, such as a URL that HttpGet cannot parse or a network error, is caught below
		// and reported as null rather than thrown.
		try {
			HttpClient httpClient = getHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = httpClient.execute(get);
			HttpResult result = new HttpResult();
			result.setCode(response.getStatusLine().getStatusCode());
			// The body is read completely into one string, so a large response is held in memory
			// in full.
			result.setEntity(EntityUtils.toString(response.getEntity()));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * POST request
	 * 
	 * @param url
	 *            Request URL
	 * @param rawParams
	 *            Request parameters
	 * @return
	 */
	public static HttpResult postRequest(String url,
			Map<String, String> rawParams) {
		try {
			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A null map still sends a POST, with an empty form body.
			if (rawParams != null) {
				for (String key : rawParams.keySet()) {
					// Pairs follow the map's key iteration order, and each value is looked up
					// again by its key.
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
			}
			// Keys and values are URL-encoded as UTF-8; for example, a space becomes + and
			// non-ASCII text becomes %XX byte escapes.
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse response = httpClient.execute(post);
			HttpResult result = new HttpResult();
			result.setCode(response.getStatusLine().getStatusCode());
			result.setEntity(EntityUtils.toString(response.getEntity()));
			return result;
		} catch (Exception e) {
			// The exception is logged as well as printed, unlike in the other request methods.
			Log.e("HttpUtil", e.toString());
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 文件上传与参数传递
	 * @param url
	 * @param fileFullPath
	 * @param rawParams
	 * @return
	 */
	   public static HttpResult sendPostRequest(String url,String fileFullPath,Map<String,String> rawParams){
		    try {
		    	HttpClient httpClient = getHttpClient();
				HttpPost httpPost = new HttpPost(url);
		        // A null path throws here and yields null. A path that doesn't exist is only
		        // logged below, and the request is still built; reading the file while it is sent
		        // then throws, which also ends in a null return.
		        File file = new File(fileFullPath); //需要上传的文件
				
		        //判断文件是否正确
		        if(file.exists()){
					Log.i("file","存在:"+fileFullPath);
				}else{
					Log.i("file","不存在:"+fileFullPath);
				}
				
		        MultipartEntity mpEntity = new MultipartEntity();   //文件传输
		        ContentBody cbFile = new FileBody(file);
		        // The file part is always named "file" and is added before the text fields.
		        mpEntity.addPart("file", cbFile);
		        
				if(rawParams!=null){
					for(String key:rawParams.keySet()){
						// Each field value becomes a UTF-8 text part under its map key; with a
						// null map only the file is sent.
						mpEntity.addPart(key, new StringBody(rawParams.get(key), Charset.forName("UTF-8")));
					}
				}
		        
		        httpPost.setEntity(mpEntity);
		        HttpResponse response = httpClient.execute(httpPost);
		        
				HttpResult result = new HttpResult();
				result.setCode( response.getStatusLine().getStatusCode());
				result.setEntity(EntityUtils.toString(response.getEntity()));
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
	   }
	   /**
	    * GET with futureTask
	    * @param url
	    * @return
	    */
	   public static HttpResult getRequsetWithFutureTask(final String url) {
		   Log.i("httpUtil", url);
			// The request runs on a new thread while this thread blocks in task.get(). The network
			// work stays off the calling thread, but the method returns only after the response
			// arrives or fails.
			FutureTask<HttpResult> task=new FutureTask<HttpResult>(new Callable<HttpResult>() {
				@Override
				public HttpResult call() throws Exception {
					HttpClient httpClient = getHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = httpClient.execute(get);
					HttpResult result = new HttpResult();
					result.setCode(response.getStatusLine().getStatusCode());
					result.setEntity(EntityUtils.toString(response.getEntity()));
					return result;
				}
			});
			Thread thread=new Thread(task);
			thread.start();
			try {
				return task.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Sets the interrupt flag again, which the InterruptedException cleared, so
				// callers up the stack can see it. The worker thread is not stopped and may still
				// finish.
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				// Wraps any exception thrown inside call(), such as an I/O error, so both failure
				// paths return null.
				e.printStackTrace();
			}
			return null;				
	   }
	   /**
	    * POST with futureTask
	    * @param url
	    * @param rawParams
	    * @return
	    */
	   public static HttpResult postRequestWithFutureTask(final String url,final Map<String, String> rawParams) {
		   Log.i("httpUtil", url);
		   // Sends the same form POST as postRequest, on its own thread, with the same blocking
		   // wait and null-on-failure handling as getRequsetWithFutureTask.
		   FutureTask<HttpResult> task=new FutureTask<HttpResult>(new Callable<HttpResult>() {
				@Override
				public HttpResult call() throws Exception {
					HttpClient httpClient = getHttpClient();
					HttpPost post = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					if (rawParams != null) {
						for (String key : rawParams.keySet()) {
							params.add(new BasicNameValuePair(key, rawParams.get(key)));
						}
					}
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = httpClient.execute(post);
					HttpResult result = new HttpResult();
					result.setCode(response.getStatusLine().getStatusCode());
					result.setEntity(EntityUtils.toString(response.getEntity()));
					return result;
				}
			});
			Thread thread=new Thread(task);
			thread.start();
			try {
				return task.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			return null;
	   }
      /**
       * FILE upload
       * @param url
       * @param fileFullPath
       * @param rawParams
       * @return
       */
	   public static HttpResult uploadFile(String url,String fileFullPath,Map<String,String> rawParams){
		    // Same request as sendPostRequest.
		    try { 
		    	HttpClient httpClient = getHttpClient();
				HttpPost httppost = new HttpPost(url);
		        File file = new File(fileFullPath);
				
		        //判断文件是否正确
		        if(file.exists()){
					Log.i("file","存在:"+fileFullPath);
				}else{
					Log.i("file","不存在:"+fileFullPath);
				}
				
		        MultipartEntity mpEntity = new MultipartEntity();   //文件传输
		        ContentBody cbFile = new FileBody(file);
		        mpEntity.addPart("file", cbFile);
		        
				if(rawParams!=null){
					for(String key:rawParams.keySet()){
						mpEntity.addPart(key, new StringBody(rawParams.get(key), Charset.forName("UTF-8")));
					}
				}
		        
		        httppost.setEntity(mpEntity);
		        HttpResponse response = httpClient.execute(httppost);
		        HttpResult result=new HttpResult();
		        result.setCode(response.getStatusLine().getStatusCode());
		        result.setEntity(EntityUtils.toString(response.getEntity()));
		        
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
	   }
	/**
	 * Get HttpClient
	 * 
	 * @return
	 */
	private static HttpClient getHttpClient() {
		// Each call returns a new client with an empty parameter set, so connections and cookies
		// are never shared between requests.
		BasicHttpParams httpParams = new BasicHttpParams();
		return new DefaultHttpClient(httpParams);
	}
	
	public static HttpResult httpPostWithJSON(String url, String json) {       
        try { 
        	// Builds its client with the no-argument constructor rather than getHttpClient, so it
        	// starts from the library's default parameters instead of an empty set.
        	HttpClient httpClient = new DefaultHttpClient();
        	HttpPost httpPost = new HttpPost(url);
			// The JSON string is sent unchanged as the body, encoded as UTF-8, with the JSON
			// content type set explicitly on the request.
			httpPost.addHeader(HTTP.CONTENT_TYPE, "application/json");
        	StringEntity se = new StringEntity(json, HTTP.UTF_8);
        	httpPost.setEntity(se);  
        	HttpResponse response = httpClient.execute(httpPost);
	        HttpResult result=new HttpResult();
	        result.setCode(response.getStatusLine().getStatusCode());
	        result.setEntity(EntityUtils.toString(response.getEntity()));
			return result;
        } catch (Exception e) {
			e.printStackTrace();
		}
        return null;
    }
}
