/*
 * Implements the alarm management service over six mappers and the Redis cache. It covers lookups
 * that throw ValidateException on bad input, conversion of stored strategy and issue rows into
 * view objects, and the cache entries that mark a zone as in alarm or hold an alarm awaiting
 * confirmation. The main path is autoAlarmHandlerAndGetAlarmData: it resolves the reporting
 * discovery device to its zone, requires an enabled zone and an enabled strategy for the event
 * type, and saves the escalation as unhandled. It then returns either a strategy entity ready to
 * issue, or a confirmation page URL with the entity parked in the cache. strategyIssueBackHandler
 * persists issue records, insertStrategyIssueInCache writes the two zone keys, and
 * deleteStrategyIssueFromCache removes both.
 */
package com.galbevel.sound.broadcastsystem.service.alarm.impl;

import com.alibaba.fastjson.JSON;
import com.galbevel.sound.broadcastcommon.config.PrivateConfiguration;
import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEscalationRecord;
import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEvent;
import com.galbevel.sound.broadcastcommon.dao.alarm.DiscoveryDataDocking;
import com.galbevel.sound.broadcastcommon.dao.alarm.StrategyIssueRecord;
import com.galbevel.sound.broadcastcommon.dao.alarm.Zone;
import com.galbevel.sound.broadcastcommon.dao.alarm.ZoneAlarmStrategy;
import com.galbevel.sound.broadcastcommon.domain.alarm.DiscoveryDataDockingVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.StrategyIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.ZoneAlarmStrategyVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.entity.SdkDockingEntity;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.CacheIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.IssueContentVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.BatchAlarmEntity;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.StrategyEntity;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumEscalationHandlerStatus;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumEscalationSourceType;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumIssueType;
import com.galbevel.sound.broadcastcommon.enums.system.EnumCommonStatus;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.mapper.alarm.AlarmEscalationRecordMapper;
import com.galbevel.sound.broadcastsystem.mapper.alarm.AlarmEventMapper;
import com.galbevel.sound.broadcastsystem.mapper.alarm.DiscoveryDataDockingMapper;
import com.galbevel.sound.broadcastsystem.mapper.alarm.StrategyIssueRecordMapper;
import com.galbevel.sound.broadcastsystem.mapper.alarm.ZoneAlarmStrategyMapper;
import com.galbevel.sound.broadcastsystem.mapper.alarm.ZoneMapper;
import com.galbevel.sound.broadcastsystem.service.alarm.IAlarmManageService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 预警管理服务实现
 * <p>
 * 缓存键：
 * ZONE_IN_ALARM:&lt;zoneId&gt; 区域正在预警，有效期为策略时长（分钟），到期由键过期监听恢复默认策略；
 * ZONE_IN_ALARM_STRATEGY:&lt;zoneId&gt; 区域正在进行的预警（CacheIssueRecordVO），由键过期监听在恢复后删除，
 * 另设比预警时长多一天的有效期兜底，避免监听未执行时永久阻止下发；
 * DEPEND_PROCESS_ALARM:&lt;alarmId&gt; 待人工确认的告警（StrategyEntity），人工处理后删除。
 */
@Service
public class IAlarmManageServiceImpl implements IAlarmManageService {

    private static final Logger logger = LoggerFactory.getLogger(IAlarmManageServiceImpl.class);

    /** 区域正在预警（到期恢复默认策略） */
    public static final String ZONE_IN_ALARM_KEY = "ZONE_IN_ALARM:";
    /** 区域正在进行的预警下发记录 */
    public static final String ZONE_IN_ALARM_STRATEGY_KEY = "ZONE_IN_ALARM_STRATEGY:";
    /** 待人工处置的告警 */
    public static final String DEPEND_PROCESS_ALARM_KEY = "DEPEND_PROCESS_ALARM:";
    /** 待处置告警页面路径（拼在 private-config.alarm-public-url 之后） */
    public static final String ALARM_PROCESS_PATH = "/alarm-process?alarmId=";
    /** 预警下发记录缓存比预警时长多保留的时间（分钟） */
    private static final int STRATEGY_CACHE_EXTRA_MINUTES = 24 * 60;

