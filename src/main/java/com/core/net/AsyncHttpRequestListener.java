package com.core.net;

/**
 * Receives the outcome of an AsyncHttpRequest on the UI thread.
 */
public interface AsyncHttpRequestListener
{
	/**
	 * The data is the response body as raw bytes.
	 */
	public void requestFinished(byte[] data);

	public void requestFailed(Error error);
}
