/*
 * Exposes the app's server requests as one singleton whose public methods each wrap their
 * arguments and callback in a task object and hand it to a shared thread pool. Every call
 * therefore returns to the caller at once, and the answer comes back later through the Cback it
 * was given. handleResult is the shared step that turns an entity's response code into either
 * onSuccess or onErr. Nothing orders the queued tasks, so two calls made back to back may run at
 * the same time and finish in either order. A caller that needs one result before the next request
 * must start the second call from inside the first callback.
 */
package com.jalsarix.trafficsafe.net

import com.jalsarix.trafficsafe.entity.AboutEntity
import com.jalsarix.trafficsafe.entity.AppKefuEntity
import com.jalsarix.trafficsafe.entity.AppStartEntity
import com.jalsarix.trafficsafe.entity.AuthMistakeEntity
import com.jalsarix.trafficsafe.entity.BannerEntity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.BeforeDetailEntity
import com.jalsarix.trafficsafe.entity.BeforeIndexEntity
import com.jalsarix.trafficsafe.entity.BeforePersonnel
import com.jalsarix.trafficsafe.entity.CuoTiLianxiEntity
import com.jalsarix.trafficsafe.entity.ExamIndexEntity
import com.jalsarix.trafficsafe.entity.ExamNoticeEntity
import com.jalsarix.trafficsafe.entity.ExamResultEntity
import com.jalsarix.trafficsafe.entity.ExercisesIndexEntity
import com.jalsarix.trafficsafe.entity.ExercisesListEntity
import com.jalsarix.trafficsafe.entity.FangyiNeedEntity
import com.jalsarix.trafficsafe.entity.FileUploadEntity
import com.jalsarix.trafficsafe.entity.HotCityEntity
import com.jalsarix.trafficsafe.entity.JobListEntity
import com.jalsarix.trafficsafe.entity.JobPostEntity
import com.jalsarix.trafficsafe.entity.JobSalaryEntity
import com.jalsarix.trafficsafe.entity.LoginEntity
import com.jalsarix.trafficsafe.entity.MangeIndexEntity
import com.jalsarix.trafficsafe.entity.MessageCountEntity
import com.jalsarix.trafficsafe.entity.MessageDetailEntity
import com.jalsarix.trafficsafe.entity.MoNiExamIndexEntity
import com.jalsarix.trafficsafe.entity.ModuleResultEntity
import com.jalsarix.trafficsafe.entity.NewsList
import com.jalsarix.trafficsafe.entity.OfflineIndexEntity
import com.jalsarix.trafficsafe.entity.OfflineOperationEntity
import com.jalsarix.trafficsafe.entity.OrderDetailEntity
import com.jalsarix.trafficsafe.entity.OrderIndexEntity
import com.jalsarix.trafficsafe.entity.OssTokenEntity
import com.jalsarix.trafficsafe.entity.OutLineEntity
import com.jalsarix.trafficsafe.entity.PayMentEntity
import com.jalsarix.trafficsafe.entity.PlanExamEntity
import com.jalsarix.trafficsafe.entity.QuestionEnitiy
import com.jalsarix.trafficsafe.entity.RealPeopleToken
import com.jalsarix.trafficsafe.entity.RecordIndexEntity
import com.jalsarix.trafficsafe.entity.RegCompanyEntity
import com.jalsarix.trafficsafe.entity.RegPostEntity
import com.jalsarix.trafficsafe.entity.StsEntity
import com.jalsarix.trafficsafe.entity.StudyAttentionEntity
import com.jalsarix.trafficsafe.entity.StudyCertificateEntity
import com.jalsarix.trafficsafe.entity.StudyFaceEntity
import com.jalsarix.trafficsafe.entity.StudyIndexEntity
import com.jalsarix.trafficsafe.entity.StudyRecordEntity
import com.jalsarix.trafficsafe.entity.StudyStaskEntity
import com.jalsarix.trafficsafe.entity.SystemMessageEntity
import com.jalsarix.trafficsafe.entity.UpdateEntity
import com.jalsarix.trafficsafe.entity.UploadStudyEntity
import com.jalsarix.trafficsafe.entity.UserExpressEntity
import com.jalsarix.trafficsafe.entity.UserInfoEntity
import com.jalsarix.trafficsafe.entity.UserShareEntity
import com.jalsarix.trafficsafe.entity.VideoTokenEntity
import com.jalsarix.trafficsafe.entity.WorkExperienceEntity
import com.jalsarix.trafficsafe.entity.WorkIndexEntity
import com.jalsarix.trafficsafe.entity.WorkViewEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.AuthTypeUseEntity
import com.jalsarix.trafficsafe.version.entity.CouponIndexEntity
import com.jalsarix.trafficsafe.version.entity.EvaluateCountEntity
import com.jalsarix.trafficsafe.version.entity.EvaluateEntity
import com.jalsarix.trafficsafe.version.entity.GeneralAuthEntity
import com.jalsarix.trafficsafe.version.entity.GeneralIndexEntity
import com.jalsarix.trafficsafe.version.entity.GeneralManageEntity
import com.jalsarix.trafficsafe.version.entity.GeneralSwitchEntity
import com.jalsarix.trafficsafe.version.entity.NewsTeacherEntity
import com.jalsarix.trafficsafe.version.entity.TrafficIndexEntity

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 接口调用类
 */