    /**
     * Field-injected by Spring; every method here relies on these being set, so the class only
     * works as a container-managed bean.
     */
    @Autowired
    AlarmEventMapper            alarmEventMapper;
    @Autowired
    ZoneMapper                  zoneMapper;
    @Autowired
    ZoneAlarmStrategyMapper     zoneAlarmStrategyMapper;
    @Autowired
    DiscoveryDataDockingMapper  discoveryDataDockingMapper;
    @Autowired
    AlarmEscalationRecordMapper alarmEscalationRecordMapper;
    @Autowired
    StrategyIssueRecordMapper   strategyIssueRecordMapper;
    @Autowired
    RedisCache                  redisCache;
    @Autowired
    PrivateConfiguration        privateConfiguration;

    @Override
    public AlarmEvent validateAlarmEventIsExist(Integer eventId) {
        // A null ID is rejected before the query, so the mapper never receives null; a missing row
        // gives its own, separate message.
        if (eventId == null) {
            throw new ValidateException("缺少预警事件ID");
        }
        AlarmEvent alarmEvent = alarmEventMapper.selectByEventId(eventId);
        if (alarmEvent == null) {
            throw new ValidateException("预警事件不存在");
        }
        return alarmEvent;
    }

    @Override
    public Zone validateZoneIsExistAndStatus(Integer zoneId) {
        // Existence is checked first, so a null or unknown zone reports that error rather than
        // "not enabled"; the enum code is the receiver of equals, so a null use status counts as
        // not enabled.
        Zone zone = validateZoneIsExist(zoneId);
        if (!EnumCommonStatus.ENABLE.getCode().equals(zone.getUseStatus())) {
            throw new ValidateException("区域未启用");
        }
        return zone;
    }

    @Override
    public Zone validateZoneIsExist(Integer zoneId) {
        if (zoneId == null) {
            throw new ValidateException("缺少区域ID");
        }
        Zone zone = zoneMapper.selectByZoneId(zoneId);
        if (zone == null) {
            throw new ValidateException("区域不存在");
        }
        return zone;
    }

    @Override
    public CacheIssueRecordVO getZoneAlarmFromCache(Integer zoneId) {
        // Reads the same ZONE_IN_ALARM_STRATEGY entry as the method below; the ZONE_IN_ALARM key
        // only holds an issue record ID and is never read in this class.
        return getZoneAlarmStrategyFromCache(zoneId);
    }

    @Override
    public CacheIssueRecordVO getZoneAlarmStrategyFromCache(Integer zoneId) {
        // A null zone ID short-circuits to null without a Redis call.
        if (zoneId == null) {
            return null;
        }
        return redisCache.getCacheObject(ZONE_IN_ALARM_STRATEGY_KEY + zoneId);
    }

    @Override
    public void deleteStrategyIssueFromCache(Integer zoneId) {
        if (zoneId == null) {
            return;
        }
        // Deleting (unlike expiring) raises no key-expiry event, so no restore follows.
        redisCache.deleteObject(ZONE_IN_ALARM_KEY + zoneId);
        // ZONE_IN_ALARM goes first, so it can no longer expire after the strategy entry it relies
        // on has been removed.
        redisCache.deleteObject(ZONE_IN_ALARM_STRATEGY_KEY + zoneId);
    }

