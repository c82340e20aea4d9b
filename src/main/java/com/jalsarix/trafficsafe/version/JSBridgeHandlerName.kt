/*
 * String constants naming JS bridge handlers, each holding a value identical to its own name.
 * Because the value is the name, renaming a constant changes the string that both sides must
 * match.
 */
package com.jalsarix.trafficsafe.version

object JSBridgeHandlerName {

    const val authResult = "authResult"
    const val openBaiDuAuth = "openBaiDuAuth"
    const val openAuthIndex = "openAuthIndex"
    const val openCamera = "openCamera"
    const val openCameraOrAlbum = "openCameraOrAlbum"
    const val openBaiduRealPeople = "openBaiduRealPeople"
    const val openHome = "openHome"
    const val openLoginPage = "openLoginPage"
    const val openCallPhone = "openCallPhone"
    const val openStudyCenter = "openStudyCenter"
    const val openBindingCompany = "openBindingCompany"
    const val openCourseList = "openCourseList"
    const val openPublicPage = "openPublicPage"
    const val payResultRefreshStudy = "payResultRefreshStudy"
    const val openPlatform = "openPlatform"
}
