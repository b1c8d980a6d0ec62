/*
 * Runs device commands for batch operations off the caller's thread. Each task method takes a task
 * entity or a bare Device, calls the matching PublishServer operation and records the outcome as a
 * CommonResponse on the object it returns. Every method starts from an empty response that the
 * publish result replaces, so when the call throws first, the catch blocks write error codes into
 * that empty object. Relay, signal and info-board tasks run validateHZDependHandler before
 * publishing. The stop-then-play task may issue two publish calls in sequence. The fields hold
 * only the logger and the two injected services, and no method changes them.
 */
package com.galbevel.sound.messageplatform.async;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.async.task.AudioPlayEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.AudioUploadEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.BaseTaskEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.InfoBoardOperateEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.RecordPlayEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.RelayOperateEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.SignalOperateEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.SpeechSisPlayEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.StreamPlayEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.VolumeSetEntity;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayStatus;
import com.galbevel.sound.broadcastcommon.exception.mqtt.AudioUnUploadException;
import com.galbevel.sound.broadcastcommon.exception.toast.ToastException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastsystem.service.stream.IStreamService;
import com.galbevel.sound.messageplatform.service.PublishServer;

import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Runs each device command on the "threadPoolTaskExecutor" pool and returns the task entity with
 * its CommonResponse filled in. Failures never reach the caller as exceptions: 100001 carries a
 * validation or known message, and 99999 stands for any other error. Calls must go through the
 * Spring proxy; a call from inside this class runs synchronously.
 */
@Component
public class AsyncExecutorService {


    private static final Logger logger = LoggerFactory.getLogger(AsyncExecutorService.class);

    /**
     * Package-private field injection. Every method except executeStopForwardRtmp sends its
     * command through this one bean.
     */
    @Autowired
    PublishServer publishServer;


    /**
     * Used only by executeStopForwardRtmp.
     */
    @Autowired
    IStreamService streamService;

    /**
     * 音频播放任务执行
     *
     * @param audioPlayEntity
     * @return
     */
    @Async("threadPoolTaskExecutor")
    public CompletableFuture<AudioPlayEntity> executeAsyncAudioPlayTask(AudioPlayEntity audioPlayEntity) {

        // Created up front so the catch blocks have an object to write the error code into when
        // the publish call throws before assigning.
        CommonResponse commonResponse = new CommonResponse();
        // The device checks sit inside the try as well, so anything thrown by the entity getters
        // or the publish calls becomes a response code rather than a failed future.
        try {
            logger.info("启动音频播放线程");

            // 播放非暂停
            if (audioPlayEntity.getDevice() == null) {
                // A missing device short-circuits with the validation code and no publish call is
                // made, so the caller receives this fixed message the same way it would receive a
                // ValidateException message.
                commonResponse.setCode(100001)
                        .setMsg("设备不存在");
            } else if (audioPlayEntity.getAudioPlayVO() != null) {
                // A non-null play VO means play. The response object built above is discarded and
                // replaced by whatever audioPlay returns.
                commonResponse = publishServer.audioPlay(audioPlayEntity.getDevice()
                        , audioPlayEntity.getAudioPlayVO()); // 音频播放数据及视频播放数据等包装体
            } else {
                // 音频暂停
                commonResponse = publishServer.audioStop(audioPlayEntity.getDevice());
            }

        } catch (ValidateException | AudioUnUploadException | ToastException validateException) {
            // Reached only when a publish call threw, so commonResponse is still the empty object
            // from the top. The three exception types share code 100001 and pass their own message
            // through, and none of them is logged.
            commonResponse.setCode(100001)
                    .setMsg(validateException.getMessage());
        } catch (Exception e) {
            // Only this branch logs, with the stack trace. The caller sees just 99999 and a fixed
            // message.
            logger.error("批量执行失败： " + e.getMessage(), e);
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }

        // The caller reads the outcome from the entity it passed in, so the same instance is
        // returned.
        audioPlayEntity.setCommonResponse(commonResponse);

        logger.info("关闭音频播放线程");
        // The work has already run on the pool thread, so an already-completed future is returned.
        // The Spring proxy completes the future it gave the caller with this value.
        return CompletableFuture.completedFuture(audioPlayEntity);
    }

