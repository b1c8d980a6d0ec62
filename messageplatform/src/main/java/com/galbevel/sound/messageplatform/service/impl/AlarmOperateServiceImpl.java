/*
 * Issues a zone's alarm strategy to its devices: it turns the strategy into per-device audio,
 * relay and info-board requests, sends each kind as one batch, and records the outcome. The
 * manual, automatic, auto-restore and pending-alarm entry points all feed one pipeline.
 * getBatchPublishCollectVO builds one AlarmDeviceIssueEntity per device, strategyIssueCore
 * dispatches the batches and pairs the results back by device code, and alarmManageService
 * persists a StrategyIssueRecord. Except for the DEFAULT restore event, each issue is also written
 * to a per-zone cache, and manualIssueStrategy checks a per-zone cache to refuse an overlapping
 * alarm unless the caller confirms. Alarms waiting for a manual decision live in Redis under a
 * DEPEND_PROCESS_ALARM: key, which manualAlarmProcess removes once they are handled.
 */
package com.galbevel.sound.messageplatform.service.impl;

import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEscalationRecord;
import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEvent;
import com.galbevel.sound.broadcastcommon.dao.alarm.StrategyIssueRecord;
import com.galbevel.sound.broadcastcommon.dao.alarm.Zone;
import com.galbevel.sound.broadcastcommon.dao.alarm.ZoneAlarmStrategy;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.alarm.ManualAlarmProcessPO;
import com.galbevel.sound.broadcastcommon.domain.alarm.StrategyIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.ZoneAlarmStrategyVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.AlarmDeviceIssueEntity;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.CacheIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.IssueContentVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.StrategyIssueCollectVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.BatchAlarmEntity;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.StrategyEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.AudioPlayEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.InfoBoardOperateEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.RelayOperateEntity;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.InfoBoardOperateVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RelayListVO;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumAlarmStrategyType;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumEscalationHandlerStatus;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumIssueType;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayStatus;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayType;
import com.galbevel.sound.broadcastcommon.enums.device.EnumTimeType;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumOperateType;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayPort;
import com.galbevel.sound.broadcastcommon.enums.system.EnumCommonStatus;
import com.galbevel.sound.broadcastcommon.exception.toast.ToastException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.ConvertUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.service.alarm.IAlarmManageService;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.messageplatform.service.AlarmOperateService;
import com.galbevel.sound.messageplatform.service.PublishServer;
import com.galbevel.sound.messageplatform.service.batch.IBatchExecutorServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name IAlarmOperateService; the class holds no mutable state of its own
 * beyond the injected collaborators.
 */
@Service("IAlarmOperateService")
public class AlarmOperateServiceImpl implements AlarmOperateService {
    private static final Logger logger = LoggerFactory.getLogger(AlarmOperateService.class);

    @Autowired
    IAlarmManageService    alarmManageService;
    @Autowired
    IMediaLibraryService   mediaLibraryService;
    @Autowired
    IDeviceService         deviceService;
    /**
     * Runs the actual device batches; strategyIssueCore reads per-device results from the lists
     * these calls return, not from the lists it passes in.
     */
    @Autowired
    IBatchExecutorServer   batchExecutorServer;
    @Autowired
    PublishServer          publishServer;
    /**
     * Holds alarms waiting for a manual decision, keyed DEPEND_PROCESS_ALARM: plus the alarm id.
     */
    @Autowired
    RedisCache             redisCache;