    @Override
    public void insertStrategyIssueInCache(CacheIssueRecordVO cacheIssueRecordVO) {
        // The zone ID is the only required field; a missing strategy view or issue record is
        // tolerated and handled below.
        if (cacheIssueRecordVO == null || cacheIssueRecordVO.getZone() == null || cacheIssueRecordVO.getZone().getZoneId() == null) {
            throw new ValidateException("缺少区域信息");
        }
        Integer zoneId = cacheIssueRecordVO.getZone().getZoneId();
        Integer duration = cacheIssueRecordVO.getZoneAlarmStrategyVO() == null ? null : cacheIssueRecordVO.getZoneAlarmStrategyVO().getDuration();
        Long issueRecordId = cacheIssueRecordVO.getIssueRecord() == null ? null : cacheIssueRecordVO.getIssueRecord().getIssueRecordId();
        // A missing issue record ID is stored as 0, so the alarm key always has a value; for
        // example, with issueRecord null, ZONE_IN_ALARM:<zoneId> holds 0.
        Long alarmValue = issueRecordId == null ? 0L : issueRecordId;
        if (duration == null || duration <= 0) {
            // Without a duration the alarm has no end: it stays until a confirmed issue replaces it.
            logger.warn("区域 {} 的预警策略未设置时长，预警不会自动恢复", zoneId);
            redisCache.setCacheObject(ZONE_IN_ALARM_STRATEGY_KEY + zoneId, cacheIssueRecordVO);
            redisCache.setCacheObject(ZONE_IN_ALARM_KEY + zoneId, alarmValue);
            return;
        }
        // The strategy first, so that it is there when ZONE_IN_ALARM expires.
        redisCache.setCacheObject(ZONE_IN_ALARM_STRATEGY_KEY + zoneId, cacheIssueRecordVO,
                duration + STRATEGY_CACHE_EXTRA_MINUTES, TimeUnit.MINUTES);
        // Worked example: duration 30 gives ZONE_IN_ALARM a 30-minute expiry and the strategy
        // entry 30 + 1440 = 1470 minutes, so the strategy outlives the alarm key by one day.
        redisCache.setCacheObject(ZONE_IN_ALARM_KEY + zoneId, alarmValue, duration, TimeUnit.MINUTES);
    }

    @Override
    public StrategyIssueRecord strategyIssueBackHandler(AlarmEscalationRecord alarmEscalationRecord, StrategyEntity strategyEntity) {
        if (strategyEntity == null || strategyEntity.getZone() == null) {
            throw new ValidateException("缺少下发策略");
        }
        Zone zone = strategyEntity.getZone();
        // The issue type falls back to MANUAL when the entity carries none, and the content to an
        // empty JSON array "[]"; createAt is in epoch seconds.
        StrategyIssueRecord record = new StrategyIssueRecord()
                .setZoneId(zone.getZoneId())
                .setZoneName(zone.getZoneName())
                .setIssueType(strategyEntity.getEnumIssueType() == null ? EnumIssueType.MANUAL.getCode() : strategyEntity.getEnumIssueType().getCode())
                .setIssueContent(JSON.toJSONString(strategyEntity.getIssueContentVOList() == null ? new ArrayList<>() : strategyEntity.getIssueContentVOList()))
                .setCreateAt(System.currentTimeMillis() / 1000);
        // Without an alarm event, the event type and name stay null and are left out of the
        // selective insert.
        if (strategyEntity.getAlarmEvent() != null) {
            record.setEventType(strategyEntity.getAlarmEvent().getType()).setEventName(strategyEntity.getAlarmEvent().getName());
        }
        // The issue is linked to an escalation only when one is passed in; a null record leaves
        // escalationId and alarmId unset.
        if (alarmEscalationRecord != null) {
            record.setEscalationId(alarmEscalationRecord.getEscalationId()).setAlarmId(alarmEscalationRecord.getAlarmId());
        }
        // insertBySelective fills the generated issueRecordId into record, so the returned object
        // carries the new ID.
        strategyIssueRecordMapper.insertBySelective(record);
        return record;
    }