    /**
     * Variant of executeAsyncAudioPlayTask that clears ongoing playback before playing. Its error
     * codes match.
     */
    @Async("threadPoolTaskExecutor")
    public CompletableFuture<AudioPlayEntity> executeAsyncAudioStopThenPlayTask(AudioPlayEntity audioPlayEntity) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // Same null-device guard as executeAsyncAudioPlayTask. It is checked before
            // getPlayStatus, so a missing device yields 100001 instead of a 99999 from a null
            // dereference.
            if (audioPlayEntity.getDevice() == null) {
                commonResponse.setCode(100001)
                        .setMsg("设备不存在");
            } else if (audioPlayEntity.getAudioPlayVO() != null) {
                // A device whose status is anything but UNPLAY gets a stop before the new play.
                // The play response replaces the stop response, so a stop that returns an error
                // code goes unreported. Only a thrown exception skips the play. A null play status
                // makes equals throw, and the task ends as 99999.
                if (!audioPlayEntity.getDevice().getPlayStatus().equals(EnumPlayStatus.UNPLAY.getStatus())) {
                    // The stop runs synchronously on this pool thread, so the audioPlay below is
                    // sent only after audioStop has returned.
                    commonResponse = publishServer.audioStop(audioPlayEntity.getDevice());
                }
                commonResponse = publishServer.audioPlay(audioPlayEntity.getDevice()
                        , audioPlayEntity.getAudioPlayVO()); // 音频播放数据及视频播放数据等包装体

            } else {
                // 音频暂停
                commonResponse = publishServer.audioStop(audioPlayEntity.getDevice());
            }

        } catch (ValidateException | AudioUnUploadException | ToastException validateException) {
            // An exception from either the stop or the play lands here with the empty response
            // from the top, so the 100001 carries only that exception's message.
            commonResponse.setCode(100001)
                    .setMsg(validateException.getMessage());
        } catch (Exception e) {
            logger.error("批量执行失败： " + e.getMessage(), e);
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }
        // Stored on the same entity the caller passed, overwriting any response it held before.
        audioPlayEntity.setCommonResponse(commonResponse);
        return CompletableFuture.completedFuture(audioPlayEntity);
    }

    /**
     * 语音合成任务执行
     *
     * @param speechSisPlayEntity
     * @return
     */
    @Async("threadPoolTaskExecutor")
    public CompletableFuture<SpeechSisPlayEntity> executeAsyncSpeechSisPlayTask(SpeechSisPlayEntity speechSisPlayEntity) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // There is no null-device check here, unlike the audio tasks. A null device is passed
            // to speechSynthesisPlay, and whatever it throws is mapped below.
            commonResponse = publishServer.speechSynthesisPlay(speechSisPlayEntity.getDevice()
                    , speechSisPlayEntity.getSpeechSynthesisPlayVO());
        } catch (ValidateException validateException) {
            // Only ValidateException and its subclasses give 100001 here. AudioUnUploadException
            // and ToastException, which the audio tasks report as 100001, end as 99999 here unless
            // they extend ValidateException.
            commonResponse.setCode(100001)
                    .setMsg(validateException.getMessage());
        } catch (Exception e) {
            // Nothing is logged in this method, so a 99999 here leaves no trace of the underlying
            // exception.
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }

        speechSisPlayEntity.setCommonResponse(commonResponse);
        return CompletableFuture.completedFuture(speechSisPlayEntity);
    }

    /**
     * 电源操作
     *
     * @param relayOperateEntity
     * @return
     */
    @Async("threadPoolTaskExecutor")
    public CompletableFuture<RelayOperateEntity> executeAsyncRelayOperateTask(RelayOperateEntity relayOperateEntity) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // The dependency check runs first. If it throws, no relay command is sent and the
            // result is 100001 or 99999.
            publishServer.validateHZDependHandler(relayOperateEntity.getDevice());

            // Reached only if the dependency check returned normally. Its response replaces the
            // empty one.
            commonResponse = publishServer.relayOperate(relayOperateEntity.getDevice()
                    , relayOperateEntity.getRelayListVO());
        } catch (ValidateException validateException) {
            // Logged with the stack trace, while the 99999 branch below logs nothing.
            logger.error("批量电源操作失败: " + validateException.getMessage(), validateException);
            commonResponse.setCode(100001).setMsg(validateException.getMessage());
        } catch (Exception e) {
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }
        relayOperateEntity.setCommonResponse(commonResponse);
        return CompletableFuture.completedFuture(relayOperateEntity);
    }

    /**
     * 信号开关操作
     *
     * @param signalOperateEntity
     * @return
     */
    @Async("threadPoolTaskExecutor")
    public CompletableFuture<SignalOperateEntity> executeAsyncSignalOperateTask(SignalOperateEntity signalOperateEntity) {
        CommonResponse commonResponse = new CommonResponse();
        try {

            // Same pre-check as the relay operation: the signal switch is only published when it
            // passes.
            publishServer.validateHZDependHandler(signalOperateEntity.getDevice());
            commonResponse = publishServer.signalSwitchPublish(signalOperateEntity.getDevice()
                    , signalOperateEntity.getSignalSwitchVO());
        } catch (ValidateException validateException) {
            // Neither failure branch of the signal task logs, unlike the relay and info-board
            // tasks.
            commonResponse.setCode(100001).setMsg(validateException.getMessage());
        } catch (Exception e) {
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }

        signalOperateEntity.setCommonResponse(commonResponse);
        return CompletableFuture.completedFuture(signalOperateEntity);
    }

    /**
     * 信息板操作
     *
     * @param infoBoardOperateEntity
     * @return
     */
    @Async("threadPoolTaskExecutor")
    public CompletableFuture<InfoBoardOperateEntity> executeAsyncInfoBoardOperateTask(InfoBoardOperateEntity infoBoardOperateEntity) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // Same pre-check as the relay operation; on failure nothing is sent to the info board.
            publishServer.validateHZDependHandler(infoBoardOperateEntity.getDevice());
            commonResponse = publishServer.infoBoardOperate(infoBoardOperateEntity.getDevice()
                    , infoBoardOperateEntity.getInfoBoardOperateVO());

        } catch (ValidateException validateException) {
            // Both failure branches log here, and each includes the stack trace.
            logger.error("校验失败: " + validateException.getMessage(), validateException);
            commonResponse.setCode(100001).setMsg(validateException.getMessage());
        } catch (Exception e) {
            logger.error("情报板批量执行失败: " + e.getMessage(), e);
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }

        infoBoardOperateEntity.setCommonResponse(commonResponse);
        return CompletableFuture.completedFuture(infoBoardOperateEntity);
    }

    /**
     * 获取终端基础信息
     *
     * @param device
     * @return
     */
    @Async("threadPoolTaskExecutor")
    public CompletableFuture<BaseTaskEntity> executeSyncDeviceInfoTask(Device device) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // The argument is a bare Device, so there is no task entity to check or update. A null
            // device goes straight to getDeviceBaseInfo, and anything it throws is mapped below.
            commonResponse = publishServer.getDeviceBaseInfo(device);
        } catch (ValidateException validateException) {
            // Logs the message only, without the stack trace. The same pattern repeats in the
            // remaining device methods.
            logger.error("校验失败: " + validateException.getMessage());
            commonResponse.setCode(100001).setMsg(validateException.getMessage());
        } catch (Exception e) {
            logger.error("获取设备基础信息批量执行失败: " + e.getMessage(), e);
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }

        // The argument is a bare Device, so a new BaseTaskEntity is built to carry the device
        // together with its response.
        return CompletableFuture.completedFuture(new BaseTaskEntity()
                .setDevice(device).setCommonResponse(commonResponse));

    }

    /**
     * Sends a stop to a bare Device whatever its current play status, unlike the stop-then-play
     * task, which checks for UNPLAY first. The result goes into a new BaseTaskEntity, as in
     * executeSyncDeviceInfoTask.
     */
    @Async("threadPoolTaskExecutor")
    public CompletableFuture<BaseTaskEntity> executeAudioStop(Device device) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            commonResponse = publishServer.audioStop(device);

        } catch (ValidateException validateException) {
            logger.error("校验失败: " + validateException.getMessage());
            commonResponse.setCode(100001).setMsg(validateException.getMessage());
        } catch (Exception e) {
            logger.error("停止播放批量执行失败: " + e.getMessage(), e);
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }
        return CompletableFuture.completedFuture(new BaseTaskEntity()
                .setDevice(device).setCommonResponse(commonResponse));
    }

    @Async("threadPoolTaskExecutor")
    public CompletableFuture<VolumeSetEntity> executeVolumeSet(VolumeSetEntity volumeSet) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // Device and volume VO go to volumeSet as they are. Any rejection it throws is mapped
            // by the catches below.
            commonResponse = publishServer.volumeSet(volumeSet.getDevice(), volumeSet.getVolumeSetVO());

        } catch (ValidateException validateException) {
            logger.error("校验失败: " + validateException.getMessage());
            commonResponse.setCode(100001).setMsg(validateException.getMessage());
        } catch (Exception e) {
            logger.error("调节音量批量执行失败: " + e.getMessage(), e);
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }

        volumeSet.setCommonResponse(commonResponse);
        return CompletableFuture.completedFuture(volumeSet);
    }

    @Async("threadPoolTaskExecutor")
    public CompletableFuture<AudioUploadEntity> executeAudioUpload(AudioUploadEntity audioUploadEntity) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // Uses the entity's upload record rather than a VO. Only ValidateException and its
            // subclasses map to 100001, so other exceptions from the upload end as 99999.
            commonResponse = publishServer.audioUpload(audioUploadEntity.getDevice(), audioUploadEntity.getAudioUploadRecord());

        } catch (ValidateException validateException) {
            logger.error("校验失败: " + validateException.getMessage());
            commonResponse.setCode(100001).setMsg(validateException.getMessage());
        } catch (Exception e) {
            logger.error("文件上传批量执行失败: " + e.getMessage(), e);
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }

        audioUploadEntity.setCommonResponse(commonResponse);
        return CompletableFuture.completedFuture(audioUploadEntity);
    }

    @Async("threadPoolTaskExecutor")
    public CompletableFuture<StreamPlayEntity> executeStartStreamPlay(StreamPlayEntity streamPlayEntity) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // Same pass-through pattern with the stream play VO. The entity is updated in place
            // and returned.
            commonResponse = publishServer.startStreamPlay(streamPlayEntity.getDevice(), streamPlayEntity.getStreamPlayVO());

        } catch (ValidateException validateException) {
            logger.error("校验失败: " + validateException.getMessage());
            commonResponse.setCode(100001).setMsg(validateException.getMessage());
        } catch (Exception e) {
            logger.error("流媒体下发播放批量执行失败: " + e.getMessage(), e);
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }


        streamPlayEntity.setCommonResponse(commonResponse);
        return CompletableFuture.completedFuture(streamPlayEntity);
    }

    @Async("threadPoolTaskExecutor")
    public CompletableFuture<RecordPlayEntity> executeRecordPlay(RecordPlayEntity recordPlayEntity) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // No device check or stop is sent before playing the recording, unlike
            // executeAsyncAudioStopThenPlayTask.
            commonResponse = publishServer.recordPlay(recordPlayEntity.getDevice(), recordPlayEntity.getRecordPlayVO());

        } catch (ValidateException validateException) {
            logger.error("校验失败: " + validateException.getMessage());
            commonResponse.setCode(100001).setMsg(validateException.getMessage());
        } catch (Exception e) {
            logger.error("录音喊话播放批量执行失败: " + e.getMessage(), e);
            commonResponse.setCode(99999)
                    .setMsg("未知错误");
        }

        recordPlayEntity.setCommonResponse(commonResponse);
        return CompletableFuture.completedFuture(recordPlayEntity);
    }

    /**
     * Returns nothing, so the caller cannot wait for completion or see failures. An exception
     * thrown here goes to Spring's async uncaught-exception handling.
     */
    @Async("threadPoolTaskExecutor")
    public void executeStopForwardRtmp(String roomId) {
        // roomId is forwarded unchanged. Because the call goes through the async proxy, the caller
        // may return before the forward process has stopped.
        streamService.stopForwardRtmpProcess(roomId);
    }


}
