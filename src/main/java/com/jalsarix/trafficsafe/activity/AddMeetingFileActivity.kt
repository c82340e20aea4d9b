/*
 * Lets the user pick a document or MP4 file, uploads it to object storage through OssService, then
 * registers the uploaded file with a minimum viewing time and hands its details back to the
 * calling screen. At start, initOSS fetches temporary storage credentials and builds ossService
 * along with a progress callback. Picking a file goes through onActivityResult, which checks the
 * file and starts the upload at once. When the upload finishes, the callback sets fileUrl. The
 * upload button then checks fileUrl and the duration field and calls fileUpload. Because
 * ossService stays null until the credential request succeeds, a file picked before then is not
 * uploaded.
 */
package com.jalsarix.trafficsafe.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.daimajia.numberprogressbar.NumberProgressBar
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.FileUploadEntity
import com.jalsarix.trafficsafe.entity.OssTokenEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.FileUtils
import com.jalsarix.trafficsafe.utils.OssService

import java.io.File

class AddMeetingFileActivity : BaseActivity() {
    /**
     * Stays null until the credential request succeeds, so every call made through ?. before then
     * does nothing.
     */
    var ossService: OssService? = null
    /**
     * Holds the host joined with the object name returned by a finished upload, and the delete
     * button clears it. A non-empty value is the first condition the upload button checks.
     */
    var fileUrl: String? = null
    /**
     * Together these six MIME types form the chooser filter passed through EXTRA_MIME_TYPES.
     */
    private val DOC = "application/msword"
    private val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
    private val PPT = "application/vnd.ms-powerpoint"
    private val PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    private val PDF = "application/pdf"
    private val MP4 = "video/mp4"