    @Override
    public StrategyIssueRecordVO getStrategyIssueRecordVO(Zone zone, StrategyIssueRecord strategyIssueRecord) {
        if (strategyIssueRecord == null) {
            return null;
        }
        // Reverses the storage done in strategyIssueBackHandler: an unknown issue type code gives
        // a null display name, and empty content gives an empty list instead of a parse call.
        EnumIssueType enumIssueType = EnumIssueType.find(strategyIssueRecord.getIssueType());
        List<IssueContentVO> issueContentList = StringUtils.isEmpty(strategyIssueRecord.getIssueContent())
                ? new ArrayList<>() : JSON.parseArray(strategyIssueRecord.getIssueContent(), IssueContentVO.class);
        // A non-null zone takes priority over the zone ID and name copied into the record; the
        // copies are used only when zone is null.
        return new StrategyIssueRecordVO()
                .setIssueRecordId(strategyIssueRecord.getIssueRecordId())
                .setZoneId(zone != null ? zone.getZoneId() : strategyIssueRecord.getZoneId())
                .setZoneName(zone != null ? zone.getZoneName() : strategyIssueRecord.getZoneName())
                .setEventType(strategyIssueRecord.getEventType())
                .setEventName(strategyIssueRecord.getEventName())
                .setIssueType(strategyIssueRecord.getIssueType())
                .setIssueTypeDes(enumIssueType == null ? null : enumIssueType.getName())
                .setIssueContentList(issueContentList)
                .setCreateAt(strategyIssueRecord.getCreateAt());
    }

    @Override
    public void updateAlarmEscalationRecord(AlarmEscalationRecord alarmEscalationRecord) {
        // A row is identified by escalationId or alarmId; the mapper uses escalationId when both
        // are present.
        if (alarmEscalationRecord == null
                || (alarmEscalationRecord.getEscalationId() == null && StringUtils.isEmpty(alarmEscalationRecord.getAlarmId()))) {
            throw new ValidateException("缺少告警上报记录ID");
        }
        // When both handle fields are null, the selective update would have nothing to write, so
        // the call is skipped.
        if (alarmEscalationRecord.getHandleStatus() == null && alarmEscalationRecord.getHandleResult() == null) {
            return;
        }
        alarmEscalationRecordMapper.updateHandleByIdOrAlarmId(alarmEscalationRecord);
    }

    @Override
    public ZoneAlarmStrategy selectZoneAlarmStrategy(Integer zoneId, String eventType) {
        // A null zone or empty event type returns null, the same result as an unconfigured
        // strategy.
        if (zoneId == null || StringUtils.isEmpty(eventType)) {
            return null;
        }
        // Whatever its use status: callers tell "not configured" from "disabled" themselves.
        return zoneAlarmStrategyMapper.selectByZoneIdAndEventType(zoneId, eventType);
    }

    @Override
    public ZoneAlarmStrategyVO getZoneAlarmStrategyVO(Zone zone, ZoneAlarmStrategy zoneAlarmStrategy) {
        // Copies the strategy row and turns its three JSON strategy columns into typed objects
        // through parseStrategy; an empty column becomes null, and malformed JSON throws
        // ValidateException.
        if (zoneAlarmStrategy == null) {
            return null;
        }
        return new ZoneAlarmStrategyVO()
                .setStrategyId(zoneAlarmStrategy.getStrategyId())
                .setZoneId(zone != null ? zone.getZoneId() : zoneAlarmStrategy.getZoneId())
                .setEventType(zoneAlarmStrategy.getEventType())
                .setDuration(zoneAlarmStrategy.getDuration())
                .setAudioStrategy(parseStrategy(zoneAlarmStrategy.getAudioStrategy(), ZoneAlarmStrategyVO.AudioStrategy.class))
                .setRelayStrategy(parseStrategy(zoneAlarmStrategy.getRelayStrategy(), ZoneAlarmStrategyVO.RelayStrategy.class))
                .setIbStrategy(parseStrategy(zoneAlarmStrategy.getIbStrategy(), ZoneAlarmStrategyVO.IbStrategy.class));
    }

