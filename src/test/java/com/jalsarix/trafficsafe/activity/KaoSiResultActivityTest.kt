package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** X8: the result pages LiveExaminationActivity opens, for a fail and for a pass. */
@RunWith(RobolectricTestRunner::class)
class KaoSiResultActivityTest {

    private fun result(type: String, sign: String) = Intent().putExtra("type", type).putExtra("score", "40").putExtra("time", "12")
        .putExtra("name", "安全管理人员面授培训").putExtra("sign", sign).putExtra("description", "恭喜您通过考试").putExtra("studyId", "104")

    private fun <A : Activity> tap(cls: Class<A>, intent: Intent, button: Int): Intent {
        val page = Robolectric.buildActivity(cls, intent).setup().get()
        page.findViewById<View>(button).performClick()
        assertTrue(page.isFinishing)
        return shadowOf(page).nextStartedActivity
    }

    @Test
    fun failShowsTheScoreAndOffersRetakeOrHome() {
        val fail = Robolectric.buildActivity(KaoSiResultActivity::class.java, result("1", "0")).setup().get()
        assertTrue(TestBackend.texts(fail.window.decorView).containsAll(listOf("正式考试结果", "40", "考试科目:安全管理人员面授培训", "用时12分钟")))
        val retake = tap(KaoSiResultActivity::class.java, result("1", "0"), R.id.tv_one_more)
        assertEquals(listOf(ZaiXianKaoSiActivity::class.java.name, "1"), listOf(retake.component!!.className, retake.getStringExtra("type")))
        assertEquals(MainActivity::class.java.name, tap(KaoSiResultActivity::class.java, result("0", "0"), R.id.tv_result_home).component!!.className)
    }

    @Test
    fun passGoesToTheSignatureWhenOneIsAskedForElseHome() {
        val pass = Robolectric.buildActivity(KaoSiResultPassActivity::class.java, result("1", "1")).setup().get()
        assertTrue(TestBackend.texts(pass.window.decorView).containsAll(listOf("正式考试结果", "恭喜您通过考试", "签名确认")))
        val sign = tap(KaoSiResultPassActivity::class.java, result("1", "1"), R.id.tv_result_home)
        assertEquals(listOf(SignPadActivity::class.java.name, "examSign", "104"),
            listOf(sign.component!!.className, sign.getStringExtra("method"), sign.getStringExtra("studyId")))

        val mock = Robolectric.buildActivity(KaoSiResultPassActivity::class.java, result("0", "0")).setup().get()
        assertFalse(TestBackend.texts(mock.window.decorView).contains("恭喜您通过考试"))
        assertEquals(MainActivity::class.java.name, tap(KaoSiResultPassActivity::class.java, result("0", "0"), R.id.tv_result_home).component!!.className)
    }
}
