/*
 * Lists a study's chapters and coursewares in an expandable list and plays the chosen video with
 * the Aliyun VOD player, under the study rules returned with the outline. Control runs from
 * getOutLine to setDataList, then to selectFileOrVideo on a pick. From there it goes through
 * playVerification, checkStartFaceComparing and an optional openAuth, then authSuccess, getVideos,
 * setVideos and prepareAsync, and finally onPrepared. onPrepared starts playback and a one-second
 * MyTimerTask that drives periodic uploads, mid-play face checks and accumulated-time counting;
 * onCompletion triggers an end check or a final upload. playCurrentType (1 start, 2 playing, 3
 * finished) is shared state: openAuth uses it to pick the start, middle or end rule, authSuccess
 * uses it to pick the next step, and every upload sends it. savedPosition and starPosition are
 * written both by the timer thread and by UI-thread code.
 */
package com.jalsarix.trafficsafe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.adapter.MyExpandableListAdapter;
import com.jalsarix.trafficsafe.base.BaseActivity;
import com.jalsarix.trafficsafe.dialog.ComTimerToastDialog;
import com.jalsarix.trafficsafe.dialog.ComToastDialog;
import com.jalsarix.trafficsafe.dialog.SingleToastDialog;
import com.jalsarix.trafficsafe.dialog.StudyFaceResultDialog;
import com.jalsarix.trafficsafe.dialog.SubmitToastDialog;
import com.jalsarix.trafficsafe.dialog.SwitchSharpnessDialog;
import com.jalsarix.trafficsafe.entity.OutLineEntity;
import com.jalsarix.trafficsafe.entity.UploadStudyEntity;
import com.jalsarix.trafficsafe.entity.VideoTokenEntity;
import com.jalsarix.trafficsafe.interfaces.Cback;
import com.jalsarix.trafficsafe.interfaces.LogType;
import com.jalsarix.trafficsafe.interfaces.ResponseListener;
import com.jalsarix.trafficsafe.interfaces.ResponseSharpnessListener;
import com.jalsarix.trafficsafe.net.Api;
import com.jalsarix.trafficsafe.utils.CommonUtils;
import com.jalsarix.trafficsafe.utils.StudyAuthUtils;
import com.jalsarix.trafficsafe.utils.UnicornManager;
import com.jalsarix.trafficsafe.utils.Utils;
import com.jalsarix.trafficsafe.utils.VideoXueXiUtils;
import com.jalsarix.trafficsafe.version.activity.EvaluateActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放
 */