    @Override
    public List<DiscoveryDataDockingVO> selectSDKDiscoveryDataDockingList() {
        // Each docking with source type HKSDK becomes a view holding its ID and connection details
        // (address, port, user, password); no matching rows yield an empty list.
        List<DiscoveryDataDocking> dockingList = discoveryDataDockingMapper.selectListBySourceType(EnumEscalationSourceType.HKSDK.getCode());
        List<DiscoveryDataDockingVO> result = new ArrayList<>();
        for (DiscoveryDataDocking docking : dockingList) {
            SdkDockingEntity sdkDocking = new SdkDockingEntity()
                    .setIpAddress(docking.getIpAddress())
                    .setPort(docking.getPort())
                    .setUserName(docking.getUserName())
                    .setPassword(docking.getPassword());
            result.add(new DiscoveryDataDockingVO().setDockingId(docking.getId()).setSdkDocking(sdkDocking));
        }
        return result;
    }

    @Override
    public void batchUpdateDiscoveryDataDocking(List<DiscoveryDataDocking> discoveryDataDockingList) {
        if (discoveryDataDockingList == null) {
            return;
        }
        List<DiscoveryDataDocking> updateList = new ArrayList<>();
        // Null entries and entries missing an ID or monitor status are dropped. For example,
        // [null, {id 5, no status}] leaves nothing, and the mapper is not called.
        for (DiscoveryDataDocking docking : discoveryDataDockingList) {
            if (docking != null && docking.getId() != null && docking.getMonitorStatus() != null) {
                updateList.add(docking);
            }
        }
        if (updateList.isEmpty()) {
            return;
        }
        discoveryDataDockingMapper.batchUpdateMonitorStatus(updateList);
    }

    /**
     * Validation runs before any write, in this order: input fields, discovery docking, enabled
     * zone, strategy present, strategy enabled, alarm event; any failure throws ValidateException
     * and nothing is stored.
     */
    @Override
    public BatchAlarmEntity autoAlarmHandlerAndGetAlarmData(AlarmEscalationRecord alarmEscalationRecord) {
        if (alarmEscalationRecord == null) {
            throw new ValidateException("缺少告警信息");
        }
        if (StringUtils.isEmpty(alarmEscalationRecord.getAlarmId())) {
            throw new ValidateException("缺少告警ID");
        }
        if (StringUtils.isEmpty(alarmEscalationRecord.getEventType())) {
            throw new ValidateException("缺少事件类型");
        }
        // A missing source type or discovery code is reported as an unknown device, with the same
        // message as a failed lookup below.
        if (alarmEscalationRecord.getSourceType() == null || StringUtils.isEmpty(alarmEscalationRecord.getDiscoveryCode())) {
            throw new ValidateException("发现设备不存在");
        }

        // 发现设备及其所属区域
        DiscoveryDataDocking docking = discoveryDataDockingMapper.selectBySourceTypeAndCode(
                alarmEscalationRecord.getSourceType(), alarmEscalationRecord.getDiscoveryCode());
        if (docking == null) {
            throw new ValidateException("发现设备不存在");
        }
        if (docking.getZoneId() == null) {
            throw new ValidateException("发现设备未关联区域");
        }
        Zone zone = validateZoneIsExistAndStatus(docking.getZoneId());

        // 区域对该事件类型的策略
        ZoneAlarmStrategy zoneAlarmStrategy = selectZoneAlarmStrategy(zone.getZoneId(), alarmEscalationRecord.getEventType());
        if (zoneAlarmStrategy == null) {
            throw new ValidateException("区域未配置该事件的预警策略");
        }
        if (!EnumCommonStatus.ENABLE.getCode().equals(zoneAlarmStrategy.getUseStatus())) {
            throw new ValidateException("该事件的预警策略未启用");
        }
        // The event row is found by the reported event type; its ID is later set on the strategy
        // view.
        AlarmEvent alarmEvent = alarmEventMapper.selectByType(alarmEscalationRecord.getEventType());
        if (alarmEvent == null) {
            throw new ValidateException("预警事件不存在");
        }

        // 上报记录入库（初始为未处理），生成的上报记录ID回填
        alarmEscalationRecord.setEscalationId(null)
                .setHandleStatus(EnumEscalationHandlerStatus.UNHANDLED.getCode())
                .setHandleResult(EnumEscalationHandlerStatus.UNHANDLED.getName())
                .setCreateAt(System.currentTimeMillis() / 1000);
        // escalationId was cleared above, so the selective insert leaves the key to the database
        // and then fills in the generated ID, which the returned entity carries.
        alarmEscalationRecordMapper.insertBySelective(alarmEscalationRecord);

        // getZoneAlarmStrategyVO cannot return null here because the strategy was checked above;
        // the view is marked as an automatic issue and given the event ID.
        ZoneAlarmStrategyVO zoneAlarmStrategyVO = getZoneAlarmStrategyVO(zone, zoneAlarmStrategy)
                .setEventId(alarmEvent.getEventId())
                .setIssueType(EnumIssueType.AUTO.getCode());
        StrategyEntity strategyEntity = new StrategyEntity()
                .setZone(zone)
                .setAlarmEvent(alarmEvent)
                .setZoneAlarmStrategyVO(zoneAlarmStrategyVO)
                .setEnumIssueType(EnumIssueType.AUTO);

        // The saved escalation record is returned in both branches, so the caller has its
        // generated ID either way.
        BatchAlarmEntity batchAlarmEntity = new BatchAlarmEntity().setAlarmEscalationRecord(alarmEscalationRecord);
        if (EnumCommonStatus.ENABLE.getCode().equals(zoneAlarmStrategy.getNeedConfirm())) {
            // A person confirms first: the strategy waits in the cache, and no strategy entity is
            // handed back, so autoIssueStrategy issues nothing and leaves the record unhandled.
            redisCache.setCacheObject(DEPEND_PROCESS_ALARM_KEY + alarmEscalationRecord.getAlarmId(), strategyEntity);
            // The pending entity is stored under the alarm ID, and the same ID goes into the URL,
            // so the confirmation page can load it through getPendingProcessAlarmByAlarmId.
            batchAlarmEntity.setAlarmProcessUrl(getAlarmProcessUrl(alarmEscalationRecord.getAlarmId()));
        } else {
            batchAlarmEntity.setStrategyEntity(strategyEntity);
        }
        return batchAlarmEntity;
    }