    /**
     * Manual issue entry point, also reached from manualAlarmProcess on MANUALCONFIRM. It
     * validates the event and zone, refuses to overlap a cached alarm unless confirmed, then runs
     * the shared issue pipeline.
     */
    @Override
    public StrategyIssueRecordVO manualIssueStrategy(ZoneAlarmStrategyVO zoneAlarmStrategyVO) {
        // An unknown or missing issue type code falls back to MANUAL rather than failing.
        EnumIssueType enumIssueType = EnumIssueType.find(zoneAlarmStrategyVO.getIssueType());
        if (enumIssueType == null) {
            enumIssueType = EnumIssueType.MANUAL;
        }
        AlarmEvent alarmEvent = alarmManageService.validateAlarmEventIsExist(zoneAlarmStrategyVO.getEventId());

        //校验区域
        Zone zone = alarmManageService.validateZoneIsExistAndStatus(zoneAlarmStrategyVO.getZoneId());
        // A zone whose deviceCodes string is empty is rejected here, before any device query or
        // persistence.
        if (StringUtils.isEmpty(zone.getDeviceCodes())) {
            throw new ValidateException("未配置预警设备，无法下发");
        }

        // Without confirmation, an alarm already cached for the zone blocks the request. With
        // confirmation, the cached record is dropped so the new issue replaces it.
        if (!zoneAlarmStrategyVO.isConfirm()) {
            CacheIssueRecordVO cacheIssueRecordVO = alarmManageService.getZoneAlarmFromCache(zone.getZoneId());
            if (cacheIssueRecordVO != null && cacheIssueRecordVO.getAlarmEvent() != null) {
                // The same event type as the cached alarm counts as a duplicate trigger
                // (ValidateException). A different type raises a ToastException naming the alarm
                // currently in progress, so the caller can ask the user to confirm.
                if (cacheIssueRecordVO.getAlarmEvent().getType().equals(zoneAlarmStrategyVO.getEventType())) {
                    throw new ValidateException("该策略组正在进行该事件预警，不能重复触发");
                } else {
                    throw new ToastException("当前正在预警，预警策略: ".concat(cacheIssueRecordVO.getAlarmEvent().getName()));

                }
            }
        } else {
            alarmManageService.deleteStrategyIssueFromCache(zone.getZoneId());
        }
        // The resolved issue type is passed on, so a recognised type such as MANUALCONFIRM is
        // recorded instead of MANUAL.
        return manualAndRestoreIssueCore(enumIssueType, zone, alarmEvent, zoneAlarmStrategyVO);
    }

    /**
     * Automatic issue for one escalation. Any exception is logged and turned into a null result,
     * and the escalation record is updated with success or a failure reason.
     */
    @Override
    public StrategyIssueRecordVO autoIssueStrategy(BatchAlarmEntity alarmEntity) {
        // Incomplete input returns null before the try block, so the finally clause does not run
        // and no escalation record is updated.
        if (alarmEntity == null || alarmEntity.getAlarmEscalationRecord() == null || alarmEntity.getStrategyEntity() == null) {
            return null;
        }
        // An empty string means success; only the catch blocks fill it, and the finally block
        // reads it to choose SUCCESS or FAIL.
        String                 failStr  = "";
        StrategyEntity strategy = alarmEntity.getStrategyEntity();
        try {
            //构建下发集合
            StrategyIssueCollectVO issueCollectVO = getBatchPublishCollectVO(strategy.getZone(), strategy.getZoneAlarmStrategyVO());
            // getBatchPublishCollectVO fills only the device list, so the event and zone are
            // attached here before dispatch.
            issueCollectVO.setAlarmEvent(strategy.getAlarmEvent()).setZone(strategy.getZone());
            //下发命令
            List<IssueContentVO> issueContentVOS = strategyIssueCore(issueCollectVO);
            //请求转换
            strategy.setEnumIssueType(EnumIssueType.AUTO).setIssueContentVOList(issueContentVOS);
            // 入库
            StrategyIssueRecord issueRecord = alarmManageService.strategyIssueBackHandler(alarmEntity.getAlarmEscalationRecord(), strategy);
            StrategyIssueRecordVO strategyIssueRecordVO = alarmManageService.getStrategyIssueRecordVO(strategy.getZone(), issueRecord);
            // 记录到缓存
            issueRecordInCache(strategy, issueRecord);
            return strategyIssueRecordVO;
        } catch (ValidateException validateException) {
            logger.error("校验失败: " + validateException.getMessage(), validateException);
            // For example, zone id 7 with the message "X" gives "7: X;". Unexpected exceptions use
            // the zone name instead of the id, followed by the unknown-cause text.
            failStr = strategy.getZone().getZoneId().toString().concat(": ").concat(validateException.getMessage()).concat(";");
            return null;
        } catch (Exception exception) {
            logger.error("自动预警失败: " + exception.getMessage(), exception);
            failStr = strategy.getZone().getZoneName().concat(": ").concat("未知原因;");
            return null;
        } finally {
            // Runs after either catch has computed its null return, so failStr is already set. The
            // escalation is looked up by escalation id and always receives exactly one status
            // update once the try block is entered.
            AlarmEscalationRecord update = new AlarmEscalationRecord().setEscalationId(alarmEntity.getAlarmEscalationRecord().getEscalationId());
            update.setHandleStatus(EnumEscalationHandlerStatus.SUCCESS.getCode())
                    .setHandleResult(EnumEscalationHandlerStatus.SUCCESS.getName());
            // SUCCESS is written first and then overwritten with FAIL and the reason when failStr
            // is non-empty.
            if (StringUtils.isNotEmpty(failStr)) {
                update.setHandleStatus(EnumEscalationHandlerStatus.FAIL.getCode())
                        .setHandleResult(failStr);
            }
            alarmManageService.updateAlarmEscalationRecord(update);
        }
    }