object Api {

    /**
     * A cached pool starts a new thread whenever no idle one is free and reuses idle threads for
     * up to sixty seconds, so there is no cap on how many requests run at once. A burst of calls,
     * such as a list screen firing several loads together, runs fully in parallel rather than
     * queueing. The pool is private and this object never shuts it down, so it lives as long as
     * the process.
     */
    private val threadPool: ExecutorService = Executors.newCachedThreadPool()

    /**
     * 统一回调处理
     */
    internal fun <T:BaseEntity>  handleResult(entity: T, callBack: Cback<T>){
        // A null code (OkHttpKit's answer when the network fails) goes to onErr as "0", which the
        // screens show as a network error. Either callback runs on whatever thread calls this
        // method, since no switch to the main thread happens here.
        val code = entity.code ?: "0"
        // The match is on the exact string, so only "200" counts as success. For example, a code
        // of "401" with a null msg reaches onErr("401", "接口数据异常"), and a code of "200" calls
        // onSuccess with the same entity object. Exactly one of the two callbacks runs per call,
        // and a success code with an unusable body still goes to onSuccess, so the callback must
        // check the entity's own fields.
        when(code){
            "200" -> callBack.onSuccess(entity)
            else -> callBack.onErr(code,entity.msg?: "接口数据异常")
        }
    }

    /**
     * Like every request method below, this only builds the task and queues it, with no check of
     * the arguments. An empty mobile or password is sent on as given, so any validation has to
     * happen in the screen before the call.
     */
    fun accountLogin(mobile: String, password: String, callBack: Cback<LoginEntity>) {
        threadPool.execute(AccountLoginTask(mobile, password, callBack))
    }

    fun mobileLogin(mobile: String, password: String, callBack: Cback<LoginEntity>) {
        // It takes the same two arguments as accountLogin but runs a different task. Which login a
        // screen uses depends only on which of the two methods it calls, and both deliver a
        // LoginEntity.
        threadPool.execute(MobileLoginTask(mobile, password, callBack))
    }

    fun getRealPeopleToken(callBack: Cback<RealPeopleToken>) {
        threadPool.execute(RealPeopleTokenTask(callBack))
    }

    fun smsCode(mobilePhone: String, type: String, callBack: Cback<BaseEntity>) {
        // The type string is passed through unchanged, so the caller decides which kind of SMS
        // code is requested.
        threadPool.execute(SmsCodeTask(mobilePhone, type, callBack))
    }

