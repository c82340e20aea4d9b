/*
 * Walks AddMeetingFileActivity through each refusal it toasts, in order. Files written to the
 * screen's cache dir are handed back as picker results. The chosen file is checked first: missing,
 * an unsupported type, or a video under a minute. The upload button is checked next: no file, no
 * minimum duration, or one below a minute. Deleting the upload sends the screen back to asking for
 * a file.
 */
package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The meeting file screen: what it refuses before and after the upload. */
@RunWith(RobolectricTestRunner::class)
class AddMeetingFileActivityTest {

    @Test
    fun fileChecks() {
        TestBackend.login("13800000001")
        val screen = Robolectric.buildActivity(AddMeetingFileActivity::class.java).setup().get()
        TestBackend.until { screen.ossService != null }
        fun tap(id: Int) = screen.findViewById<View>(id).performClick()
        fun choose(file: File) {
            tap(R.id.iv_select_file)
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        fun toast() = ShadowToast.getTextOfLatestToast()

        tap(R.id.tv_upload)
        assertEquals("请选择文件上传", toast())
        choose(File(screen.cacheDir, "gone.pdf"))
        assertEquals("文件不存在", toast())
        choose(File(screen.cacheDir, "notes.txt").apply { writeText("notes") })
        assertEquals("文件类型不支持，请重选选择", toast())
        val clip = File(screen.cacheDir, "clip.mp4").apply { writeText("mp4") }
        // Robolectric reports this path's duration as 59999 ms, one millisecond under a minute, so
        // the video is refused on length.
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "59999")
        choose(clip)
        assertEquals("视频时长不得低于1分钟", toast())

        choose(File(screen.cacheDir, "rules.docx").apply { writeText("docx") })
        TestBackend.until { screen.findViewById<TextView>(R.id.tv_count_info).text.toString() == "有1个文件" }
        tap(R.id.tv_upload)
        assertEquals("请输入最低观看时长", toast())
        screen.findViewById<EditText>(R.id.tv_file_duration).setText("0")
        tap(R.id.tv_upload)
        assertEquals("最低时长不得低于1分钟", toast())
        // Once deleted, a valid duration of 3 no longer helps, because the file check comes first.
        tap(R.id.iv_select_delete) // the upload is dropped: it must be chosen again
        screen.findViewById<EditText>(R.id.tv_file_duration).setText("3")
        tap(R.id.tv_upload)
        assertEquals("请选择文件上传", toast())

        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent; the screen shows a toast for this.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // no app to pick files with
        tap(R.id.iv_select_file)
        assertEquals("请安装文件管理器", toast())
    }
}