    /**
     * Re-issues a zone's enabled DEFAULT strategy. Validation failures are thrown to the caller
     * rather than returned.
     */
    @Override
    public void autoRestoreIssueStrategy(String zoneId) {
        // zoneId must also be numeric; Integer.parseInt below throws NumberFormatException
        // otherwise.
        if (StringUtils.isEmpty(zoneId)) {
            logger.error("缺少区域ID");
            return;
        }

        //校验区域状态是否存在
        CacheIssueRecordVO cacheIssueRecordVO = alarmManageService.getZoneAlarmStrategyFromCache(Integer.parseInt(zoneId));
        Zone zone;
        // The zone held in the cached record is preferred. Only when nothing is cached is the zone
        // loaded and validated from storage.
        if (cacheIssueRecordVO == null) {
            zone = alarmManageService.validateZoneIsExist(Integer.parseInt(zoneId));
        } else {
            zone = cacheIssueRecordVO.getZone();
        }

        // Only the strategy stored under the name DEFAULT is used for restore; it must exist and
        // its use status must equal the ENABLE code.
        ZoneAlarmStrategy zoneAlarmStrategy = alarmManageService.selectZoneAlarmStrategy(zone.getZoneId(), "DEFAULT");
        if (zoneAlarmStrategy == null) {
            throw new ValidateException("未配置默认策略");
        }

        if (!zoneAlarmStrategy.getUseStatus().equals(EnumCommonStatus.ENABLE.getCode())) {
            throw new ValidateException("默认策略未启用");
        }

        // A synthetic event of type DEFAULT; manualAndRestoreIssueCore skips the zone cache for
        // this type, so a restore is persisted but not cached as an active alarm.
        AlarmEvent alarmEvent = new AlarmEvent().setType("DEFAULT");
        ZoneAlarmStrategyVO zoneAlarmStrategyVO = alarmManageService.getZoneAlarmStrategyVO(zone, zoneAlarmStrategy);
        // The returned record VO is discarded; this method reports only through exceptions and
        // logs.
        manualAndRestoreIssueCore(EnumIssueType.AUTORESTORE, zone, alarmEvent, zoneAlarmStrategyVO);
    }

