/*
 * Builds a multipart/form-data body: text values become UTF-8 string parts and files become file
 * parts, each under its field name.
 */
package com.huaban.api.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * multipart/form-data 请求体
 */
public class MultipartForm extends MultipartEntity {

	public void add(String name, String value) {
		try {
			addPart(name, new StringBody(value, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void add(String name, File file) {
		addPart(name, new FileBody(file));
	}
}
