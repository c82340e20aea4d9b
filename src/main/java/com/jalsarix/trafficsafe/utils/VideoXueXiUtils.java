/*
 * Static helpers for a video-study screen: window setup and an entry log, a spinning loading
 * indicator, play/pause toggling for an AliyunVodPlayer, opening the courseware viewer, reporting
 * a courseware page, and reacting to the server's reply after study progress is uploaded.
 * startAnim and endAnim share the static animation field, so endAnim only swaps the loading image
 * for the controls once startAnim has run in this process. startAnim, endAnim and pauseOrPlay post
 * their work through runOnUiThread, so they can be called from player or network threads.
 * uploadShowToast posts nothing and runs on the caller's thread.
 */
package com.jalsarix.trafficsafe.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.activity.FileViewActivity;
import com.jalsarix.trafficsafe.activity.ZaiXianKaoSiActivity;
import com.jalsarix.trafficsafe.dialog.ComTwoToastDialog;
import com.jalsarix.trafficsafe.dialog.SingleToastDialog;
import com.jalsarix.trafficsafe.entity.BaseEntity;
import com.jalsarix.trafficsafe.entity.OutLineEntity;
import com.jalsarix.trafficsafe.entity.UploadStudyEntity;
import com.jalsarix.trafficsafe.interfaces.Cback;
import com.jalsarix.trafficsafe.interfaces.ResponseListener;
import com.jalsarix.trafficsafe.net.Api;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VideoXueXiUtils {

    /**
     * Replaced by each startAnim call and cancelled by endAnim; it stays null until the first
     * startAnim.
     */
    private static RotateAnimation animation;

    /**
     * 沉浸式模式
     * 和状态栏同一个颜色
     * @param studyId
     */
    public static void setWindowImmersive(Activity activity,String studyId) {
        // Below Lollipop the window is left unchanged, but the entry log below is still sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            Window window = activity.getWindow();
            // Clearing the translucent flags and asking for system-bar backgrounds is what lets
            // setStatusBarColor take effect; the layout flags let content draw beneath the now
            // transparent status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Log category "13" records entry into the study list together with the studyId.
        CommonUtils.INSTANCE.uploadLog("13","studyId ="+studyId,"进入视频学习列表");
    }

    /**
     * 开始视频播放画面旋转动画
     */
    public static void startAnim(Activity activity,View loadingImg,View layout_control){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingImg.setVisibility(View.VISIBLE);
                layout_control.setVisibility(View.GONE);
                // A pivot at 0.5 of the view's own width and height spins it about its centre, one
                // full turn every 1000 ms at constant speed.
                animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(1000);
                // It repeats forever, so only endAnim stops it.
                animation.setRepeatCount(RotateAnimation.INFINITE);
                animation.setInterpolator(new LinearInterpolator());
                loadingImg.setAnimation(animation);
                animation.startNow();
            }
        });
    }

    /**
     * 旋转动画结束
     * @param isAuthSuccess
     */
    public static void endAnim(Activity activity, View loadingImg, View layout_control,boolean isAuthSuccess,View textProgress){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no animation was ever started, this block is skipped and the loading image
                // and controls keep their current visibility.
                if(animation!=null){
                    animation.cancel();
                    loadingImg.clearAnimation();
                    loadingImg.setVisibility(View.GONE);
                    //鉴权成功结束动画之后显示控制器
                    if (isAuthSuccess) {
                        layout_control.setVisibility(View.VISIBLE);
                    }else{
                        layout_control.setVisibility(View.GONE);
                    }
                }
                // Hidden in every case, whether or not an animation existed.
                textProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 统计课件页数
     * @param courseId
     * @param studyId
     * @param page
     */
    public static void getStudyPicture(String token,String courseId,String studyId,int page){
        // Both callbacks are empty, so the page report is sent and its result or error is dropped.
        Api.INSTANCE.getStudyPicture(courseId, studyId, page,token,new Cback<BaseEntity>() {
            @Override
            public void onSuccess(@NotNull BaseEntity data) {

            }

            @Override
            public void onErr(@NotNull String errCode, @Nullable String errorDesc) {

            }
        });
    }

    /**
     * 跳转到课件
     * @param outlineList
     */
    public static void go2FileActivity(Activity activity,OutLineEntity.DataBean data,OutLineEntity.DataBean.OutlineListBean.CoursewareListBean outlineList,String studyId){
        // Request code 1001 identifies this launch in the caller's onActivityResult; "begin" and
        // "end" are true only when the study rule's start or end control has enabled equal to 1.
        activity.startActivityForResult(new Intent(activity, FileViewActivity.class)
                .putExtra("complete",outlineList.isCoursewareComplete())
                .putExtra("begin",data.getStudyRule().getAuth().getControl().getStart().getEnabled()==1)
                .putExtra("end",data.getStudyRule().getAuth().getControl().getEnd().getEnabled()==1)
                .putExtra("duration",outlineList.getDuration())
                .putExtra("studyId",studyId)
                .putExtra("serviceProvider",data.getStudyRule().getServiceProvider())
                .putExtra("courseId",outlineList.getCoursewareId()),1001);
    }

    /**
     * 播放或暂停
     * @param isEnable
     * @param aliyunVodPlayer
     */
    public static void pauseOrPlay(Activity activity,boolean isEnable,AliyunVodPlayer aliyunVodPlayer,Button bt_pause){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (aliyunVodPlayer != null) {
                    // Only the Paused state resumes; every other state goes to the pause branch.
                    // The button shows the play image while playing and the pause image while
                    // paused.
                    if (aliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused) {
                        //点击暂停-》显示为播放按钮-》点击播放-》播放准备完成
                        bt_pause.setBackgroundResource(R.mipmap.videoplayer_play);
                        aliyunVodPlayer.start();
                        CommonUtils.INSTANCE.uploadLog("3","视频播放暂停之后，继续播放了...","视频播放");
                    } else {
                        //开始播放-》显示为暂停按钮-》点击暂停-》暂停准备完成
                        aliyunVodPlayer.pause();
                        bt_pause.setBackgroundResource(R.mipmap.videoplayer_pause);
                        CommonUtils.INSTANCE.uploadLog("3","视频暂停中...","视频播放");
                    }
                }

                // Applied even when the player is null, so the enabled state is always set.
                bt_pause.setEnabled(isEnable);
            }
        });
    }

    /**
     * 上传之会有返回，然后状态弹窗
     * @param activity
     */
    public static void uploadShowToast(AppCompatActivity activity, UploadStudyEntity.DataBean dataBean,AliyunVodPlayer vodPlayer,Button bt_pause){
        // Status 1 pauses playback and locks the button before a one-button notice, 2 shows the
        // notice only, and 3 offers the exam; any other value does nothing.
        int status = dataBean.getStatus();
        String msg = dataBean.getMsg();
        try{
            if(status==1||status==2){
                //弹窗
                if(status==1){
                    if(vodPlayer!=null){
                        vodPlayer.pause();
                    }
                    bt_pause.setBackgroundResource(R.mipmap.videoplayer_pause);
                    // With the button disabled the user cannot resume while the notice is up; a
                    // later pauseOrPlay call with true enables it again.
                    bt_pause.setEnabled(false);
                }
                SingleToastDialog singleToastDialog = SingleToastDialog.Companion.newInstance(msg,"我知道了");
                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state; the commit is only scheduled, so the listener set next is in place before
                // the dialog can answer.
                activity.getSupportFragmentManager().beginTransaction().add(singleToastDialog,"tag").commitAllowingStateLoss();
                singleToastDialog.setRsp(new ResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean data) {
                        // Any answer closes the study activity.
                        activity.finish();
                    }
                });
            }else if(status==3){
                //跳转到考试
                ComTwoToastDialog comTwoToastDialog = ComTwoToastDialog.Companion.newInstance(msg, "马上考试", "以后再说");
                activity.getSupportFragmentManager().beginTransaction().add(comTwoToastDialog,"tag").commitAllowingStateLoss();
                comTwoToastDialog.setRsp(new ResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean data) {
                        // Only a true answer opens the exam screen with type "1"; the study
                        // activity finishes either way.
                        if(data)
                        activity.startActivity(new Intent(activity, ZaiXianKaoSiActivity.class).putExtra("type","1"));
                        activity.finish();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
