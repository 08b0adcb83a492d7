/*
 * Has no methods beyond the constructor; it only inherits BaseApi's state and requests.
 */
package com.huaban.api;

public class SearchApi extends BaseApi {

	public SearchApi() {
	}
}
