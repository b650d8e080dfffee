/*
 * Fetches bytes from a URL on an AsyncTask background thread and hands them to a listener on the
 * UI thread. doInBackground calls executeRequest, which sends a GET through the supplied
 * HttpClient when no post data is set, or a JSON POST through HttpURLConnection otherwise; only
 * the first URL is used. A null result means failure, and the error recorded on the background
 * thread is what onPostExecute passes to requestFailed. setPostData must be called before
 * execute() for the request to be a POST.
 */
package com.core.net;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class AsyncHttpRequest extends AsyncTask<String, Integer, byte[]>
{
	private HttpClient httpClient;
	private AsyncHttpRequestListener requestListener;
	private byte[] postData;
	/**
	 * Set only when a request throws; onPostExecute reads it only when the result is null.
	 */
	private Error error;
 	
	public static AsyncHttpRequest request(HttpClient httpClient, AsyncHttpRequestListener requestListener)
	{
		return new AsyncHttpRequest(httpClient, requestListener);
	}
	
	public AsyncHttpRequest(HttpClient httpClient, AsyncHttpRequestListener requestListener)
	{
		this.httpClient = httpClient;
		this.requestListener = requestListener;
	}
	   
	@Override
	protected void onPreExecute()  
	{}
	 
	@Override
	protected byte[] doInBackground(String... url) {
	    return executeRequest(url);
	}
	 
	@Override
	protected void onProgressUpdate(Integer... progress)
	{}
	    
	@Override
	protected void onPostExecute(byte[] result)  
	{		
    	// A successful but empty body is a zero-length array, not null, so it still goes to
    	// requestFinished.
    	if (result != null)
    		requestListener.requestFinished(result);
    	else
    		requestListener.requestFailed(error);
	}

	public void setPostData(byte[] postData)  
	{
		this.postData = postData;
	}
	
	protected byte[] executeRequest(String... urls)
	{
		// Any non-null postData, even a zero-length array, makes this a POST.
		return (postData == null) ? executeGetRequest(urls) : executePostRequest(urls); 
	}
	
	private byte[] executeGetRequest(String... urls)
	{
		byte[] result = null;
		
		try
		{
			URL url = new URL(urls[0]);
		
			HttpGet httpRequest = new HttpGet(url.toURI());
			
			// A 60000 ms read timeout for this request.
			HttpParams params = new BasicHttpParams();
			// Only the socket read timeout is set on the request; the client's other parameters
			// apply as they are.
			HttpConnectionParams.setSoTimeout(params, 60000);
			httpRequest.setParams(params);
			
			HttpResponse response = httpClient.execute(httpRequest);
			
			result = EntityUtils.toByteArray(response.getEntity());
		} catch(Exception ex){
			// Any exception, including a malformed URL, becomes an Error and the method returns
			// null.
			error = new Error(ex.toString());
		}
		
		return result;
	}
	
	private byte[] executePostRequest(String... urls)
	{
		byte[] result = null;
		HttpURLConnection httppost = null;
		
		try
		{
			URL url = new URL(urls[0]);
			httppost = (HttpURLConnection) url.openConnection();
			httppost.setDoInput(true);
			httppost.setDoOutput(true);
			httppost.setRequestMethod("POST");
			httppost.setRequestProperty( "Content-Type", "application/json"); 
			// For a 42-byte body this header is "42".
			httppost.setRequestProperty( "Content-Length", String.valueOf(postData.length)); 
			
			DataOutputStream dos = new DataOutputStream(httppost.getOutputStream());
			dos.write(postData);
			dos.close();
			
			// For an HTTP error status getInputStream throws, so the outer catch records the error
			// and the result stays null.
			InputStream in = httppost.getInputStream();

	        ByteArrayOutputStream reply = new ByteArrayOutputStream();
	        try 
	        {
	            int chr;
	            // Reads byte by byte and keeps the bytes as they came, so multi-byte text is not
	            // split into chars.
	            while ((chr = in.read()) != -1) {
	                reply.write(chr);
	            }
	        } finally {
	            in.close();
	        }
	        
	        result = reply.toByteArray();
	        
		} catch(Exception ex){
			error = new Error(ex.toString());
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			if (httppost != null)
				httppost.disconnect();
		}
		
		return result;
	}
}
