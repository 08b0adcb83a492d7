/*
 * Carries a numeric code and a message for each failure in the API layer; the exception text is
 * "code:message". Codes 1 and 3 to 6 mark client-side failures: JSON, protocol, encoding, I/O and
 * an expired token. HTTP status codes pass through unchanged. Server-reported errors are shifted
 * up by 10000 to set them apart from HTTP statuses.
 */
package com.huaban.api;

import java.io.IOException;

public class ApiException extends Exception {

	private int code;

	/**
	 * Holds the bare message, without the code prefix that getMessage() returns.
	 */
	private String message;

	public static ApiException create(int code, String message) {
		return new ApiException(code, message);
	}

	/**
	 * Example: a server err of 403 becomes code 10403.
	 */
	public static ApiException serverError(int code, String message) {
		return new ApiException(code + 10000, message);
	}

	public ApiException(int code, String message) {
		super(String.valueOf(code) + ":" + message);
		this.code = code;
		this.message = message;
	}

	public ApiException(int code, String message, Exception e) {
		super(String.valueOf(code) + ":" + message, e);
		this.code = code;
		this.message = message;
	}

	public static ApiException unsupportedEncoding(Exception e) {
		return new ApiException(4, "unsupport encoding", e);
	}

	public static ApiException jsonError(Exception e) {
		return new ApiException(1, "the json exception", e);
	}

	public static ApiException protocolError(Exception e) {
		return new ApiException(3, "client protocol  exception", e);
	}

	public static ApiException ioError(IOException e) {
		return new ApiException(5, "http io exception ,socket time out", e);
	}
	
	public static ApiException expiredToken(){
		return new ApiException(6, "expire access token");
	}
}