    @Override
    public StrategyEntity getPendingProcessAlarmByAlarmId(String alarmId) {
        if (StringUtils.isEmpty(alarmId)) {
            throw new ValidateException("缺少告警ID");
        }
        // The entry is only read, not removed, so repeated calls for the same alarm return the
        // same entity until it is deleted elsewhere.
        StrategyEntity strategyEntity = redisCache.getCacheObject(DEPEND_PROCESS_ALARM_KEY + alarmId);
        if (strategyEntity == null) {
            throw new ValidateException("该待处置告警事件不存在");
        }
        return strategyEntity;
    }

    /**
     * 待处置告警页面地址：alarm-public-url 去掉末尾斜杠后接页面路径与告警ID
     */
    private String getAlarmProcessUrl(String alarmId) {
        // A null setting gives an empty base, producing a relative path that starts with
        // /alarm-process.
        String base = privateConfiguration.getAlarmPublicUrl() == null ? "" : privateConfiguration.getAlarmPublicUrl().trim();
        // All trailing slashes are stripped, so the path's own leading slash is not doubled; for
        // example, a base ending in "//" loses both.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // URLEncoder form-encodes the ID, so a space becomes "+" and "&" becomes "%26", keeping
        // the query parameter intact.
        return base + ALARM_PROCESS_PATH + URLEncoder.encode(alarmId, StandardCharsets.UTF_8);
    }

    private <T> T parseStrategy(String json, Class<T> clazz) {
        // Null or empty JSON means the strategy part is not set, so it yields null rather than an
        // error.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception exception) {
            // The raw JSON is logged before the exception is rethrown as ValidateException, so one
            // malformed column fails the whole view build.
            logger.error("策略解析失败: " + json, exception);
            throw new ValidateException("预警策略格式错误");
        }
    }
}