    override fun initViews() {
        setContentView(R.layout.activity_add_meeting_file)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "会议文件"

        // Runs after setContentView, because the callbacks it installs look up views in this
        // layout.
        initOSS()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.iv_back->{
                finish()
            }

            // Puts the screen back to its empty state and clears fileUrl, so the upload button
            // refuses again. The duration field is left as it is.
            R.id.iv_select_delete->{
                fileUrl = null
                val tvFileName = findViewById<EditText>(R.id.tv_file_name)
                tvFileName.setText("")
                val tvCountInfo = findViewById<TextView>(R.id.tv_count_info)
                tvCountInfo.text="请选择文件上传"
                val ivSelectDelete = findViewById<ImageButton>(R.id.iv_select_delete)
                ivSelectDelete.visibility= View.GONE
                val ivSelectFile = findViewById<ImageView>(R.id.iv_select_file)
                ivSelectFile.setImageResource(R.mipmap.meeting_new_select2_icon)
                val tvUpload = findViewById<TextView>(R.id.tv_upload)
                tvUpload.setBackgroundResource(R.drawable.gray_bottom_button_bg)
            }

            R.id.iv_select_file->{
               showFileChooser()
            }

            // The checks run in order: an uploaded file, a non-empty duration, then a duration of
            // at least one minute. For example, entering "0" stops at the third check.
            R.id.tv_upload->{
                if (fileUrl.isNullOrEmpty()){
                    showMessage("请选择文件上传")
                    return
                }

                val  tvFileDuration = findViewById<EditText>(R.id.tv_file_duration)
                if (tvFileDuration.text.isEmpty()){
                    showMessage("请输入最低观看时长")
                    return
                }

                val  time = tvFileDuration.text.toString()
                if (time.toInt()<1){
                    showMessage("最低时长不得低于1分钟")
                    return
                }

                fileUpload()
            }
        }
    }

    /**
     * oss初始化
     */
    private fun initOSS() {
        // Both the success and error paths dismiss this dialog once the credential request
        // returns.
        showProgessDialog(true)

        Api.getOSStoken(object :Cback<OssTokenEntity>{
            override fun onErr(errCode: String, errorDesc: String) {
                dialogCancelOnThread()
            }

            override fun onSuccess(data: OssTokenEntity) {
                dialogCancelOnThread()
                val bean = data.getData()
                // Built from the endpoint, the bucket and the temporary credentials in the
                // response. initOSSClient must run before beginUpload can be used.
                ossService = OssService(
                    getContext(),
                    bean.endpoint,
                    bean.bucket,
                    bean.ossStsToken.accessKeyId,  //云端获取
                    bean.ossStsToken.accessKeySecret, bean.ossStsToken.securityToken
                )
                ossService?.initOSSClient()
                Log.v("upload:", "初始化完成")
                CommonUtils.uploadLog("12", "初始化完成", bean.ossStsToken.accessKeyId)

                // This callback is the only place that turns a finished upload into a fileUrl and
                // the ready state of the screen.
                ossService?.progressCallback = object :
                    OssService.ProgressCallback {
                    override fun onSuccess(data: String?) {
                        runOnUiThread {
                            // Joins the host from the credential response with the name reported
                            // by the upload, so host "h" and name "n" give "h/n".
                            fileUrl= bean.host + "/" + data
                            val numberProgressBar = findViewById<NumberProgressBar>(R.id.number_progress_bar)
                            numberProgressBar.visibility=View.GONE

                            val tvCountInfo = findViewById<TextView>(R.id.tv_count_info)
                            tvCountInfo.setText("有1个文件")

                            val ivSelectDelete = findViewById<ImageButton>(R.id.iv_select_delete)
                            ivSelectDelete.visibility=View.VISIBLE

                            val tvUpload = findViewById<TextView>(R.id.tv_upload)
                            tvUpload.setBackgroundResource(R.drawable.stroke_account_login)

                            Log.v("upload:", bean.host + "/" + data)
                        }
                    }

                    override fun onErr(errCode: String?, errorDesc: String?) {
                        showMessage(errorDesc ?: "oss上传失败")
                    }

                    // The progress bar is shown on the first progress report and hidden again in
                    // onSuccess.
                    override fun onProgressCallback(progress: Int) {
                        runOnUiThread {
                            Log.v("upload:", progress.toString())
                            val numberProgressBar = findViewById<NumberProgressBar>(R.id.number_progress_bar)
                            numberProgressBar.visibility=View.VISIBLE
                            numberProgressBar.progress=progress

                        }

                    }
                }

            }

        })

    }

    /**
     * 选择文件
     */
    private fun showFileChooser() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            //文件类型
            val mimeTypes = arrayOf(
                DOC,
                DOCX,
                PDF,
                PPT,
                PPTX,
                MP4
            )
            intent.setType("*/*")
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 1)
        } catch (ex: ActivityNotFoundException) {
            showMessage("请安装文件管理器")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request 1 is handled here. Every other result goes straight
        // to super.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return
            }
            var uri = data.data ?: return


            var path:String ?= null

            // A file-scheme URI already carries a usable path. Other URIs are resolved by
            // FileUtils, with getPath used above KitKat and getRealPathFromURI otherwise. If the
            // path comes back null, nothing further happens.
            if (ContentResolver.SCHEME_FILE.equals(uri.scheme, true))
            {
                path = uri.path ?: return
            }

            else
                path = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    FileUtils.getPath(this, uri)
                } else {
                    FileUtils.getRealPathFromURI(this, uri)
                }

            path?.let{

                Log.v("+++++path", path)
                val file = File(path)
                if(file.exists()) {

                    // A fileType result of -1 marks the name as unsupported. The same value is
                    // later used as the image model for the icon.
                    if (FileUtils.fileType(file.name)==-1){
                        showMessage("文件类型不支持，请重选选择")
                        return
                    }

                    //如果是视频，获取时长
                    if (FileUtils.getFileExtension(file.name)=="mp4"){

                        // The duration metadata is in milliseconds, and integer division truncates
                        // it. For example, 119999 ms becomes 119 s and then 1 minute, which is
                        // written into the duration field. Anything under 60000 ms gives 0 minutes
                        // and is rejected. If the metadata is missing, the field is left as it is.
                        val mmr = MediaMetadataRetriever()
                        mmr.setDataSource(path)
                        val  duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        mmr.release()

                        if (!TextUtils.isEmpty(duration)){
                            val  seconds = duration!!.toLong()/1000
                            val  minutes = seconds/60
                            if (minutes<1){
                                showMessage("视频时长不得低于1分钟")
                                return
                            }
                            val  tvFileDuration = findViewById<EditText>(R.id.tv_file_duration)
                            tvFileDuration.setText(minutes.toString())
                        }

                    }
                    // 按文件类型显示图标
                    val ivSelectFile = findViewById<ImageView>(R.id.iv_select_file)
                    // Glide loads the fileType value as the image model. If that fails to load,
                    // the upload_unknown icon is shown instead.
                    Glide.with(getContext()).load(FileUtils.fileType(file.name)).error(R.mipmap.upload_unknown)
                        .into(ivSelectFile)

                    val tvFileName = findViewById<EditText>(R.id.tv_file_name)
                    tvFileName.setText(file.name)
                    // The upload starts as soon as a valid file is picked. Its progress and result
                    // arrive through progressCallback, not through this call.
                    ossService?.beginUpload(file.name, path)
                } else {
                    showMessage("文件不存在")
                }
            }

        }
        // super is called for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sends the duration field and fileUrl to Api.beforeUpload. On success it returns fileId,
     * fileName, the extension and the duration to the caller through setResult and closes the
     * screen. On error it shows the server's message. Both paths dismiss the dialog on the UI
     * thread.
     */
    private fun fileUpload(){
        val durationMin = findViewById<EditText>(R.id.tv_file_duration).text.toString()
        fileUrl?.let{
            Api.beforeUpload(durationMin,fileUrl!!, object :Cback<FileUploadEntity>{
                override fun onSuccess(data: FileUploadEntity) {
                    runOnUiThread {
                        dialogCancel()
                        Log.v("+++++fileUrl", fileUrl!!)
                        showMessage("文件上传成功")
                        val intent = Intent()
                        intent.putExtra("fileId",data.getData().fileId)
                        intent.putExtra("fileName",data.getData().fileName)
                        // The extension is taken from the uploaded URL, not from the local file.
                        intent.putExtra("fileExtension",FileUtils.getFileExtension(fileUrl!!))
                        val  tvFileDuration = findViewById<EditText>(R.id.tv_file_duration)
                        intent.putExtra("duration",tvFileDuration.text.toString())
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    }
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    runOnUiThread {
                        dialogCancel()
                        showErrMsg(errCode,errorDesc)
                    }
                }
            })
        }
    }

}