public class VideoXueXiListActivity extends BaseActivity implements
        ExpandableListView.OnChildClickListener,
        SeekBar.OnSeekBarChangeListener,
        StudyAuthUtils.AuthCallBack, IAliyunVodPlayer.OnPreparedListener, IAliyunVodPlayer.OnCompletionListener,
        IAliyunVodPlayer.OnErrorListener, IAliyunVodPlayer.OnRePlayListener {

    /**
     * Render target for the player; initPlayer attaches its holder and reattaches or detaches the
     * surface as it is created or destroyed.
     */
    private SurfaceView video_player_surface;
    private RelativeLayout rLayout_video;

    /**
     * Measured in setWindow: screenW becomes the video height in landscape and screenH / 3 the
     * height in portrait.
     */
    private int screenW = 0, screenH;
    private SeekBar seekBar;
    private Button bt_pause, bt_maxsize, bt_minimize;
    private ExpandableListView expandableListView;
    private TextView tv_totalProgress, tv_currentProgress, tv_current_time,
            tv_video_studyName, tv_video_completePeriod, tv_video_completePercent, textProgress;
    private ProgressBar tv_video_progress;
    /**
     * Created in initPlayer and released in onDestroy; this activity is its prepared, completion,
     * error and replay listener.
     */
    private AliyunVodPlayer aliyunVodPlayer;
    /**
     * 进度定时器
     */
    private Timer timer = new Timer();
    /**
     * A new MyTimerTask is made on each onPrepared because a cancelled TimerTask cannot be
     * scheduled again; the single Timer above outlives these tasks until onDestroy cancels it.
     */
    private TimerTask timerTask = null;
    /**
     * 保存位置
     */
    private long savedPosition;
    /**
     * Selection flags keyed by child position only; setSelectedItem passes the group position to
     * the adapter separately.
     */
    private SparseBooleanArray selected = new SparseBooleanArray();
    private MyExpandableListAdapter commonExpandableListAdapter;
    /**
     * Child position selected last, or -1 before any selection, so its flag can be cleared on the
     * next pick.
     */
    private int old = -1;
    /**
     * Also sent as the phase of every studyUpload call.
     */
    private int playCurrentType = 1;//当前播放类型，1开始播放，2播放中，暂停，拖动 3完成
    private LinearLayout layout_control, layout_play_complete;
    private ImageView loadingImg, image_show, image_max_play;//加载,封面;
    private TextView switchSharpness;//切换清晰度
    /**
     * Static so it survives while another screen is open; the course-market button sets it and
     * onResume consumes it to reload the outline.
     */
    public static boolean refreshList = false;//刷新外出归来刷新课表


    //获取大纲返回数据
    private OutLineEntity.DataBean outLineData;
    /**
     * Start, middle and end authentication rules, set in setDataList; null until an outline with
     * data has loaded.
     */
    private OutLineEntity.DataBean.StudyRuleBean.AuthBean.ControlBean authControlBean;
    /**
     * Courseware currently selected or playing; setSelectedItem, selectFileOrVideo and the timer
     * checks all read it.
     */
    private OutLineEntity.DataBean.OutlineListBean.CoursewareListBean courserBean;
    private StudyAuthUtils studyAuthUtils;
    /**
     * Read from the launching Intent in setWindow, before initPlayer and getOutLine use it.
     */
    private String studyId;
    private String courseId;


    /**
     * Both start at 0 and hold positions in whole seconds: starPosition is where the mid-play
     * interval counts from, lastUploadPosition is where the last periodic upload happened.
     */
    private Long starPosition, lastUploadPosition = starPosition = 0L;
    /**
     * 当前累计学习时间（秒）
     */
    private long currentLearnTime;
    /**
     * Registered in setWindow and unregistered in onDestroy. currentLearnTime counts seconds of
     * accumulated-mode play. localIntervalTime counts toward intervalTime, which comes from upload
     * responses.
     */
    private NetworkChangeReceiver networkChangeReceiver;//监听网络变化广播
    /**
     * 当前拍照间隔时间
     */
    private long localIntervalTime = 0L, intervalTime = 0L;
    /**
     * Becomes a "saved" suffix once an upload succeeds with currentLearnTime at or above
     * learnValid; updateCurrentLearnTime appends it.
     */
    private String savedTimeStr = "";


    /**
     * Called by the base activity to build the screen. Order matters: views are found first,
     * setWindow reads studyId and sizes rLayout_video, and initPlayer then gives studyId to
     * StudyAuthUtils before getOutLine sends it to the server.
     */
    protected void initViews() {

        setContentView(R.layout.activity_video_xuexi_list);
        tv_current_time = findViewById(R.id.tv_current_time);
        layout_control = findViewById(R.id.layout_control);
        loadingImg = findViewById(R.id.image_progress);
        textProgress = findViewById(R.id.text_progress);
        layout_play_complete = findViewById(R.id.layout_play_complete);
        expandableListView = findViewById(R.id.listView);
        tv_video_studyName = findViewById(R.id.tv_video_studyName);
        tv_video_completePeriod = findViewById(R.id.tv_video_completePeriod);
        tv_video_completePercent = findViewById(R.id.tv_video_completePercent);
        tv_video_progress = findViewById(R.id.tv_video_progress);
        video_player_surface = findViewById(R.id.video_player_surface);
        tv_currentProgress = findViewById(R.id.tv_currentProgress);
        tv_totalProgress = findViewById(R.id.tv_totalProgress);
        rLayout_video = findViewById(R.id.rlayout_video);
        bt_pause = findViewById(R.id.bt_pause);
        bt_maxsize = findViewById(R.id.bt_maxsize);
        bt_minimize = findViewById(R.id.bt_minisize);
        seekBar = findViewById(R.id.seekBar);
        image_show = findViewById(R.id.image_show);
        image_max_play = findViewById(R.id.image_max_play);
        switchSharpness = findViewById(R.id.tv_switch_sharpness);
        setWindow();
        setAdapter();
        initPlayer();
        //这里调用大纲的接口
        getOutLine();
    }


    /**
     * Single adapter for the whole activity; setDataList refills its group and child lists in
     * place, and child clicks come back to onChildClick.
     */
    private void setAdapter() {
        commonExpandableListAdapter = new MyExpandableListAdapter(this, R.layout.item_video_xuexi_child, R.layout.item_video_xuexi_group);
        expandableListView.setAdapter(commonExpandableListAdapter);
        expandableListView.setOnChildClickListener(this);
    }

    /**
     * Rebuilds the list from a fresh outline. Both adapter lists are cleared first so a reload
     * does not append. With null data the list is emptied and nothing else changes. Otherwise the
     * study rules toggle optional UI, the groups and their children are added, and the courseware
     * flagged as playing is selected and expanded.
     */
    private void setDataList(OutLineEntity entity) {
        commonExpandableListAdapter.getChildrenData().clear();
        commonExpandableListAdapter.getGroupData().clear();
        outLineData = entity.getData();
        if (null == outLineData) {
            commonExpandableListAdapter.notifyDataSetChanged();
            return;
        }
        OutLineEntity.DataBean.CourseSupermarketBean courseSupermarketData = entity.getData().getCourseSupermarket();
        // Each rule flag shows or hides one control: comment shows the evaluate icon, backup shows
        // the back button (its value is also the seconds rewound), definition shows the sharpness
        // switch, and matchingMode 1 shows the accumulated-time line.
        OutLineEntity.DataBean.StudyRuleBean studyRuleBean = entity.getData().getStudyRule();
//显示课程超市

        if (courseSupermarketData != null) {

            // The market text is set whenever the market bean exists, even when the layout stays
            // hidden.
            if (courseSupermarketData.getIsShow() == 1) {//有课程超市
                findViewById(R.id.layoutMarket).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layoutMarket).setVisibility(View.GONE);
            }

            TextView tvMarketExplain = findViewById(R.id.tvMarketExplain);
            tvMarketExplain.setText(courseSupermarketData.getExplain());

        }
//评论
        if (studyRuleBean.getComment() > 0) {
            findViewById(R.id.ivEvaluate).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ivEvaluate).setVisibility(View.GONE);
        }
//后退
        if (studyRuleBean.getBackup() > 0) {
            findViewById(R.id.bt_back).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bt_back).setVisibility(View.GONE);
        }
//清晰度
        if (studyRuleBean.getDefinition() > 0) {
            findViewById(R.id.tv_switch_sharpness).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_switch_sharpness).setVisibility(View.GONE);
        }
