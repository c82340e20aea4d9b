// Stand-in for the JS bridge core's handler (com.beltevio.jsbridge.core.BridgeHandler): one JavaScript-
// callable action, registered by name with Bridge.registerHandler.
package com.beltevio.jsbridge.core;

import android.content.Context;

public abstract class BridgeHandler {

    public BridgeHandler() {
    }

    public abstract void handler(Context context, String data, CallBackFunction function);
}
