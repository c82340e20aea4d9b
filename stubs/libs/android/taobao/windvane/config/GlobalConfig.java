// Stand-in for the WindVane GlobalConfig that ships inside Alibaba's real-person verification SDK
// (android.taobao.windvane.config.GlobalConfig): the application context, set when RPSDK is initialised.
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {

    public static Context context;
}
