// Stand-in for the Tencent (QQ) open SDK: a request made with no network.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