    fun regCode(mobile: String, code: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(RegCodeTask(mobile, code, callBack))
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(callBack: Cback<UserInfoEntity>) {
        // userInfo further down runs the same GetUserInfoTask with the same callback type, so the
        // two entry points behave identically, and a change to one should be mirrored in the
        // other.
        threadPool.execute(GetUserInfoTask(callBack))
    }

    fun getNewsSlide(callBack: Cback<BannerEntity>) {
        threadPool.execute(NewsSlideTask(callBack))
    }

    fun getNewsList(pageNo: String, callBack: Cback<NewsList>) {
        // pageNo is a String, not an Int, so the caller formats the page number itself, and paging
        // state lives in the screen, not here.
        threadPool.execute(NewsListTask(pageNo, callBack))
    }

    fun getSystemMessage(pageNo: String, type: String, callBack: Cback<SystemMessageEntity>) {
        threadPool.execute(GetSystemMessageTask(pageNo, callBack))
    }

    fun getEnterpriseMessage(pageNo: String, type: String, callBack: Cback<SystemMessageEntity>) {
        // It delivers the same SystemMessageEntity type as getSystemMessage, so one list can
        // display either result. Here both pageNo and type reach the task.
        threadPool.execute(GetEnterpriseMessageRunnable(pageNo, type, callBack))
    }

    fun getStudyIndex(status: String, callBack: Cback<StudyIndexEntity>) {
        threadPool.execute(StudyIndexTask(status, callBack))
    }

    fun getFangyiNeed(callBack: Cback<FangyiNeedEntity>) {
        threadPool.execute(FangyiNeedTask(callBack))
    }

    fun getAppKefu(channel: String, callBack: Cback<AppKefuEntity>) {
        threadPool.execute(GetAppKefuRunnable(channel, callBack))
    }

    fun studyAttention(study_id: String, callBack: Cback<StudyAttentionEntity>) {
        threadPool.execute(StudyAttentionTask(study_id, callBack))
    }

    fun getOutLine(study_id: String, current_learn_time: Long, callBack: Cback<OutLineEntity>) {
        // current_learn_time goes to the task as a Long, unchanged, so whatever unit the caller
        // measures it in is the unit the task receives.
        threadPool.execute(OutLineTask(study_id, current_learn_time, callBack))
    }

    fun getVideos(study_id: String, course_id: String, callBack: Cback<VideoTokenEntity>) {
        threadPool.execute(GetVideosTask(study_id, course_id, callBack))
    }

    fun getLivingToken(study_id: String, course_id: String, callBack: Cback<RealPeopleToken>) {
        // It delivers the same RealPeopleToken type as getRealPeopleToken, but takes a study_id
        // and course_id, so the token request is tied to one course of one study.
        threadPool.execute(LivingTokenTask(study_id, course_id, callBack))
    }

    fun getSts(callBack: Cback<StsEntity>) {
        threadPool.execute(StsTask(callBack))
    }

    fun getJobList(post_id: String, salary_id: String, page: String, callBack: Cback<JobListEntity>) {
        threadPool.execute(JobListTask(post_id, salary_id, page, callBack))
    }

    fun getJobPost(callBack: Cback<JobPostEntity>) {
        threadPool.execute(JobPostTask(callBack))
    }

    fun getJobSalary(callBack: Cback<JobSalaryEntity>) {
        threadPool.execute(JobSalaryTask(callBack))
    }

    fun getHotCity(callBack: Cback<HotCityEntity>) {
        threadPool.execute(HotCityTask(callBack))
    }

    fun getRegPost(city_id: String, callBack: Cback<RegPostEntity>) {
        threadPool.execute(RegPostTask(city_id, callBack))
    }

    fun getRegCompany(name: String, city_id: String?, callBack: Cback<RegCompanyEntity>) {
        // city_id may be null and is forwarded as null, so the task, not this method, decides how
        // a missing city is sent.
        threadPool.execute(RegCompanyTask(name, city_id, callBack))
    }

    fun getExercisesWrong(callBack: Cback<CuoTiLianxiEntity>) {
        threadPool.execute(ExercisesWrongTask(callBack))
    }

    fun getExercisesIndex(callBack: Cback<ExercisesIndexEntity>) {
        threadPool.execute(GetExercisesIndexRunnable(callBack))
    }

    fun getExercisesChapter(study_id: String, callBack: Cback<ExercisesListEntity>) {
        threadPool.execute(GetExercisesChapterRunnable(study_id, callBack))
    }

    fun getExercisesList(study_id: String, course_id: String, callBack: Cback<QuestionEnitiy>) {
        threadPool.execute(GetExercisesListRunnable(study_id, course_id, callBack))
    }

    fun getExercisesMistake(study_id: String, question_id: String, type: String, callBack: Cback<ModuleResultEntity>) {
        // The three strings reach ExercisesMistakeTask in the same order as they are declared
        // here. The result comes back as a ModuleResultEntity rather than a plain BaseEntity.
        threadPool.execute(ExercisesMistakeTask(study_id, question_id, type, callBack))
    }

    fun getExamIndex(callBack: Cback<ExamIndexEntity>) {
        threadPool.execute(GetExamIndexRunnable(callBack))
    }

    fun getMoNiExamIndex(callBack: Cback<MoNiExamIndexEntity>) {
        threadPool.execute(MoNiExamIndexTask(callBack))
    }

    fun getExamNotice(study_id: String, callBack: Cback<ExamNoticeEntity>) {
        threadPool.execute(GetExamNoticeRunnable(study_id, callBack))
    }

    fun getExamTest(study_id: String, type: String, callBack: Cback<QuestionEnitiy>) {
        threadPool.execute(GetExamTestRunnable(study_id, type, callBack))
    }

    fun getExamResult(study_id: String, type: String, startTime: String, questionIds: String, answers: String, callBack: Cback<ExamResultEntity>) {
        // All six values are Strings, including startTime, questionIds and answers, so the caller
        // must join the question ids and answers into single strings itself. The arguments are
        // positional and all of the same type, so any change to GetExamResultRunnable's
        // constructor order would silently mismatch them.
        threadPool.execute(GetExamResultRunnable(study_id, type, startTime, questionIds, answers, callBack))
    }

    fun getWorkIndex(callBack: Cback<WorkIndexEntity>) {
        threadPool.execute(GetWorkIndexTask(callBack))
    }

    fun getWorkCreate(post_id: String, salary_id: String, introduction: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(GetWorkCreateTask(post_id, salary_id, introduction, callBack))
    }

    fun getWorkUpdate(work_id: String, post_id: String, salary_id: String, introduction: String, callBack: Cback<BaseEntity>) {
        // work_id comes first here but is handed to the task last, after introduction. Keep this
        // order in step with GetWorkUpdateTask's constructor, because all five arguments are
        // Strings and a mismatch would still compile.
        threadPool.execute(GetWorkUpdateTask(post_id, salary_id, introduction, work_id, callBack))
    }

    fun getWorkDelete(work_id: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(GetWorkDeleteTask(work_id, callBack))
    }

    fun logout(callBack: Cback<BaseEntity>) {
        threadPool.execute(LogoutTask(callBack))
    }

    fun submitUserInfo(city_id: String, post_id: String, company_id: String, recipients: String, phone: String, direction: String, callBack: Cback<BaseEntity>) {
        // The task receives post_id before city_id, the reverse of this method's own parameter
        // order. The other four arguments keep their order. Since every value is a String,
        // changing either side's order alone would compile and send the wrong fields.
        threadPool.execute(SubmitUserInfoTask(post_id, city_id, company_id, recipients, phone, direction, callBack))
    }

    fun firstGet(ticket_id: String?, callBack: Cback<BaseEntity>) {
        // ticket_id may be null and is passed on as it is.
        threadPool.execute(FirstGetRunnable(ticket_id, callBack))
    }

    fun getDelStudy(study_id: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(GetDelStudyRunnable(study_id, callBack))
    }

    fun addPost(city_id: String, post_id: String, callBack: Cback<BaseEntity>) {
        // As in submitUserInfo, post_id and city_id swap places between this signature and the
        // task constructor. Both are Strings, so the compiler would not catch a mismatch.
        threadPool.execute(AddPostTask(post_id, city_id, callBack))
    }

    fun studyUpload(study_id: String, course_id: String, type: Int, rate: Long, current_learn_time: Long, callBack: Cback<UploadStudyEntity>) {
        // type is an Int and rate a Long, unlike most arguments in this object, which are Strings.
        // The caller passes raw numbers and the task decides how they are sent.
        threadPool.execute(StudyUploadTask(study_id, course_id, type, rate, current_learn_time, callBack))
    }

    fun changeMobile(mobile: String, code: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(ChangeMobileTask(mobile, code, callBack))
    }

    fun userInfo(callBack: Cback<UserInfoEntity>) {
        threadPool.execute(GetUserInfoTask(callBack))
    }

    fun getRelieve(callBack: Cback<BaseEntity>) {
        threadPool.execute(RelieveTask(callBack))
    }

    fun getUserExpress(callBack: Cback<UserExpressEntity>) {
        threadPool.execute(GetUserExpressTask(callBack))
    }

    fun setUserExpress(recipients: String, phone: String, direction: String, callBack: Cback<BaseEntity>) {
        // The arguments reach SetUserExpressTask in reverse order, direction, phone and then
        // recipients. All three are Strings, so both sides must be changed together or the fields
        // will be swapped.
        threadPool.execute(SetUserExpressTask(direction, phone, recipients, callBack))
    }

    fun modifyPassword(code: String, password: String, affirmPassword: String, callBack: Cback<BaseEntity>) {
        // code, password and affirmPassword go to the task as given. Nothing here compares the two
        // passwords, so any match check must happen before the call.
        threadPool.execute(ModifyPasswordTask(code, password, affirmPassword, callBack))
    }

    fun forgetPassword(mobile: String, code: String, password: String, affirmPassword: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(ForgetPasswordRunnable(mobile, code, password, affirmPassword, callBack))
    }

    fun getStudyRecord(callBack: Cback<StudyRecordEntity>) {
        threadPool.execute(StudyRecordTask(callBack))
    }

    fun getIndexRecord(callBack: Cback<RecordIndexEntity>) {
        threadPool.execute(IndexRecordTask(callBack))
    }

    fun getIndexRecordDetail(study_id: String, callBack: Cback<StudyRecordEntity>) {
        // It delivers the same StudyRecordEntity type as getStudyRecord but narrows the request to
        // one study_id.
        threadPool.execute(IndexRecordDetailTask(study_id, callBack))
    }

    fun getStudyCertificate(callBack: Cback<StudyCertificateEntity>) {
        threadPool.execute(StudyCertificateTask(callBack))
    }

    fun getOrderIndex(callBack: Cback<OrderIndexEntity>) {
        threadPool.execute(OrderIndexTask(callBack))
    }

    fun getOrderDetail(order_id: String?, study_id: String?, callBack: Cback<OrderDetailEntity>) {
        // Either id may be null, and both are forwarded unchanged, so a caller can identify the
        // order by order_id or by study_id.
        threadPool.execute(OrderDetailTask(order_id, study_id, callBack))
    }

    fun getOrderRefund(order_id: String, reason: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(OrderRefundTask(order_id, reason, callBack))
    }

    fun getMessageAgree(message_id: String, agree: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(MessageAgreeTask(message_id, agree, callBack))
    }

    fun getWorkView(work_id: String, callBack: Cback<WorkViewEntity>) {
        threadPool.execute(GetWorkViewTask(work_id, callBack))
    }

    fun getWorkExperience(callBack: Cback<WorkExperienceEntity>) {
        threadPool.execute(GetWorkExperienceTask(callBack))
    }

    fun getMessageDetail(message_id: String, callBack: Cback<MessageDetailEntity>) {
        threadPool.execute(MessageDetailTask(message_id, callBack))
    }

    fun getSystemDetail(message_id: String, callBack: Cback<MessageDetailEntity>) {
        threadPool.execute(SystemDetailTask(message_id, callBack))
    }

    fun getUserApply(company_id: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(GetUserApplyTask(company_id, callBack))
    }

    fun getOrderPayment(order_id: String, pay_way: String, callBack: Cback<PayMentEntity>) {
        threadPool.execute(OrderPaymentTask(order_id, pay_way, callBack))
    }

    fun getAboutUs(callBack: Cback<AboutEntity>) {
        threadPool.execute(GetAboutUsRunnable(callBack))
    }

    fun getInvoiceApply(order_id: String?, open_id: String?, title: String?, type: String?, number: String?, callBack: Cback<BaseEntity>) {
        // All five values are nullable and none is checked here. Whatever the caller leaves null
        // reaches InvoiceApplyTask as null.
        threadPool.execute(InvoiceApplyTask(order_id, open_id, title, type, number, callBack))
    }

    fun getStudyPicture(study_id: String, course_id: String, type: Int, ticket_id: String, callBack: Cback<BaseEntity>) {
        // type is an Int and ticket_id a non-null String here, while firstGet accepts a nullable
        // ticket_id.
        threadPool.execute(StudyPictureTask(study_id, course_id, type, ticket_id, callBack))
    }

    fun versionCheck(os: String,callBack: Cback<UpdateEntity>){
        // os is a free-form String passed straight to the task, so the caller chooses the platform
        // value sent.
        threadPool.execute(VersionCheckTask(os,callBack))
    }

    fun uploadLog(function_id: String, result: String, description: String, callBack: Cback<BaseEntity>) {
        // function_id, result and description are all Strings passed in declared order, so the
        // caller formats the log content itself.
        threadPool.execute(UploadLogTask(function_id, result, description, callBack))
    }

    fun studyTask(callBack: Cback<StudyStaskEntity>) {
        threadPool.execute(StudyTaskRequest(callBack))
    }

    fun studySign(type_id: String, study_id: String, signature: String, callBack: Cback<BaseEntity>) {
        // type_id, study_id and signature reach the task in declared order. The signature is
        // already a String when it gets here, so any encoding is done by the caller.
        threadPool.execute(StudySignTask(type_id, study_id, signature, callBack))
    }

    fun planCancel(study_id: String, plan_id: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(PlanCancelTask(study_id, plan_id, callBack))
    }

    fun planIndex(study_id: String, callBack: Cback<PlanExamEntity>) {
        // planIndex loads the plans for a study, while planCancel and planReservation take a
        // plan_id from that result, so a screen typically calls planIndex before either of them.
        threadPool.execute(PlanIndexTask(study_id,callBack))
    }

    fun planReservation(study_id: String, plan_id: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(PlanReservationTask(study_id, plan_id, callBack))
    }


    fun getOfflineIndex(study_id: String, callBack: Cback<OfflineIndexEntity>) {
        threadPool.execute(OfflineIndexTask(study_id, callBack))
    }

    fun offlineOperation(study_id: String, type: String, picture: String, callBack: Cback<OfflineOperationEntity>) {
        // offlineOperation and offlineFace deliver the same OfflineOperationEntity type. They
        // differ in their third argument, a picture here and a location below.
        threadPool.execute(OfflineOperationTask(study_id, type, picture, callBack))
    }

    fun offlineFace(study_id: String, type: String, location: String, callBack: Cback<OfflineOperationEntity>) {
        threadPool.execute(OfflineFaceTask(study_id, type, location, callBack))
    }

    fun messgeCount(callBack: Cback<MessageCountEntity>) {
        threadPool.execute(MessageCountTask(callBack))
    }

    fun silentPictures(study_uuid: String, picture: String, callBack: Cback<BaseEntity>) {
        // This takes a study_uuid rather than the study_id used by most study calls, so callers
        // must pass that other identifier.
        threadPool.execute(SilentPicturesTask(study_uuid, picture, callBack))
    }

    fun modifyAvatar(picture: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(ModifyAvatarTask(picture, callBack))
    }

    fun studyApply(picture: String, idcardFront: String, idcardReverse: String, typeId: String, callBack: Cback<BaseEntity>) {
        // Three image values and typeId are passed as Strings in declared order, so the images
        // reach the task in whatever String form the caller prepares.
        threadPool.execute(StudyApplyTask(picture, idcardFront, idcardReverse, typeId, callBack))
    }

    fun authMistake(typeId: String, errCode: String, callBack: Cback<AuthMistakeEntity>) {
        threadPool.execute(AuthMistakeTask(typeId, errCode, callBack))
    }

    fun studyFaces(studyId: String, courseId: String, source: String, callBack: Cback<StudyFaceEntity>) {
        threadPool.execute(StudyFacesTask(studyId, courseId, source, callBack))
    }

    fun baiduMatch(studyId: String, courseId: String, source: String, callBack: Cback<StudyFaceEntity>) {
        // It has the same arguments and result type as studyFaces but runs BaiduMatchTask, so a
        // caller can switch face checks by choosing which method to call.
        threadPool.execute(BaiduMatchTask(studyId, courseId, source, callBack))
    }

    fun manageIndex(callBack: Cback<MangeIndexEntity>) {
        threadPool.execute(ManageIndexTask(callBack))
    }

    fun managePush(study_id: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(ManagePushTask(study_id, callBack))
    }

    fun beforeIndex(page: String, callBack: Cback<BeforeIndexEntity>) {
        threadPool.execute(BeforeIndexTask(page, callBack))
    }

    fun beforeDetail(meeting_id: String, callBack: Cback<BeforeDetailEntity>) {
        threadPool.execute(BeforeDetailTask(meeting_id, callBack))
    }

    fun beforePersonnel(meeting_id: String, edit: String, callBack: Cback<BeforePersonnel>) {
        // edit is a String, not a Boolean, so the caller supplies the exact value the task
        // forwards.
        threadPool.execute(BeforePersonnelTask(meeting_id, edit, callBack))
    }

    fun beforeCreate(meeting_id: String, title: String, start: String, end: String, sponsor: String, address: String, participants: String, files: String, callBack: Cback<BaseEntity>) {
        // All eight meeting fields are Strings handed to the task in declared order, including
        // start, end, participants and files. The caller formats dates and joins lists before
        // calling, and an empty meeting_id is sent as given.
        threadPool.execute(BeforeCreateTask(meeting_id, title, start, end, sponsor, address, participants, files, callBack))
    }

    fun beforeUpload(fileDuration: String, fileUrl: String, callBack: Cback<FileUploadEntity>) {
        // It delivers a FileUploadEntity for a file described by its duration and URL. The file
        // itself is not uploaded here, only these two strings are passed on.
        threadPool.execute(BeforeUploadTask(fileDuration, fileUrl, callBack))
    }

    fun getOSStoken(callBack: Cback<OssTokenEntity>) {
        // getOSStoken is spelled as it stands and delivers an OssTokenEntity. Callers look it up
        // by this exact name.
        threadPool.execute(OssTokenTask(callBack))
    }

    fun beforeDelete(id: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(BeforeDeleteTask(id, callBack))
    }

    fun beforeUploadPhoto(meeting_id: String, photo: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(BeforeUploadPhotoTask(meeting_id, photo, callBack))
    }

    fun updateConferee(meeting_id: String, participants: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(UpdateConfereeTask(meeting_id, participants, callBack))
    }

    fun appSplash(callBack: Cback<AppStartEntity>) {
        threadPool.execute(AppSplashTask(callBack))
    }

    fun userShare(callBack: Cback<UserShareEntity>) {
        threadPool.execute(UserShareTask(callBack))
    }

    fun thanFailure(study_id: String, course_id: String, ticket_id: String, code: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(ThanFailureTask(study_id, course_id, ticket_id, code, callBack))
    }

    fun getBaiDuToken(callBack: Cback<BaseEntity>) {
        // This delivers a plain BaseEntity, so the callback only sees the shared fields that
        // BaseEntity declares.
        threadPool.execute(GetBaiDuTokenRunnable(callBack))
    }

    fun getGeneralIndex(callBack: Cback<GeneralIndexEntity>) {
        threadPool.execute(GeneralIndexTask(callBack))
    }

    fun getGeneralSwitch(callBack: Cback<GeneralSwitchEntity>) {
        threadPool.execute(GeneralSwitchTask(callBack))
    }

    fun getTrafficIndex(callBack: Cback<TrafficIndexEntity>) {
        threadPool.execute(GetTrafficIndexTask(callBack))
    }

    fun getNewsTeacher(callBack: Cback<NewsTeacherEntity>) {
        threadPool.execute(NewsTeacherTask(callBack))
    }

    fun getGeneralAuth(callBack: Cback<GeneralAuthEntity>) {
        threadPool.execute(GeneralAuthTask(callBack))
    }

    fun getGeneralManage(callBack: Cback<GeneralManageEntity>) {
        threadPool.execute(GeneralManageTask(callBack))
    }

    fun getAuthTypeUse(callBack: Cback<AuthTypeUseEntity>) {
        threadPool.execute(GetAuthTypeUseRunnable(callBack))
    }

    fun baiduAuthReal(type: Int, head_pic: String, idcard_front_img: String, idcard_reverse_img: String, nickname: String, idcard: String, address: String, valid_from: String, valid_to: String, callBack: Cback<BaseEntity>) {
        // Ten arguments, nine of them Strings, pass to BaiduAuthRealTask in the same order as
        // declared. Since the String positions cannot be told apart by type, the two parameter
        // lists must be edited together.
        threadPool.execute(BaiduAuthRealTask(type, head_pic, idcard_front_img, idcard_reverse_img, nickname, idcard, address, valid_from, valid_to, callBack))
    }

    fun toolsUploadBase64(uuid: String, base: String, callBack: Cback<BaseEntity>) {
        // uuid and base are forwarded unchanged, so the caller must already hold the data as a
        // String.
        threadPool.execute(ToolsUploadBase64Task(uuid, base, callBack))
    }

    fun getEvaluateList(comment_id: String, callBack: Cback<EvaluateEntity>) {
        threadPool.execute(GetEvaluateListRunnable(comment_id, callBack))
    }

    fun commentSubmit(comment_id: String, course_score: String, service_score: String, comment: String, callBack: Cback<BaseEntity>) {
        // Both scores are Strings, so the caller converts rating values before calling, and the
        // comment text is sent as given.
        threadPool.execute(CommentSubmitTask(comment_id, course_score, service_score, comment, callBack))
    }

    fun getEvaluateCount(comment_id: String, callBack: Cback<EvaluateCountEntity>) {
        threadPool.execute(GetEvaluateCountRunnable(comment_id, callBack))
    }

    fun couponIndex(study_id: String, use: String, callBack: Cback<CouponIndexEntity>) {
        // use is a String passed through with study_id, and the result comes back as a
        // CouponIndexEntity.
        threadPool.execute(CouponIndexRunnable(study_id, use, callBack))
    }


}
