/*
 * Performs one HTTP GET or POST on its own thread and hands the status code and body text to an
 * HttpCallback. Callers set it up with addHeader, setMethod, setPostBody or setPostParams and
 * setCookies, then call start. run loops over requests: it follows 301 and 302 responses itself,
 * carrying received cookies and a Referrer header forward, and repeats the request when a 200 body
 * contains "must-revalidate". openConnection builds each connection and can rewrite the URL for a
 * proxy host. When the loop ends, onResponse is called once if listener is non-null and cancelled
 * is false.
 */
package com.talmelin.smile.framework;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * http请求类
 */
public class HttpTask implements Runnable {
	private String defaultUrl = "http://www.app.example/user/send.php";
	private String imageName = "image.jpg";
	private String imagePath = "/sdcard/image.jpg";
	
	/**
	 * 超时时长，单位：秒
	 */
	private int timeoutSeconds = 30;

	private HttpCallback listener;

	/**
	 * Checked only after the loop ends; a true value suppresses the callback but does not stop the
	 * request.
	 */
	private boolean cancelled = false;

	/**
	 * Milliseconds slept before every pass of the loop, including each redirect and retry, so 500
	 * adds half a second per hop.
	 */
	private long delayMillis = 0L;

	/**
	 * Handed back unchanged in onResponse so one listener can tell tasks apart; 0 with the
	 * two-argument constructor.
	 */
	private int requestId = 0;
	
	private String proxyHost = "10.0.0.172";
	private String logTag = "HttpRequest";
	/**
	 * When true, openConnection targets proxyHost; run flips it after a failed open, and the
	 * flipped value stays for later passes.
	 */
	private boolean useProxy = false;
	/**
	 * Only the exact string "POST" selects POST; any other value, "post" included, sends GET.
	 */
	private String method = "GET";
	
	private byte[] postBody;
	private Hashtable<String, String> headers = new Hashtable<String, String>();


	private String url;
	private HttpURLConnection connection = null;
	/**
	 * Sent as Cookie headers on every pass; replaced by a response's set-cookie list, with the
	 * prior list kept in previousCookies.
	 */
	private List<String> cookies;
	private List<String> previousCookies;
	private Thread thread;

	public HttpTask(String url, HttpCallback listener) {
		this.url = url;
		this.listener = listener;
	}

	public HttpTask(String url, HttpCallback listener, int requestId) {
		this(url, listener);
		this.requestId = requestId;
	}
	
	/**
	 * Keys are unique, so a repeated name keeps only the latest value; Hashtable rejects a null
	 * name or value with NullPointerException.
	 */
	public void addHeader(String name, String value) {
		if (headers.containsKey(name)) {
			headers.remove(name);
		}
		headers.put(name, value);
	}

	private HttpURLConnection openConnection(String url)
	{
		HttpURLConnection connection = null;
		
		try {
			// Turns HTML-escaped ampersands back into separators, e.g. a?x=1&amp;y=2 becomes
			// a?x=1&y=2.
			url = url.replace("&amp;", "&");
			URL mURL = new URL(url);
			
			if(useProxy) {
				String hostString = mURL.getHost();
				int port = mURL.getPort();
				
				url = url.replace(hostString, proxyHost);
				
				// getPort gives -1 when the URL has no explicit port, so nothing is stripped and
				// X-Online-Host holds the host alone.
				if(port > 0) {
					url = url.replace(":" + port, "");
				}
				
				mURL = new URL(url);
				connection = (HttpURLConnection) mURL.openConnection();
				
				if(port > 0) {
					connection.setRequestProperty("X-Online-Host", hostString + ":" + port);
				} else {
					connection.setRequestProperty("X-Online-Host", hostString);
				}
			} else {
				connection = (HttpURLConnection) mURL.openConnection();
			}
		}
		catch (Exception e) {
			// Any failure, such as a malformed URL, returns null, which makes run retry once with
			// the proxy setting inverted.
			e.printStackTrace();
			connection = null;
		}
		
		return connection;
	}
	