    /**
     * Applies a user's decision to a pending alarm. The Redis key is removed only if the chosen
     * action completes without throwing.
     */
    @Override
    public StrategyIssueRecordVO manualAlarmProcess(ManualAlarmProcessPO manualAlarmProcessPO) {
        // The cached StrategyEntity is used here only to confirm that the alarm is still pending.
        StrategyEntity strategy = redisCache.getCacheObject("DEPEND_PROCESS_ALARM:".concat(manualAlarmProcessPO.getAlarmId()));
        if (strategy == null) {
            throw new ValidateException("该待处置告警事件不存在");
        }
        EnumIssueType enumIssueType = EnumIssueType.find(manualAlarmProcessPO.getIssueType());
        if (enumIssueType == null) {
            throw new ValidateException("不支持的操作");
        }
        StrategyIssueRecordVO strategyIssueRecordVO = null;
        switch (enumIssueType) {
            // The PO is passed as the ZoneAlarmStrategyVO, so its own confirm flag, event, zone
            // and strategy fields drive the normal manual issue, including the conflict check.
            case MANUALCONFIRM:
                strategyIssueRecordVO = manualIssueStrategy(manualAlarmProcessPO);
                // The confirmed alarm's escalation record is marked handled (it stayed unhandled).
                alarmManageService.updateAlarmEscalationRecord(new AlarmEscalationRecord().setAlarmId(manualAlarmProcessPO.getAlarmId())
                        .setHandleStatus(EnumEscalationHandlerStatus.SUCCESS.getCode()).setHandleResult(EnumEscalationHandlerStatus.SUCCESS.getName()));
                break;
            // Marks the alarm's escalation record with the abandon status; no device command is
            // sent.
            case MANUALABANDON:
                manualAbandonAlarmProcess(manualAlarmProcessPO.getAlarmId());
                break;
            // Issues nothing and returns null; the only effect is removing the pending key below.
            case MANUALRESTORE:
                break;
            default:
                // Unsupported types throw before the delete, so the alarm stays pending.
                throw new ValidateException("不支持的操作");
        }
        // Also skipped when manualIssueStrategy or an update throws, which leaves the alarm
        // pending so it can be handled again.
        redisCache.deleteObject("DEPEND_PROCESS_ALARM:".concat(manualAlarmProcessPO.getAlarmId()));
        return strategyIssueRecordVO;
    }

    /**
     * Splits the per-device requests into three lists by kind, sends each non-empty list as one
     * batch, then builds one IssueContentVO per device from the returned entities. The output has
     * one entry per device in input order, even for devices with no requests.
     */
    public List<IssueContentVO> strategyIssueCore(StrategyIssueCollectVO issueCollectVO) {
        List<AudioPlayEntity>       audioPlayEntityList       = new ArrayList<>();
        List<RelayOperateEntity> relayOperateEntityList = new ArrayList<>();
        List<InfoBoardOperateEntity>     infoBoardOperateEntityList = new ArrayList<>();
        List<IssueContentVO>             issueContentVOS            = new ArrayList<>();
        // A device adds at most one entry per kind; a kind the zone does not support is null and
        // is skipped.
        for (AlarmDeviceIssueEntity alarmDeviceIssueEntity : issueCollectVO.getAlarmDeviceIssueList()) {
            if (alarmDeviceIssueEntity.getAudioPlayEntity() != null) {
                audioPlayEntityList.add(alarmDeviceIssueEntity.getAudioPlayEntity());
            }
            if (alarmDeviceIssueEntity.getRelayOperateEntity() != null) {
                relayOperateEntityList.add(alarmDeviceIssueEntity.getRelayOperateEntity());
            }
            if (alarmDeviceIssueEntity.getInfoBoardOperateEntity() != null) {
                infoBoardOperateEntityList.add(alarmDeviceIssueEntity.getInfoBoardOperateEntity());
            }
        }

        // Empty lists skip the executor call, so a zone without, for example, relay requests makes
        // no relay batch request.
        if (audioPlayEntityList.size() > 0) {
            // The list is replaced by the executor's return value; the later matching reads
            // results only from this returned list.
            audioPlayEntityList = batchExecutorServer.batchAudioStopThenPlay(audioPlayEntityList);
        }

        if (relayOperateEntityList.size() > 0) {
            relayOperateEntityList = batchExecutorServer.batchRelayOperate(relayOperateEntityList);
        }

        if (infoBoardOperateEntityList.size() > 0) {
            infoBoardOperateEntityList = batchExecutorServer.batchInfoBoardOperate(infoBoardOperateEntityList);
        }

        // Matches results back to devices by device code, taking the first match in each list. For
        // example, if the relay batch returns entries only for A and C, device B gets an
        // IssueContentVO with its relay result left unset. A matched entity also replaces the one
        // held by the issue entity.
        for (AlarmDeviceIssueEntity alarmDeviceIssueEntity : issueCollectVO.getAlarmDeviceIssueList()) {
            IssueContentVO issueContentVO = new IssueContentVO().setDeviceCode(alarmDeviceIssueEntity.getDevice().getDeviceCode())
                    .setDeviceName(alarmDeviceIssueEntity.getDevice().getDeviceName());
            for (AudioPlayEntity audioPlayEntity : audioPlayEntityList) {
                if (alarmDeviceIssueEntity.getDevice().getDeviceCode().equals(audioPlayEntity.getDevice().getDeviceCode())) {
                    alarmDeviceIssueEntity.setAudioPlayEntity(audioPlayEntity);
                    issueContentVO.setAudioResult(audioPlayEntity.getCommonResponse().getMsg());
                    break;
                }
            }
            for (RelayOperateEntity relayOperateEntity : relayOperateEntityList) {
                if (alarmDeviceIssueEntity.getDevice().getDeviceCode().equals(relayOperateEntity.getDevice().getDeviceCode())) {
                    alarmDeviceIssueEntity.setRelayOperateEntity(relayOperateEntity);
                    issueContentVO.setRelayResult(relayOperateEntity.getCommonResponse().getMsg());
                    break;
                }
            }
            for (InfoBoardOperateEntity infoBoardOperateEntity : infoBoardOperateEntityList) {
                if (alarmDeviceIssueEntity.getDevice().getDeviceCode().equals(infoBoardOperateEntity.getDevice().getDeviceCode())) {
                    alarmDeviceIssueEntity.setInfoBoardOperateEntity(infoBoardOperateEntity);
                    issueContentVO.setIbResult(infoBoardOperateEntity.getCommonResponse().getMsg());
                    break;
                }
            }
            // Added even when no result matched, so every device in the collection appears in the
            // issue content.
            issueContentVOS.add(issueContentVO);
        }
        return issueContentVOS;
    }

