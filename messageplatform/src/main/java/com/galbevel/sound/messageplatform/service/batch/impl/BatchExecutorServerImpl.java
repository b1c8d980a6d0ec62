/*
 * Runs a batch of device operations and returns one result per input. Each batch method pairs one
 * AsyncExecutorService call with a fallback that builds a failure result. Every public method goes
 * through executeAll, which first starts all tasks and then joins their futures one by one, so a
 * call returns only after its slowest task has finished. For entity batches the fallback writes
 * the failure response into the input entity itself; for device batches it wraps the device in a
 * new BaseTaskEntity.
 */
package com.galbevel.sound.messageplatform.service.batch.impl;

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
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioStopVO;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.messageplatform.async.AsyncExecutorService;
import com.galbevel.sound.messageplatform.service.batch.IBatchExecutorServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 批量执行实现
 * <p>
 * Each entity (or device) is handed to its AsyncExecutorService task, so the tasks run in parallel
 * on the "threadPoolTaskExecutor" pool; then every result is awaited. The result list keeps the
 * input order. A task that cannot be started or ends with an exception leaves its entity with
 * code 99999.
 */
@Service
public class BatchExecutorServerImpl implements IBatchExecutorServer {

    private static final Logger logger = LoggerFactory.getLogger(BatchExecutorServerImpl.class);

    /**
     * 任务异常时的返回码
     */
    private static final int FAIL_CODE = 99999;

    /**
     * Source of the per-operation tasks; each batch method passes one of its methods, by method
     * reference, as the task function of executeAll.
     */
    @Autowired
    AsyncExecutorService asyncExecutorService;

    /**
     * 批量执行核心方法: 全部提交后按输入顺序等待结果
     *
     * @param inputList 待执行数据
     * @param task      异步任务
     * @param onFail    任务异常时生成结果
     */
    private <I, O> List<O> executeAll(List<I> inputList, Function<I, CompletableFuture<O>> task,
                                      BiFunction<I, CommonResponse, O> onFail) {
        // This list is filled index by index in the second loop, so its size equals the input size
        // and entry i belongs to input i.
        List<O> resultList = new ArrayList<>();
        // A null or empty input returns an empty, mutable list without touching the executor or
        // calling onFail.
        if (inputList == null || inputList.isEmpty()) {
            return resultList;
        }
        // All futures are collected before any is joined; joining inside the first loop would wait
        // for each task before the next one is even started.
        List<CompletableFuture<O>> futureList = new ArrayList<>(inputList.size());
        for (I input : inputList) {
            CompletableFuture<O> future;
            try {
                // A synchronous exception from the task function becomes a failed future below, so
                // one refused task does not stop the rest of the batch from being submitted.
                future = task.apply(input);
            } catch (Exception exception) {
                // e.g. the pool refused the task
                logger.error("批量任务提交失败: " + exception.getMessage(), exception);
                // Completing the future exceptionally lets the join loop treat this input like a
                // task that failed while running.
                future = new CompletableFuture<>();
                future.completeExceptionally(exception);
            }
            futureList.add(future);
        }
        for (int index = 0; index < inputList.size(); index++) {
            CompletableFuture<O> future = futureList.get(index);
            O result;
            try {
                // join wraps a task failure in the unchecked CompletionException, which the catch
                // below turns into a null result; a null future, returned by the task function,
                // also gives null.
                result = future == null ? null : future.join();
            } catch (Exception exception) {
                logger.error("批量任务执行失败: " + exception.getMessage(), exception);
                result = null;
            }
            // A task that completes normally but yields null counts as a failure too, so no entry
            // is null unless onFail returns null.
            if (result == null) {
                // Example: for inputs [a, b, c] where b's submission threw and c's future failed,
                // the list is [a's own result, onFail(b, 99999), onFail(c, 99999)], both failures
                // carrying the message 未知错误.
                result = onFail.apply(inputList.get(index), CommonResponse.failReturn(FAIL_CODE, "未知错误"));
            }
            resultList.add(result);
        }
        return resultList;
    }

    @Override
    public List<AudioPlayEntity> batchAudioPlay(List<AudioPlayEntity> audioPlayEntities) {
        // A failed entry is the caller's own entity object with its response overwritten; every
        // entity batch below uses this same fallback.
        return executeAll(audioPlayEntities, asyncExecutorService::executeAsyncAudioPlayTask,
                (entity, response) -> {
                    entity.setCommonResponse(response);
                    return entity;
                });
    }

