// Stand-in for Baidu's face liveness SDK entry point (com.baidu.idl.face.platform.FaceSDKManager),
// shipped by Baidu with a console licence file and not on any Maven registry. The licence check stays
// in force: initialize() always refuses through initFailure, so no face capture ever starts.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {

    private static FaceSDKManager instance;
    private FaceConfig faceConfig = new FaceConfig();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    public void initialize(Context context, String licenseID, String licenseFileName, IInitCallback callback) {
        callback.initFailure(-1, "license refused: " + licenseFileName);
    }
}
