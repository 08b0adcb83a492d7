// Stand-in for the Baidu mobile statistics SDK: its own class d, as the app calls it. a(Context) and
// b(Context) are page resume / pause; a(String), b(int), a(int) set it up. All do nothing.
package com.baidu.mobstat;

import android.content.Context;

public class d {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void a(String value) {
	}

	public static void b(int value) {
	}

	public static void a(int value) {
	}
}