    @Override
    public List<AudioPlayEntity> batchAudioStopThenPlay(List<AudioPlayEntity> audioPlayEntities) {
        return executeAll(audioPlayEntities, asyncExecutorService::executeAsyncAudioStopThenPlayTask,
                (entity, response) -> {
                    entity.setCommonResponse(response);
                    return entity;
                });
    }

    @Override
    public List<SpeechSisPlayEntity> batchSpeechSisPlay(List<SpeechSisPlayEntity> synthesisPlayEntityList) {
        return executeAll(synthesisPlayEntityList, asyncExecutorService::executeAsyncSpeechSisPlayTask,
                (entity, response) -> {
                    entity.setCommonResponse(response);
                    return entity;
                });
    }

    @Override
    public List<RelayOperateEntity> batchRelayOperate(List<RelayOperateEntity> relayOperateEntities) {
        return executeAll(relayOperateEntities, asyncExecutorService::executeAsyncRelayOperateTask,
                (entity, response) -> {
                    entity.setCommonResponse(response);
                    return entity;
                });
    }

    @Override
    public List<SignalOperateEntity> batchSignalOperate(List<SignalOperateEntity> list) {
        return executeAll(list, asyncExecutorService::executeAsyncSignalOperateTask,
                (entity, response) -> {
                    entity.setCommonResponse(response);
                    return entity;
                });
    }

    @Override
    public List<InfoBoardOperateEntity> batchInfoBoardOperate(List<InfoBoardOperateEntity> entities) {
        return executeAll(entities, asyncExecutorService::executeAsyncInfoBoardOperateTask,
                (entity, response) -> {
                    entity.setCommonResponse(response);
                    return entity;
                });
    }

    @Override
    public List<BaseTaskEntity> batchSyncDeviceInfo(List<Device> deviceList) {
        // Devices carry no response field, so a failed device gets a new BaseTaskEntity holding
        // the device and the failure response.
        return executeAll(deviceList, asyncExecutorService::executeSyncDeviceInfoTask,
                (device, response) -> new BaseTaskEntity().setDevice(device).setCommonResponse(response));
    }

    /**
     * Every device gets a stop; the stream forwarding of the room named in audioStop (if any) is
     * stopped once for the whole batch.
     */
    @Override
    public List<BaseTaskEntity> batchAudioStop(List<Device> deviceList, AudioStopVO audioStop) {
        // executeAll has joined every device stop before the room step below runs.
        List<BaseTaskEntity> resultList = executeAll(deviceList, asyncExecutorService::executeAudioStop,
                (device, response) -> new BaseTaskEntity().setDevice(device).setCommonResponse(response));
        // The room step runs even for a null or empty device list, as long as a room id is given.
        if (audioStop != null && StringUtils.isNotEmpty(audioStop.getRoomId())) {
            // A failure here is only logged; it never changes the device results returned below.
            try {
                //停止房间rtmp推流
                asyncExecutorService.executeStopForwardRtmp(audioStop.getRoomId());
            } catch (Exception exception) {
                logger.error("停止房间推流失败: " + exception.getMessage(), exception);
            }
        }
        return resultList;
    }

    @Override
    public List<VolumeSetEntity> batchVolumeSet(List<VolumeSetEntity> volumeSetEntityList) {
        return executeAll(volumeSetEntityList, asyncExecutorService::executeVolumeSet,
                (entity, response) -> {
                    entity.setCommonResponse(response);
                    return entity;
                });
    }

    @Override
    public List<AudioUploadEntity> batchAudioUpload(List<AudioUploadEntity> audioUploadEntities) {
        return executeAll(audioUploadEntities, asyncExecutorService::executeAudioUpload,
                (entity, response) -> {
                    entity.setCommonResponse(response);
                    return entity;
                });
    }

    @Override
    public List<StreamPlayEntity> batchStartStreamPlay(List<StreamPlayEntity> streamPlayEntityList) {
        return executeAll(streamPlayEntityList, asyncExecutorService::executeStartStreamPlay,
                (entity, response) -> {
                    entity.setCommonResponse(response);
                    return entity;
                });
    }

    @Override
    public List<RecordPlayEntity> batchRecordPlay(List<RecordPlayEntity> recordPlayEntityList) {
        return executeAll(recordPlayEntityList, asyncExecutorService::executeRecordPlay,
                (entity, response) -> {
                    entity.setCommonResponse(response);
                    return entity;
                });
    }
}