    /**
     * Loads the zone's devices and derives each device's requests from the strategy; the event and
     * zone are left for the caller to set.
     */
    public StrategyIssueCollectVO getBatchPublishCollectVO(Zone zone, ZoneAlarmStrategyVO zoneAlarmStrategyVO) {
        StrategyIssueCollectVO      issueCollectVO             = new StrategyIssueCollectVO();
        // deviceCodes is split at commas into the code list, and the query asks only for devices
        // whose isDel is 0.
        Device                      query                      = new Device().setIsDel(0).setDeviceCodeList(ConvertUtils.String2StringArray(zone.getDeviceCodes(), ","));
        List<Device>                deviceList                 = deviceService.selectDeviceList(query);
        List<AlarmDeviceIssueEntity> alarmDeviceIssueEntityList = new ArrayList<>();
        // One AlarmDeviceIssueEntity per returned device, in the order the device service returns
        // them.
        for (Device device : deviceList) {
            alarmDeviceIssueEntityList.add(getDeviceStrategy(zone, device, zoneAlarmStrategyVO));
        }

        issueCollectVO.setAlarmDeviceIssueList(alarmDeviceIssueEntityList);
        return issueCollectVO;
    }

    /**
     * Plain substring test on the zone's alarmType string: if a type's code renders as "3", an
     * alarmType of "1,3" passes. alarmType must be non-null or contains throws.
     */
    private boolean isSupportAlarmType(EnumAlarmStrategyType enumAlarmStrategyType, String alarmType) {
        return alarmType.contains(enumAlarmStrategyType.getCode().toString());
    }

    /**
     * Spring's BeanUtils.copyProperties copies readable and writable properties with matching
     * names (zone, event, strategy and so on) by reference, then the persisted record is attached
     * before the cache insert.
     */
    private void issueRecordInCache(StrategyEntity strategyEntity, StrategyIssueRecord strategyIssueRecord) {
        CacheIssueRecordVO recordVO = new CacheIssueRecordVO();
        BeanUtils.copyProperties(strategyEntity, recordVO);
        recordVO.setIssueRecord(strategyIssueRecord);
        alarmManageService.insertStrategyIssueInCache(recordVO);
    }

