/*
 * Opens KaoSiXuZhiActivity for study 104 as a seeded user and runs StudyAuthUtils.chooseAuthMethod
 * for one face-check mode. The callback that ends the check becomes a string such as "success 1".
 * check returns null when the mode starts another activity instead of calling back, so mode 4 is
 * finished by building the liveness activity by hand. The system property rpsdk.result sets what
 * the real-person SDK answers, and the @After method clears it so that later tests get a passing
 * face.
 */
package com.jalsarix.trafficsafe.utils

import android.content.Intent
import com.jalsarix.trafficsafe.TestBackend
import com.jalsarix.trafficsafe.activity.KaoSiXuZhiActivity
import com.jalsarix.trafficsafe.baidu.OfflineFaceLivenessActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The four face checks of StudyAuthUtils, run from the exam notice of the seed's study 104. */
@RunWith(RobolectricTestRunner::class)
class StudyAuthUtilsTest {

    /**
     * Written by the callback and polled by TestBackend.until, and reset at the start of each
     * check so that an earlier mode's answer is not read again.
     */
    private var result: String? = null
    private lateinit var host: KaoSiXuZhiActivity

    @After
    fun passingFaces() {
        System.clearProperty("rpsdk.result")
    }

    private fun check(mode: Int): String? {
        result = null
        TestBackend.login("13800000001")
        val notice = Intent().putExtra("type", "1").putExtra("studyId", "104").putExtra("postId", "4")
        host = Robolectric.buildActivity(KaoSiXuZhiActivity::class.java, notice).setup().get()
        StudyAuthUtils(host, "104", mode).apply {
            setAuthCallBack(object : StudyAuthUtils.AuthCallBack {
                override fun authSuccess(authMode: Int) { result = "success $authMode" }
                override fun authError(authMode: Int) { result = "error $authMode" }
                override fun authFailed(authMode: Int, url: String, message: String) { result = "failed $authMode $message" }
                override fun authCancel(authMode: Int) { result = "cancel $authMode" }
            }, "face$mode")
            chooseAuthMethod(mode, 1, "0", "考试开始前需要认证", null)
        }
        // Stops waiting on either a callback or a started activity, and peek leaves the intent in
        // the queue for the test to take later.
        TestBackend.until { result != null || shadowOf(host).peekNextStartedActivity() != null }
        return result
    }

    private fun state() = TestBackend.start().state()

    /**
     * Counts the pictures stored for study 104 in the backend state, where a study with no
     * pictures array counts as 0.
     */
    private fun pictures() = state().getAsJsonArray("studies").map { it.asJsonObject }.first { it["studyId"].asString == "104" }
        .getAsJsonArray("pictures")?.size() ?: 0

    @Test
    fun eachModeReachesItsCheck() {
        TestBackend.start()
        val before = pictures()
        assertEquals("success 1", check(1)) // living token, RPSDK, study/picture
        assertEquals("success 2", check(2)) // camera photo, study/compare-faces
        // Modes 1 and 2 each store one picture, so the count grows by exactly two.
        assertEquals(before + 2, pictures())
        // Robolectric's camera hands over an empty picture, which exam/silent-pictures refuses
        assertEquals("failed 3 图片数据无效，请重新拍摄", check(3))
        // baidu/access-token, then the liveness screen, whose licence the face SDK stand-in refuses
        assertNull(check(4))
        val liveness = shadowOf(host).nextStartedActivity
        assertEquals(OfflineFaceLivenessActivity::class.java.name, liveness.component!!.className)
        Robolectric.buildActivity(OfflineFaceLivenessActivity::class.java, liveness).setup()
        TestBackend.until { result != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("人脸识别授权失败"))
        assertEquals("failed 4 人脸认证不通过", result)
    }

    @Test
    fun aFailedLivingCheckIsReportedAndACancelledOneIsNot() {
        TestBackend.start()
        System.setProperty("rpsdk.result", "AUDIT_FAIL 3")
        // The current size is kept so that the test reads only the verifications added after this
        // point.
        val before = state().getAsJsonArray("verifications").size()
        assertEquals("failed 1 人脸认证不通过", check(1))
        val ours = { state().getAsJsonArray("verifications").drop(before).map { it.asJsonObject } }
        // The report reaches the backend asynchronously, so the test polls for a record with code
        // 3 before reading its fields.
        TestBackend.until { ours().any { it["code"]?.asString == "3" } }
        val reported = ours().last { it["code"]?.asString == "3" }
        assertEquals(listOf("1", "face", "fail", "104"), listOf("userId", "kind", "result", "studyId").map { reported[it].asString })
        // With AUDIT_NOT the check ends in authCancel rather than authFailed.
        System.setProperty("rpsdk.result", "AUDIT_NOT -1")
        assertEquals("cancel 1", check(1))
    }
}
