package com.brirevia.services.network;

/**
 * Receives the parsed answer of a connection pack, or its failure.
 */
public interface NetworkServiceListener {

	/**
	 * The data's type depends on the call, e.g. a String session key or UserInfoMetaData.
	 */
	public void didReciveData(Object data);

	public void didFildData(Object error);
}