    /**
     * Shared pipeline for manual and auto-restore issues: build the requests, dispatch them,
     * persist the record, then cache it unless the event type is DEFAULT. A null type is recorded
     * as MANUAL.
     */
    private StrategyIssueRecordVO manualAndRestoreIssueCore(EnumIssueType enumIssueType, Zone zone, AlarmEvent alarmEvent, ZoneAlarmStrategyVO zoneAlarmStrategyVO) {
        //构建下发集合
        StrategyIssueCollectVO issueCollectVO = getBatchPublishCollectVO(zone, zoneAlarmStrategyVO);
        // Dispatch happens before persistence so the stored record can carry each device's
        // results. No escalation record exists on these paths, so strategyIssueBackHandler
        // receives null for it.
        issueCollectVO.setAlarmEvent(alarmEvent).setZone(zone);
        //下发命令
        List<IssueContentVO> issueContentVOS = strategyIssueCore(issueCollectVO);
        //请求转换
        StrategyEntity strategy = new StrategyEntity().setZone(zone).setAlarmEvent(alarmEvent)
                .setEnumIssueType(enumIssueType == null ? EnumIssueType.MANUAL : enumIssueType).setIssueContentVOList(issueContentVOS)
                .setZoneAlarmStrategyVO(zoneAlarmStrategyVO);
        // 入库
        StrategyIssueRecord     issueRecord            = alarmManageService.strategyIssueBackHandler(null, strategy);
        StrategyIssueRecordVO   strategyIssueRecordVO  = alarmManageService.getStrategyIssueRecordVO(zone, issueRecord);

        // Constant-first equals tolerates a null event type, which is then cached like any other
        // non-DEFAULT event.
        if (!"DEFAULT".equals(alarmEvent.getType())) {
            issueRecordInCache(strategy, issueRecord);
        }

        return strategyIssueRecordVO;
    }

    /**
     * Updates the escalation records matched by alarm id, not by escalation id.
     */
    private void manualAbandonAlarmProcess(String alarmId) {
        AlarmEscalationRecord update = new AlarmEscalationRecord().setAlarmId(alarmId);
        // The handle status and result take the MANUALABANDON issue type's code and name.
        update.setHandleStatus(EnumIssueType.MANUALABANDON.getCode())
                .setHandleResult(EnumIssueType.MANUALABANDON.getName());
        alarmManageService.updateAlarmEscalationRecord(update);
    }

