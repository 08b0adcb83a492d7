package com.huaban.api.http;

import java.io.File;
import org.apache.http.entity.ContentType;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * multipart/form-data 请求体
 */
public class MultipartForm extends MultipartEntity {

	public void add(String name, String value) {
		addPart(name, new StringBody(value, ContentType.create("text/plain", "UTF-8")));
	}

	public void add(String name, File file) {
		addPart(name, new FileBody(file));
	}
}
