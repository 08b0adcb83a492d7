// Stand-in for the Tencent (QQ) open SDK: a failed login.
package com.tencent.tauth;

public class UiError {
}
