/*
 * Encodes query values for URLs.
 */
package com.talmelin.smile.framework;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 查询参数编码
 */
public class StringCodec {

	/** URL-encodes a query value as UTF-8, e.g. "笑 话" gives "%E7%AC%91+%E8%AF%9D". */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Unreachable in practice, as every Java platform must support UTF-8; the raw value is
			// returned then.
			return value;
		}
	}
}