//累计模式
        if (studyRuleBean.getMatchingMode() == 1) {
            findViewById(R.id.layout_current_time).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_current_time).setVisibility(View.GONE);
        }

        // Needed before any playback step, since checkStartFaceComparing, onCompletion and
        // openAuth read it.
        authControlBean = studyRuleBean.getAuth().getControl();

        tv_video_studyName.setText(outLineData.getStudyName());
        tv_video_completePeriod.setText("已完成" + outLineData.getCompletePeriod() + "课时/共" + outLineData.getTotalPeriod() + "课时");
        tv_video_completePercent.setText("完成" + outLineData.getCompletePercent() + "%");
        tv_video_progress.setProgress(outLineData.getCompletePercent());
        List<OutLineEntity.DataBean.OutlineListBean> outlineList = outLineData.getOutlineList();
        // Groups are added before the loop, so getGroupCount matches outlineList and index i is
        // valid for both.
        commonExpandableListAdapter.getGroupData().addAll(outlineList);
        for (int i = 0; i < commonExpandableListAdapter.getGroupCount(); i++) {
            List<OutLineEntity.DataBean.OutlineListBean.CoursewareListBean> coursewareList = outlineList.get(i).getCoursewareList();
            commonExpandableListAdapter.getChildrenData().add(coursewareList);
            for (int j = 0; j < coursewareList.size(); j++) {
                OutLineEntity.DataBean.OutlineListBean.CoursewareListBean bean = coursewareList.get(j);
                // Each flagged courseware overwrites courserBean, so when several are flagged the
                // last one in list order stays selected.
                if (bean.isCoursewarePlay()) {
                    courserBean = bean;
                    setSelectedItem(i, j);
                    expandableListView.expandGroup(i);
                }
            }
        }
        commonExpandableListAdapter.notifyDataSetChanged();

        //累计时长模式处理
        if (studyRuleBean.getMatchingMode() == 1) {

            // In accumulated mode, a reload after some time has been counted here (for example
            // after a finished video) starts the newly flagged courseware at once, unless the
            // study is already 100% complete.
            if (currentLearnTime > 0 && outLineData.getCompletePercent() < 100) {
                selectFileOrVideo();
            }
        }
    }


    /**
     * When sequence is 1, only a completed courseware or the one flagged as playing may be opened;
     * otherwise any child may be. It returns false in every case, so the list still handles the
     * click.
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        OutLineEntity.DataBean.OutlineListBean.CoursewareListBean bean = commonExpandableListAdapter.getChildrenData().get(groupPosition).get(childPosition);
        if (bean == null) {
            return false;
        }

        if (outLineData.getStudyRule().getStudy().getSequence() == 1) {
            if (bean.isCoursewareComplete() || bean.isCoursewarePlay()) {
                courserBean = bean;
                setSelectedItem(groupPosition, childPosition);
                selectFileOrVideo();
            } else {
                showMessage("请按课程顺序播放");
            }
        } else {
            courserBean = bean;
            setSelectedItem(groupPosition, childPosition);
            selectFileOrVideo();
        }

        return false;
    }

    /**
     * Callers must assign courserBean first, because its id becomes courseId and its file type
     * decides the controls. File type "2" hides the playback controls and the big play button, and
     * any other type shows the controls.
     */
    public void setSelectedItem(int groupPosition, int childPosition) {
        if (old != -1) {
            // Clears the previous child's flag so that only one child is marked at a time.
            selected.put(old, false);
        }
        selected.put(childPosition, true);
        old = childPosition;
        commonExpandableListAdapter.setSelected(selected, groupPosition);
        courseId = courserBean.getCoursewareId();

        if ("2".equals(courserBean.getFileType())) {
            layout_control.setVisibility(View.GONE);
            image_max_play.setVisibility(View.GONE);
        } else {
            layout_control.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing until a courseware is chosen. File type "2" opens the file viewer, and every
     * other type goes through the video start checks.
     */
    private void selectFileOrVideo() {
        if (courserBean == null) {
            return;
        }
        if ("2".equals(courserBean.getFileType())) {//文件类型
            VideoXueXiUtils.go2FileActivity(this, outLineData, courserBean, studyId);
        } else {//视频类型
            playVerification();
        }
    }

    /**
     * Resets playback before loading a new video. The old tick task is cancelled so it cannot
     * upload or authenticate for the new courseware. The player is paused and stopped, the phase
     * returns to 1, and positions return to 0 so progress comes from the server in setVideos.
     */
    private void playVerification() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        VideoXueXiUtils.pauseOrPlay(this, false, aliyunVodPlayer, bt_pause);
        image_max_play.setVisibility(View.GONE);
        image_show.setVisibility(View.GONE);
        layout_play_complete.setVisibility(View.GONE);
        aliyunVodPlayer.stop();
        playCurrentType = 1;
        savedPosition = 0;
        lastUploadPosition = 0L;
        checkStartFaceComparing();
    }

    /**
     * Sends the accumulated time with the outline request. Callbacks are posted to the UI thread.
     * On error a dialog shows the message and the activity closes once it is acknowledged.
     */
    private void getOutLine() {
        showProgessDialog(true);
        Api.INSTANCE.getOutLine(studyId, currentLearnTime, new Cback<OutLineEntity>() {
            @Override
            public void onErr(String errCode, String errorDesc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancel();
                        SingleToastDialog dialog = SingleToastDialog.Companion.newInstance(errorDesc, "我知道了");
                        getSupportFragmentManager().beginTransaction().add(dialog, "tag").commitAllowingStateLoss();
                        dialog.setRsp(new ResponseListener<Boolean>() {
                            @Override
                            public void response(Boolean aBoolean) {
                                finish();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccess(final OutLineEntity outLineEntity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancel();
                        //大纲数据
                        setDataList(outLineEntity);
                    }
                });
            }
        });
    }

    /**
     * On error only the progress dialog is dismissed. On success the dialog stays up until
     * onPrepared, or until setVideos refuses playback.
     */
    private void getVideos() {
        showProgessDialog(true);
        Api.INSTANCE.getVideos(studyId, courseId, new Cback<VideoTokenEntity>() {
            @Override
            public void onErr(String errCode, String errorDesc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancel();
                    }
                });
            }

            @Override
            public void onSuccess(final VideoTokenEntity videoTokenEntity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setVideos(videoTokenEntity.getData());
                    }
                });
            }
        });
    }

    /**
     * Server progress is in seconds and becomes milliseconds here, so a progress of 95 gives
     * savedPosition 95000. File type 1 prepares through STS credentials, and type 3 prepares a
     * plain source from the video id. Any other type prepares nothing.
     */
    private void setVideos(VideoTokenEntity.DataBean data) {
        if (data.getIsPlay() == 1) {//可以播放
            savedPosition = data.getProgress() * 1000;
            if (data.getFileType() == 1) {//安全云
                AliyunVidSts vidSts = new AliyunVidSts();
                vidSts.setVid(data.getVideoId());
                vidSts.setAcId(data.getVideoSts().getAccessKeyId());
                vidSts.setAkSceret(data.getVideoSts().getAccessKeySecret());
                vidSts.setSecurityToken(data.getVideoSts().getSecurityToken());
                aliyunVodPlayer.prepareAsync(vidSts);
            } else if (data.getFileType() == 3) {//普通URL //本地视频,不加密
                String videoId = data.getVideoId();
                AliyunLocalSource.AliyunLocalSourceBuilder sourceBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
                sourceBuilder.setSource(videoId);
                AliyunLocalSource localSource = sourceBuilder.build();
                aliyunVodPlayer.prepareAsync(localSource);
            }
        } else {
            // Refused playback: the server message is shown and confirming it closes the activity.
            dialogCancelOnThread();
            SingleToastDialog dialog = SingleToastDialog.Companion.newInstance(data.getMessage(), "我知道了");
            getSupportFragmentManager().beginTransaction().add(dialog, "tag").commitAllowingStateLoss();
            dialog.setRsp(new ResponseListener<Boolean>() {
                @Override
                public void response(Boolean aBoolean) {
                    finish();
                }
            });
        }
    }

    /**
     * Order matters: an upload goes out with the restored position, then playback starts and seeks
     * to it. The seek bar spans the full duration in milliseconds, and starPosition is the resume
     * point in seconds. For a resume at 95000 ms with a 300 s interval, the first mid-play check
     * falls at 395 s.
     */
    @Override
    public void onPrepared() {
        studyUpload();
        dialogCancel();
        VideoXueXiUtils.endAnim(this, loadingImg, layout_control, true, textProgress);
        //Prepare成功之后可以调用start方法开始播放
        aliyunVodPlayer.start();
        playCurrentType = 2;
        starPosition = savedPosition / 1000;
        tv_currentProgress.setText(Utils.msConvertToMinute((int) savedPosition));
        aliyunVodPlayer.seekTo((int) savedPosition);
        seekBar.setMax((int) aliyunVodPlayer.getDuration());
        seekBar.setProgress((int) savedPosition);
        tv_totalProgress.setText(Utils.msConvertToMinute((int) aliyunVodPlayer.getDuration()));

        bt_pause.setEnabled(true);
        bt_pause.setBackgroundResource(R.mipmap.videoplayer_play);


        // Creating the task here means ticks begin only once a video is prepared.
        timerTask = new MyTimerTask();
        // Ticks start at once and repeat every second on the Timer's own thread. The middle face
        // check and the learn-time counting are posted back to the UI thread.
        timer.schedule(timerTask, 0, 1000);

        CommonUtils.INSTANCE.uploadLog(LogType.videoPlayStart, "即将播放了...", "视频播放");
        commonExpandableListAdapter.setSelectedStatus("播放中");

        // A fresh start would report rate 0, so the position is set to 2000 ms and a second upload
        // reports rate 2.
        if (savedPosition == 0) {
            //开始播放 //第一个心跳 提交心跳时 值为0 所以在视频播放开始时 直接设置为2 ，并直接提交一次心跳
            savedPosition = 2000;
            studyUpload();
        }
    }


    /**
     * The end phase is set first so openAuth picks the end rule and studyUpload reports phase 3.
     * Already completed coursewares skip both the check and the upload.
     */
    @Override
    public void onCompletion() {
        playCurrentType = 3;
        layout_play_complete.setVisibility(View.VISIBLE);
        bt_pause.setBackgroundResource(R.mipmap.videoplayer_pause);
        if (!courserBean.isCoursewareComplete()) {
            // With end authentication enabled, the upload happens in authSuccess after the check
            // passes.
            if (authControlBean.getEnd().getEnabled() == 1) {
                openAuth("当前课程播放完成,endEnabled=1,需要认证");
            } else {
                studyUpload();
            }
        }

    }


    @Override
    public void onReplaySuccess() {
        VideoXueXiUtils.endAnim(this, loadingImg, layout_control, true, textProgress);
    }

    /**
     * Hides the controls and logs the player message so the failure can be traced on the server.
     */
    @Override
    public void onError(int what, int extra, String msg) {
        showMessage(msg);
        layout_control.setVisibility(View.GONE);
        CommonUtils.INSTANCE.uploadLog(LogType.videoPlayError, "视频播放加载异常，异常信息：" + msg, "阿里云视频加载");

    }

    /**
     * Fires for user drags and for the timer's setProgress alike, so the time label follows
     * playback as well.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        tv_currentProgress.setText(Utils.msConvertToMinute(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The seek bar is enabled only for completed coursewares or when fastForward is 1 (see
     * checkStartFaceComparing), so this seek is limited to those cases.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //拖动结束后跳转到所选进度
        aliyunVodPlayer.seekTo(seekBar.getProgress());
        tv_currentProgress.setText(Utils.msConvertToMinute(seekBar.getProgress()));
    }

    /**
     * Stops the loading animation and leaves playback as it was.
     */
    @Override
    public void authError(int authMode) {
        //认证接口错误
        VideoXueXiUtils.endAnim(this, loadingImg, layout_control, false, textProgress);
    }

    /**
     * What follows a passed check depends on the phase: at start the video is fetched, during play
     * a paused player resumes, and at the end the completion upload is sent.
     */
    @Override
    public void authSuccess(int authMode) {
        //认证成功
        if (playCurrentType == 1) {
            getVideos();
        }
        if (playCurrentType == 2) {
            VideoXueXiUtils.endAnim(this, loadingImg, layout_control, true, textProgress);
            if (aliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused) {
                VideoXueXiUtils.pauseOrPlay(this, true, aliyunVodPlayer, bt_pause);
            }
        }
        if (playCurrentType == 3) {
            VideoXueXiUtils.endAnim(this, loadingImg, layout_control, true, textProgress);
            studyUpload();
        }
    }

    /**
     * Playback is paused if it is not already. Types 2 and 3 show the result and close on confirm,
     * type 4 closes at once, and any other type leaves the video paused.
     */
    @Override
    public void authFailed(int authType, String title, String message) {
        //认证失败
        VideoXueXiUtils.endAnim(this, loadingImg, layout_control, false, textProgress);

        if (aliyunVodPlayer.getPlayerState() != IAliyunVodPlayer.PlayerState.Paused) {
            VideoXueXiUtils.pauseOrPlay(this, false, aliyunVodPlayer, bt_pause);
        }

        if (authType == 2 || authType == 3) {
            StudyFaceResultDialog studyFaceResultDialog = StudyFaceResultDialog.Companion.newInstance(title, message, "确定");
            studyFaceResultDialog.show(getSupportFragmentManager(), "认证失败弹窗");
            studyFaceResultDialog.setRsp(new ResponseListener<Boolean>() {
                @Override
                public void response(Boolean aBoolean) {
                    finish();
                }
            });
        }
        if (authType == 4) {
            finish();
        }

    }

    /**
     * Cancelling the check ends the session: the dialog closes the activity once acknowledged.
     */
    @Override
    public void authCancel(final int authMode) {
        //认证取消
        VideoXueXiUtils.endAnim(this, loadingImg, layout_control, false, textProgress);
        SingleToastDialog dialog = SingleToastDialog.Companion.newInstance("你取消了人脸对比，学习中止", "我知道了");
        getSupportFragmentManager().beginTransaction().add(dialog, "tag").commitAllowingStateLoss();
        dialog.setRsp(new ResponseListener<Boolean>() {
            @Override
            public void response(Boolean aBoolean) {
                finish();
            }
        });
    }

    /**
     * 定时拖动播放进度条
     */
    class MyTimerTask extends TimerTask {
        /**
         * Runs once per second on the Timer thread. currentTime is the position truncated to whole
         * seconds: 95999 ms gives 95. The upload and face checks use that value before
         * savedPosition is refreshed for the next upload and the bar.
         */
        @Override
        public void run() {
            long currentTime = aliyunVodPlayer.getCurrentPosition() / 1000;//当前播放时间
            checkStudyUpload(currentTime);
            checkFaceComparing(currentTime);
            savedPosition = aliyunVodPlayer.getCurrentPosition();
            seekBar.setProgress((int) savedPosition);
            // Counts accumulated-mode time; the counting itself is posted to the UI thread.
            dealCurrentLearnTime();
        }

    }

    /**
     * Decides whether a start check is needed before fetching the video. A completed courseware
     * plays at once with seeking allowed.
     */
    private void checkStartFaceComparing() {
        if (courserBean.isCoursewareComplete()) {
            seekBar.setEnabled(true);
            getVideos();
        } else {


            if (outLineData.getStudyRule().getStudy().getFastForward() == 1) {
                //可以拖动
                seekBar.setEnabled(true);
            } else {
                seekBar.setEnabled(false);
            }


            if (authControlBean.getStart().getEnabled() == 1) {
                //允许开始拍照认证
                if (courserBean.getCoursewareDuration() > 0 && outLineData.getStudyRule().getHalfway() == 0) {
                    getVideos();
                } else {
                    openAuth("当前课程进度为0,startEnabled=1,需要认证");
                }
            } else {
                getVideos();
            }
        }
    }


    /**
     * Picks the explanation and mode from the rule for the current phase, pauses playback and
     * shows the loading animation, then starts the check. When the explanation is non-empty, a
     * countdown dialog comes first.
     */
    private void openAuth(final String openReason) {
        int mode;
        String explain;
        if (playCurrentType == 1) {//开始播放
            explain = authControlBean.getStart().getExplain();
            mode = authControlBean.getStart().getMode();
        } else if (playCurrentType == 2) {//播放中
            explain = authControlBean.getMiddle().getExplain();
            mode = authControlBean.getMiddle().getMode();
        } else {//播放结束
            explain = authControlBean.getEnd().getExplain();
            mode = authControlBean.getEnd().getMode();
        }
        // In the middle phase, silent mode 3 with a null explanation keeps the video running and
        // only logs; every other case pauses.
        if (playCurrentType == 2 && (mode == 3) && explain == null) {
            CommonUtils.INSTANCE.uploadLog("5", "选择静默拍照且提示信息为NULL,不暂停视频", "");
        } else {
            VideoXueXiUtils.pauseOrPlay(this, false, aliyunVodPlayer, bt_pause);
            VideoXueXiUtils.startAnim(this, loadingImg, layout_control);
        }


        // Mode 1 becomes mode 4 when serviceProvider is 1.
        if (mode == 1 && outLineData.getStudyRule().getServiceProvider() == 1) {
            //宏建&证件照
            mode = 4;
        }
        // Captured for the dialog callback because mode may have been reassigned above.
        final int finalMode = mode;
        if (explain != null && !explain.isEmpty()) {
            int countDown = outLineData.getStudyRule().getCountDown();
            ComTimerToastDialog dialog = ComTimerToastDialog.Companion.newInstance(explain, countDown);
            dialog.show(getSupportFragmentManager(), "学习验证提示框");
            dialog.setRsp(new ResponseListener<Boolean>() {
                @Override
                public void response(Boolean aBoolean) {
                    if (aBoolean) {
                        // Only a positive answer starts the check, and playCurrentType is read at
                        // that moment, not when the dialog opened.
                        studyAuthUtils.chooseAuthMethod(finalMode, playCurrentType, courseId, openReason, textProgress);
                    }
                }
            });
        } else {
            studyAuthUtils.chooseAuthMethod(mode, playCurrentType, courseId, openReason, textProgress);
        }
    }

    /**
     * Uploads whenever the position is a multiple of uploadTime seconds. With 30, that is at 30,
     * 60, 90 and so on. The check against lastUploadPosition stops a second tick in the same
     * second, or a return to an earlier position after seeking back, from uploading again.
     * Completed coursewares and phases other than 2 never upload here.
     */
    private void checkStudyUpload(long currentTime) {
        long uploadTime = outLineData.getStudyRule().getStudy().getUploadTime();
        if (!courserBean.isCoursewareComplete() && playCurrentType == 2 && (currentTime % uploadTime == 0) && (currentTime - lastUploadPosition > 0)) {
            lastUploadPosition = currentTime;
            studyUpload();
        }
    }

    /**
     * The local intervalTime (from the study rule) shadows the field of the same name used by
     * accumulated mode.
     */
    private void checkFaceComparing(long currentTime) {
        long intervalTime = outLineData.getStudyRule().getIntervalTime();
        if (!courserBean.isCoursewareComplete() && playCurrentType == 2) {
            if (authControlBean.getMiddle().getEnabled() == 1) {//允许中途拍照对比
                // Fires only on the exact second. With starPosition 95, an interval of 300 and a
                // 600 s video, 395 qualifies because 205 s remain, at least half of 300. In a 500
                // s video only 105 remain, so no check is made.
                if (currentTime == (starPosition + intervalTime)) {
                    if ((aliyunVodPlayer.getDuration() / 1000 - currentTime) >= intervalTime / 2 && (currentTime - starPosition) > 0) {
                        // Moved on the timer thread before posting, so the next tick cannot match
                        // the same second again.
                        starPosition = currentTime;
                        // Ticks run on the Timer's thread; the check changes views, so it runs on
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                openAuth("当前课程播放中,middleEnabled=1,且满足大" + (intervalTime / 2) + "条件,需要认证");
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Counts one second per tick in accumulated mode, and only while the player is Started and the
     * courseware is incomplete. localIntervalTime reaching the field intervalTime triggers a
     * check. Until an upload response sets intervalTime it is 0, which the counter, being at least
     * 1 after the increment, cannot equal.
     */
    private void dealCurrentLearnTime() {
        if (outLineData.getStudyRule().getMatchingMode() == 1) {//累计时间模式
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!courserBean.isCoursewareComplete() && aliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
                        currentLearnTime++;
                        localIntervalTime++;
                        if (localIntervalTime == intervalTime) {
                            openAuth("当前课程播放中,满足连续模式" + intervalTime + "s条件,需要认证");
                        }
                        updateCurrentLearnTime();
                    }
                }
            });
        }
    }

    /**
     * Called each counted second and after returning from the file viewer.
     */
    public void updateCurrentLearnTime() {
        long learnValid = outLineData.getStudyRule().getLearnValid();
        // The cast binds before the division. For 150 s learned against learnValid 600:
        // learnedMinutes = 2, remainingMinutes = 10 - 2 = 8.
        int learnedMinutes = (int) currentLearnTime / 60;
        int remainingMinutes = (int) (learnValid / 60 - learnedMinutes);
        // When no minutes remain, the line shows learned minutes plus savedTimeStr instead of the
        // countdown.
        if (remainingMinutes > 0) {
            tv_current_time.setText("本次已连续学习" + learnedMinutes + "分钟，离保存学时还差" + remainingMinutes + "分钟。");
        } else {
            tv_current_time.setText("本次已连续学习" + learnedMinutes + "分钟" + savedTimeStr);
        }
        // Exact equality: the upload happens in the second the counter lands on learnValid, for
        // example at 600 when learnValid is 600.
        if (currentLearnTime == learnValid) {//累计学习后需要上传
            studyUpload();
        }
    }


    /**
     * Dispatches every clickable view in the layout by id.
     */
    @Override
    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.ivLeft: {
                finish();
            }
            break;
            case R.id.ivRight: {
                // Customer service opens only when the loading animation is hidden, so it is
                // blocked while a check or load is in progress.
                if (loadingImg.getVisibility() == View.GONE) {
                    UnicornManager.setOpenUnicorn(context);
                }
            }
            break;
            case R.id.tvMarketGo: {
                startActivity(new Intent(context, PublicH5Activity.class)
                        .putExtra("url", outLineData.getCourseSupermarket().getUrl())
                        .putExtra("title", "课程超市"));
                // Makes onResume reload the outline after returning from the course market page.
                refreshList = true;
            }
            break;
            case R.id.ivEvaluate: {//评价
                startActivity(new Intent(context, EvaluateActivity.class)
                        .putExtra("courseId", outLineData.getCommentId())
                        .putExtra("courseName", outLineData.getStudyName()));
            }
            break;
            case R.id.bt_pause: {
                VideoXueXiUtils.pauseOrPlay(this, true, aliyunVodPlayer, bt_pause);
            }
            break;
            case R.id.bt_back: {
                // Rewinds by backup seconds, clamped at 0. With backup 15, 40000 ms goes to 25000
                // and 10000 ms goes to 0.
                long backupMillis = outLineData.getStudyRule().getBackup() * 1000;
                if (savedPosition - backupMillis < 0) {
                    savedPosition = 0;
                } else {
                    savedPosition = savedPosition - backupMillis;
                }
                aliyunVodPlayer.seekTo((int) savedPosition);
            }
            break;
            case R.id.bt_maxsize: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) rLayout_video
                        .getLayoutParams();
                // The portrait width from setWindow becomes the video height in landscape.
                localLayoutParams.height = screenW;
                rLayout_video.setLayoutParams(localLayoutParams);
                bt_maxsize.setVisibility(View.GONE);
                bt_minimize.setVisibility(View.VISIBLE);

            }
            break;
            case R.id.bt_minisize: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) rLayout_video
                        .getLayoutParams();
                localLayoutParams.height = screenH / 3;
                rLayout_video.setLayoutParams(localLayoutParams);
                bt_minimize.setVisibility(View.GONE);
                bt_maxsize.setVisibility(View.VISIBLE);
            }
            break;
            // Replays the current selection; after a completed video the phase 3 upload reloads
            // the outline, which may already have moved courserBean to the next courseware.
            case R.id.tv_play_next: {//上一次如果是视频需要跳到下一课
                layout_play_complete.setVisibility(View.INVISIBLE);
                selectFileOrVideo();
            }
            break;
            case R.id.image_max_play: {
                selectFileOrVideo();
            }
            break;
            case R.id.tv_switch_sharpness: {
                final SwitchSharpnessDialog sharpnessDialog = SwitchSharpnessDialog.Companion.newInstance(switchSharpness.getText().toString());
                sharpnessDialog.setRsp(new ResponseSharpnessListener() {
                    @Override
                    public void response(String abbr, String value) {
                        Log.v("+++++sharpnessDialog", "key=" + abbr + "/value=" + value);
                        switchSharpness.setText(value);
                        aliyunVodPlayer.changeQuality(abbr);
                        VideoXueXiUtils.startAnim(VideoXueXiListActivity.this, loadingImg, layout_control);
                        // The loading animation is shown for 300 ms after the quality change.
                        switchSharpness.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoXueXiUtils.endAnim(VideoXueXiListActivity.this, loadingImg, layout_control, true, textProgress);
                            }
                        }, 300);
                    }
                });
                sharpnessDialog.show(getSupportFragmentManager(), "");
            }
            break;
            case R.id.tv_to_zjlx: {
                // Opens the exercise screen with the current study and courseware and closes this
                // one.
                startActivity(new Intent(context, ModuleExamActivity.class).putExtra("studyId", studyId).putExtra("courseId", courseId));
                this.finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the reload is started so the next resume does not reload
        // again.
        if (refreshList) {
            getOutLine();
            refreshList = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while in the background. Resuming is left to the pause button, since
        // onResume does not start the player.
        aliyunVodPlayer.pause();
        bt_pause.setBackgroundResource(R.mipmap.videoplayer_pause);

    }

    /**
     * Releases the player, cancels the tick task and the Timer, and unregisters the receiver added
     * in setWindow.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(networkChangeReceiver);
        CommonUtils.INSTANCE.uploadLog(LogType.outVideoList, "study_id =" + studyId, "退出视频学习列表");
    }

    /**
     * 上传学习时长
     */
    private void studyUpload() {

        // Sends the phase, the position in whole seconds (2000 ms becomes 2) and the accumulated
        // seconds. It is called from UI callbacks and from the timer thread. A failure in phase 3
        // offers a retry, and declining the retry closes the activity.
        Api.INSTANCE.studyUpload(studyId,
                courseId,
                playCurrentType,
                savedPosition / 1000,
                currentLearnTime,
                new Cback<UploadStudyEntity>() {
                    @Override
                    public void onErr(String errCode, final String errorDesc) {
                        showErrMsg(errCode, errorDesc);

                        String logText = "study_id =" + studyId + "/course_id = " + courseId + "/rate = " + savedPosition / 1000 + "/result =" + errorDesc;
                        CommonUtils.INSTANCE.uploadLog(LogType.videoTimeUpload, logText, "学时上传异常");

                        if (playCurrentType == 3) {//播放结束失败弹窗提示
                            SubmitToastDialog submitToastDialog = SubmitToastDialog.Companion.newInstance("");
                            submitToastDialog.setRsp(new ResponseListener<Boolean>() {
                                @Override
                                public void response(Boolean aBoolean) {
                                    if (aBoolean) {
                                        // A retry resends with the current phase and position, not
                                        // the values of the failed call.
                                        studyUpload();
                                    } else {
                                        finish();
                                    }
                                }
                            });
                            submitToastDialog.show(getSupportFragmentManager(), "");
                        }
                    }

                    @Override
                    public void onSuccess(final UploadStudyEntity uploadStudyEntity) {
                        // The success handling is posted to the UI thread because studyUpload may
                        // be started from the timer thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String logText = "/course_id = " + courseId + "/rate = " + savedPosition / 1000;
                                Log.v("+++++++courseId", logText);

                                CommonUtils.INSTANCE.uploadLog(LogType.videoTimeUpload, logText, "学时上传成功");

                                // After a completion upload the outline is reloaded, which
                                // refreshes progress and the flagged courseware.
                                if (playCurrentType == 3) {
                                    getOutLine();
                                }

                                if (uploadStudyEntity.getData() != null) {
                                    VideoXueXiUtils.uploadShowToast(VideoXueXiListActivity.this, uploadStudyEntity.getData(), aliyunVodPlayer, bt_pause);
                                    // Each response with data restarts the accumulated-mode
                                    // interval count and sets the next target from the server.
                                    localIntervalTime = 0;
                                    intervalTime = uploadStudyEntity.getData().getIntervalTime();
                                }
                                // Sets the saved suffix that updateCurrentLearnTime shows once no
                                // minutes remain.
                                if (currentLearnTime >= outLineData.getStudyRule().getLearnValid()) {
                                    savedTimeStr = "，学时已保存";
                                }
                            }
                        });
                    }
                });

    }

    /*****************************************************
     * 以下是初始化信息
     *****************************************************/
    private void setWindow() {
        // The study id must be read first, since initPlayer and getOutLine use it.
        studyId = getIntent().getStringExtra("studyId");

        //动态注册网络变化广播
        IntentFilter intentFilter = new IntentFilter();
        // Connectivity changes reach NetworkChangeReceiver, which pauses on loss.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) rLayout_video.getLayoutParams();
        // Portrait layout gives the video a third of the screen height: 1920 px gives 640.
        localLayoutParams.height = screenH / 3;
        rLayout_video.setLayoutParams(localLayoutParams);

        VideoXueXiUtils.setWindowImmersive(this, studyId);
    }

    /**
     * 初始化阿里云播放器
     */
    private void initPlayer() {
        // StudyAuthUtils reports back through this activity's authSuccess, authFailed, authError
        // and authCancel.
        studyAuthUtils = new StudyAuthUtils(this, studyId, 1);
        studyAuthUtils.setAuthCallBack(this, studyAuthUtils.hashCode() + "");

        // Listeners are set before any prepareAsync call, so onPrepared and the others reach this
        // activity.
        aliyunVodPlayer = new AliyunVodPlayer(this);
        aliyunVodPlayer.setDisplay(video_player_surface.getHolder());
        aliyunVodPlayer.setOnPreparedListener(this);
        aliyunVodPlayer.setOnCompletionListener(this);
        aliyunVodPlayer.setOnErrorListener(this);
        aliyunVodPlayer.setOnRePlayListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        //监听
        video_player_surface.getHolder().addCallback(
                new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder surfaceHolder) {
                        // Keeps the screen on while the surface exists.
                        surfaceHolder.setKeepScreenOn(true);
                        if (aliyunVodPlayer != null) {
                            aliyunVodPlayer.setSurface(surfaceHolder.getSurface());
                        }

                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                        if (aliyunVodPlayer != null) {
                            aliyunVodPlayer.surfaceChanged();
                        }

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                        if (aliyunVodPlayer != null) {
                            // Detaches the surface and pauses once the surface is gone, and the
                            // button shows the paused icon.
                            aliyunVodPlayer.setSurface(null);
                            aliyunVodPlayer.pause();
                            bt_pause.setBackgroundResource(R.mipmap.videoplayer_pause);
                        }

                    }
                });
    }

    /**
     * On loss of connectivity, playback pauses and a dialog asks whether to continue. Continuing
     * restarts the player only if bt_pause is enabled; onPrepared is where this file enables it.
     * Any exception here is printed and ignored.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Both a missing active network and an unavailable one count as no network.
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                //无网络
                try {
                    VideoXueXiListActivity.this.aliyunVodPlayer.pause();
                    VideoXueXiListActivity.this.bt_pause.setBackgroundResource(R.mipmap.videoplayer_pause);

                    ComToastDialog comToastDialog = ComToastDialog.Companion.newInstance("当前网络环境较差，学习进度可能保存异常，是否继续播放?");

                    comToastDialog.setRsp(new ResponseListener<Boolean>() {
                        @Override
                        public void response(Boolean aBoolean) {
                            if (aBoolean) {
                                if (VideoXueXiListActivity.this.bt_pause.isEnabled()) {
                                    VideoXueXiListActivity.this.bt_pause.setBackgroundResource(R.mipmap.videoplayer_play);
                                    VideoXueXiListActivity.this.aliyunVodPlayer.start();
                                }
                            }
                        }
                    });
                    comToastDialog.show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Handles the file viewer's result. The returned "duration" (0 if absent) is added to the
     * accumulated seconds, the time line is redrawn, and the upload result from "data", if
     * present, is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LogType.GO_File_VIEW) {
            if (resultCode == RESULT_OK) {
                currentLearnTime = currentLearnTime + data.getIntExtra("duration", 0);
                updateCurrentLearnTime();
                Serializable serializable = data.getSerializableExtra("data");
                if (serializable != null) {
                    VideoXueXiUtils.uploadShowToast(VideoXueXiListActivity.this, ((UploadStudyEntity.DataBean) serializable), aliyunVodPlayer, bt_pause);
                }
            }
        }
    }


}
