package com.brirevia.connectionPacks;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.core.net.AsyncHttpRequest;
import com.core.net.AsyncHttpRequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * One call to the training service: builds its URL (its key) and post data, runs it as an
 * AsyncHttpRequest and hands its listener the parsed answer, or calls didFildData when the
 * request failed or the service answered {"Error": ...}.
 */
public abstract class BaseConnectionPack implements AsyncHttpRequestListener {

	/**
	 * The key of an error answer; when present, parse is skipped and its text goes to didFildData.
	 */
	private static final String ERROR = "Error";
	/** A system property that names another service root than AppConstants.HOST. */
	private static final String HOST_PROPERTY = "trainingapi.host";

	private NetworkServiceListener networkServiceListener;
	private AsyncHttpRequest request;

	public void setNetworkServiceListener(NetworkServiceListener networkServiceListener) {
		this.networkServiceListener = networkServiceListener;
	}

	/**
	 * The pack's request URL.
	 */
	public abstract String getKey();

	/**
	 * The body of a POST pack; null sends a GET.
	 */
	protected byte[] getPostData() throws Exception {
		return null;
	}

	/**
	 * Turns the service's answer into what the listener receives.
	 */
	protected abstract Object parse(JSONObject answer) throws Exception;

	/**
	 * The system property, when set, wins over AppConstants.HOST for every pack.
	 */
	protected static String getHost() {
		return System.getProperty(HOST_PROPERTY, AppConstants.HOST);
	}

	/**
	 * Null becomes an empty value, so a missing login or key still gives a well-formed query.
	 */
	protected static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Unreachable in practice: every Java platform must support UTF-8.
			throw new IllegalStateException(e);
		}
	}

	protected static String getSessionKey() {
		return encode(AppFacade.getInstance().getUserInfo().getSessionKey());
	}

	/**
	 * Each start makes a new request, so stop cancels only the one started last.
	 */
	public void start() {
		request = new AsyncHttpRequest(new DefaultHttpClient(), this);
		try {
			request.setPostData(getPostData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.execute(getKey());
	}

	public void stop() {
		if (request != null) {
			request.cancel(true);
		}
	}

	@Override
	public void requestFinished(byte[] data) {
		// The pack is taken off the service before any listener runs, on success and on failure
		// alike.
		NetworkService.getInstance().removePack(this);
		Object result;
		try {
			JSONObject answer = new JSONObject(new String(data, "UTF-8"));
			if (answer.has(ERROR)) {
				networkServiceListener.didFildData(answer.getString(ERROR));
				return;
			}
			result = parse(answer);
		} catch (Exception e) {
			networkServiceListener.didFildData(e.toString());
			return;
		}
		// Called outside the try, so an exception in the listener is not reported as a failed
		// request.
		networkServiceListener.didReciveData(result);
	}

	@Override
	public void requestFailed(Error error) {
		NetworkService.getInstance().removePack(this);
		networkServiceListener.didFildData(error);
	}
}
