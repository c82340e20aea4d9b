/*
 * Holds shared constants: log event codes as strings, auth kinds as ints, request codes and event
 * keys.
 */
package com.jalsarix.trafficsafe.interfaces

object LogType {
    /** 观看视频日志 */
    const val videoPlayStart = "3"
    const val videoSec = "2"
    const val videoPlayEnd = "4"
    const val videoPlayError = "11"
    const val enterVideoList = "13"
    const val outVideoList = "14"
    const val videoTimeUpload = "8"
    /** 直播日志 */
    const val liveStart = "5"
    const val liveEnd = "6"
    /** 考试日志 */
    const val examLiveStart = "9"
    const val examLiveEnd = "10"
    const val videoDocmentStudy = "12"
    /** 支付标记 **/
    const val pay = "1"
    /**
     * Auth kinds are Ints, not Strings. liveAuth and studyAuth are both 1, so their value alone
     * cannot tell them apart.
     */
    const val liveAuth = 1
    const val examAuth = 2
    const val studyAuth = 1
    const val silentPhotoAuth = 3

    /**
     * 百度活体检测
     */
    const val baiDuAuth = 4
    /**
     * Check results are strings, so they are compared as text.
     */
    const val baiDuAuthPassed = "1"
    const val baiDuAuthUnPass = "0"
    const val baiDuCancel = "-1"
    const val appIdChoose = "appIdChoose"


    /**
     * 实名认证
     */
    const val realAuth = 0

    /**
     * 照片权限请求码
     */
    const val PHOTO_AUTH_REQUEST_CODE = 100;
    /**
     * Request codes 100, 1100 and 1001 differ, which lets activity results be routed by code.
     */
    const val BAIDU_AUTH_REQUEST_CODE = 1100;
    /**
     * 文件开始预览
     */
    const val GO_File_VIEW = 1001;

    /**
     * photoAuth has the same value, 2, as examAuth.
     */
    const val photoAuth = 2

    const val refreshMessageCount= "refreshMessageCount"

    const val refreshHome= "refreshHome"
}
