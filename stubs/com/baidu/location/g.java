// Stand-in for the Baidu location SDK's class g: only the type of an unused field in LoginOKActivity.
package com.baidu.location;

public class g {
}
