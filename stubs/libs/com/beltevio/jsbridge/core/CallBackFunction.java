// Stand-in for the JS bridge core's answer to the page (com.beltevio.jsbridge.core.CallBackFunction).
package com.beltevio.jsbridge.core;

public interface CallBackFunction {
    void onCallBack(String data);
}
