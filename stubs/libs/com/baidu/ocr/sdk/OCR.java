// Stand-in for Baidu's cloud OCR client (com.baidu.ocr.sdk.OCR), shipped by Baidu as a zip and not on
// any Maven registry. Nothing is sent anywhere: the key pair gets a local token, the licence-file route
// is refused, and ID cards are "read" as a fixed placeholder result. Answers arrive on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    private static OCR instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AccessToken accessToken;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        accessToken = new AccessToken("stand-in-token");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(accessToken);
            }
        });
    }

    /** The licence-file route: the licence is never accepted. */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("license refused"));
            }
        });
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** Licence for on-device quality control: none. */
    public String getLicense() {
        return "";
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null) {
                    listener.onError(new OCRError("no access token"));
                } else {
                    listener.onResult(new IDCardResult());
                }
            }
        });
    }
}