    /**
     * Builds one device's requests, with each kind gated by the zone's alarmType and then by the
     * strategy's fields for that kind. Relay and info-board requests fall back to null, but audio
     * differs, as noted below.
     */
    private AlarmDeviceIssueEntity getDeviceStrategy(Zone zone, Device device, ZoneAlarmStrategyVO zoneAlarmStrategyVO) {
        AlarmDeviceIssueEntity alarmDeviceIssueEntity = new AlarmDeviceIssueEntity().setDevice(device);
        if (isSupportAlarmType(EnumAlarmStrategyType.AUDIO, zone.getAlarmType())) {
            // An audio request needs both an audio strategy and a non-empty audio name.
            if (zoneAlarmStrategyVO.getAudioStrategy() != null &&
                    StringUtils.isNotEmpty(zoneAlarmStrategyVO.getAudioStrategy().getAudioName())) {
                AudioPlayEntity audioPlayEntity = new AudioPlayEntity();
                AudioPlayVO audioPlayVO = new AudioPlayVO().setMediaId(zoneAlarmStrategyVO.getAudioStrategy().getMediaId())
                        .setAudioName(zoneAlarmStrategyVO.getAudioStrategy().getAudioName())
                        .setDownloadUrl(zoneAlarmStrategyVO.getAudioStrategy().getDownloadUrl())
                        .setPlayStatus(EnumPlayStatus.ALARMPLAY.getStatus())
                        .setPriority(EnumPlayStatus.ALARMPLAY.getPriority());
                // The strategy's duration is read as minutes, so a duration of 5 becomes a
                // 5-minute timed alarm play at the alarm-play status and priority.
                audioPlayVO.setDuration(zoneAlarmStrategyVO.getDuration()).setTimeUnit(TimeUnit.MINUTES)
                        .setPlayType(EnumPlayType.AUDIO.getCode()).setTimeType(EnumTimeType.TIME.getCode())
                        .setDeviceCode(device.getDeviceCode());
                audioPlayEntity.setAudioPlayVO(audioPlayVO).setDevice(device);
                alarmDeviceIssueEntity.setAudioPlayEntity(audioPlayEntity);
            } else {
                // When audio is supported but no playable audio is configured, a bare entity with
                // only the device still joins the audio batch, carrying no play request.
                AudioPlayEntity audioPlayEntity = new AudioPlayEntity();
                audioPlayEntity.setDevice(device);
                alarmDeviceIssueEntity.setAudioPlayEntity(audioPlayEntity);
            }
        } else {
            alarmDeviceIssueEntity.setAudioPlayEntity(null);
        }

        // A relay request needs a relay strategy with a non-null relay status.
        if (isSupportAlarmType(EnumAlarmStrategyType.RELAY, zone.getAlarmType())) {
            if (zoneAlarmStrategyVO.getRelayStrategy() != null && zoneAlarmStrategyVO.getRelayStrategy().getRelayStatus() != null) {
                RelayListVO relayListVO = new RelayListVO();
                // EnumRelayPort.getRelayList expands that single relay status value into the relay
                // list.
                relayListVO.setRelayList(EnumRelayPort.getRelayList(zoneAlarmStrategyVO.getRelayStrategy().getRelayStatus()));
                RelayOperateEntity relayOperateEntity = new RelayOperateEntity();
                relayOperateEntity.setRelayListVO(relayListVO).setDevice(device);
                alarmDeviceIssueEntity.setRelayOperateEntity(relayOperateEntity);
            } else {
                alarmDeviceIssueEntity.setRelayOperateEntity(null);
            }
        } else {
            alarmDeviceIssueEntity.setRelayOperateEntity(null);
        }

        if (isSupportAlarmType(EnumAlarmStrategyType.INFOBOARD, zone.getAlarmType())) {
            // All three of content, effect type and font colour are required; if any is missing,
            // this device sends no info-board request.
            if (zoneAlarmStrategyVO.getIbStrategy() != null && StringUtils.isNotEmpty(zoneAlarmStrategyVO.getIbStrategy().getContent())
                    && zoneAlarmStrategyVO.getIbStrategy().getEffectType() != null && StringUtils.isNotEmpty(zoneAlarmStrategyVO.getIbStrategy().getFontColor())) {
                InfoBoardOperateVO infoBoardOperateVO = new InfoBoardOperateVO();
                // The text is always sent with the ROWTWO operate type, addressed to this device's
                // code.
                infoBoardOperateVO.setOperateType(EnumOperateType.ROWTWO.getId()).setFontColor(zoneAlarmStrategyVO.getIbStrategy().getFontColor())
                        .setEffectType(zoneAlarmStrategyVO.getIbStrategy().getEffectType()).setContent(zoneAlarmStrategyVO.getIbStrategy().getContent())
                        .setDeviceCode(device.getDeviceCode());
                InfoBoardOperateEntity infoBoardOperateEntity = new InfoBoardOperateEntity();
                infoBoardOperateEntity.setInfoBoardOperateVO(infoBoardOperateVO).setDevice(device);
                alarmDeviceIssueEntity.setInfoBoardOperateEntity(infoBoardOperateEntity);
            } else {
                alarmDeviceIssueEntity.setInfoBoardOperateEntity(null);
            }
        } else {
            alarmDeviceIssueEntity.setInfoBoardOperateEntity(null);
        }
        return alarmDeviceIssueEntity;
    }
}