	/**
	 * Each call starts a new thread running run, so the callback runs on that worker thread, not
	 * the caller's.
	 */
	public void start() {
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		String result = null;
		int statusCode = 0;
		
		while(true) {
			try {
				
				if (delayMillis > 0) {
					Thread.sleep(delayMillis);					
				}
	
				connection = this.openConnection(url);
				
				// If the second attempt also returns null, the next call throws and the catch
				// block reports the exception message.
				if (connection == null) {
					useProxy = !useProxy;
					connection = this.openConnection(url);
				}
				
				// Only the connect timeout comes from timeoutSeconds: 30 gives 30000 ms.
				connection.setConnectTimeout(timeoutSeconds * 1000);
				// The loop follows redirects itself so cookies from each hop and a Referrer header
				// reach the next request.
				connection.setInstanceFollowRedirects(false);
				connection.addRequestProperty("Accept-Type", "*/*");
				if(cookies != null) { 
					for(int i = 0, count = cookies.size(); i < count; i++) {
						connection.addRequestProperty("Cookie", cookies.get(i));
					}				
				}
				if(headers != null) { 
					for(Enumeration<String> e = headers.keys(); e.hasMoreElements(); ) {
						String key = e.nextElement();
						connection.addRequestProperty(key, headers.get(key));
					}				
				}
				
				if("POST".equals(method)) {
					connection.setRequestMethod("POST");
					
					if(postBody != null && !"".equals(postBody)) {
						connection.setDoOutput(true);
						final OutputStream os = connection.getOutputStream();
						os.write(postBody);
						os.flush();
						os.close();
					}
				} else {
					connection.setRequestMethod("GET");
				}
	
				// Also written to the shared AppConfig.lastStatusCode, which the last task to get
				// a response overwrites.
				statusCode = connection.getResponseCode();
				AppConfig.lastStatusCode = statusCode;
				Map<String, List<String>> headerFields = connection.getHeaderFields();

				
				// Only the lowercase key is looked up, and the new list replaces the old one
				// wholesale.
				if(headerFields.containsKey("set-cookie")) {
					previousCookies = cookies;
					cookies = headerFields.get("set-cookie");
				}
				
				if(statusCode == HttpURLConnection.HTTP_MOVED_TEMP || statusCode == HttpURLConnection.HTTP_MOVED_PERM) {
					String location = connection.getHeaderField("Location");
					
					if(location == null || location.equals("")) {
						location = connection.getHeaderField("location");					
					}
					
					// addHeader replaces any earlier Referrer, so only the URL of the latest hop
					// is sent.
					this.addHeader("Referrer", url);
					url = location;
					
					// Repeats the whole request, delay included, against the new location with the
					// same method and body.
					continue;
					
				} else if(statusCode == HttpURLConnection.HTTP_OK) {					
					InputStream is = connection.getInputStream();
	
					byte[] b = new byte[128];
					int size = 0;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					while ((size = is.read(b)) != -1) {
						bos.write(b, 0, size);
					}

					is.close();
	
					// Falls back to UTF-8 when the response reports no content encoding.
					String encoding = connection.getContentEncoding();					
					if(encoding == null) {
						encoding = "UTF-8";
					}

					result = new String(bos.toByteArray(), encoding);
					bos.close();
					
					// 去掉结果中可能添加的网关返回headers
					if(result.indexOf("must-revalidate") != -1) {
						connection.disconnect();
						continue;
					}
					
					break;
				} else {
					// Other statuses end the loop; result stays null unless an earlier pass read a
					// body.
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
	
				// The exception message becomes the body passed to the callback, with statusCode
				// holding the last code received, or 0 if none.
				result = e.getMessage();
				
				break;
			} finally {
				try {
					// Runs on every pass, continue included, so each hop opens a fresh connection.
					if (connection != null) {
						connection.disconnect();
					}
				} catch (Exception e) {
	
				}
			}
		}

		if (listener != null && (!cancelled)) {
			listener.onResponse(statusCode, result, requestId);
		}
	}
	
	public String getUrl() {
		return url;
	}

	/**
	 * Returns the stored list itself; passing it to another task's setCookies sends the same
	 * cookies there.
	 */
	public List<String> getCookies() {
		return cookies;
	}

	public void setCookies(List<String> cookies) {
		this.cookies = cookies;
	}

	/**
	 * Sent only when the method is POST; setting a body does not change the method.
	 */
	public void setPostBody(byte[] b) {
		postBody = b;
	}

	/**
	 * Values are URL-encoded as UTF-8, then the text becomes bytes in the platform default
	 * charset.
	 */
	public void setPostParams(Map<String, String> params) {
		StringBuffer body = encodeParams(params, "utf-8");
		 
		this.postBody = body.toString().getBytes();
	}

	public void setMethod(String method) {
		this.method = method;
	}
	

	/**
	 * Builds key=value pairs joined by &, encoding values but not keys, e.g. {a="x y"} gives
	 * a=x+y. An empty map makes deleteCharAt(-1) throw, which is caught, so an empty buffer
	 * returns; a value that fails to encode returns the text built so far.
	 */
	public static StringBuffer encodeParams(Map<String, String> params, String paramsEncoding) {
	      StringBuffer encodedParams = new StringBuffer();
	      try {
	         for (Map.Entry<String, String> entry : params.entrySet()) {
	            encodedParams.append(entry.getKey());
	            encodedParams.append("=");
	            encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
	            encodedParams.append("&");
	         }
	         
	         encodedParams.deleteCharAt(encodedParams.length() - 1);
	         
	         return encodedParams;
	      } catch (Exception e) {
	    	  e.printStackTrace();
	      }

	      return encodedParams;
	}
}
