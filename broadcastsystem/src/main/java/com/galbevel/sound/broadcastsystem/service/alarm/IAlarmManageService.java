package com.galbevel.sound.broadcastsystem.service.alarm;

import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEscalationRecord;
import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEvent;
import com.galbevel.sound.broadcastcommon.dao.alarm.DiscoveryDataDocking;
import com.galbevel.sound.broadcastcommon.dao.alarm.StrategyIssueRecord;
import com.galbevel.sound.broadcastcommon.dao.alarm.Zone;
import com.galbevel.sound.broadcastcommon.dao.alarm.ZoneAlarmStrategy;
import com.galbevel.sound.broadcastcommon.domain.alarm.DiscoveryDataDockingVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.StrategyIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.ZoneAlarmStrategyVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.CacheIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.BatchAlarmEntity;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.StrategyEntity;

import java.util.List;

/**
 * 预警管理服务：预警事件、区域、策略、告警上报与下发记录
 */
public interface IAlarmManageService {

    /** 按ID查询预警事件，不存在时抛出校验异常 */
    AlarmEvent validateAlarmEventIsExist(Integer eventId);

    /** 按ID查询区域并校验其启用，不满足时抛出校验异常 */
    Zone validateZoneIsExistAndStatus(Integer zoneId);

    /** 按ID查询区域，不存在时抛出校验异常 */
    Zone validateZoneIsExist(Integer zoneId);

    /** 从缓存读取区域正在进行的预警下发记录，没有时返回null */
    CacheIssueRecordVO getZoneAlarmFromCache(Integer zoneId);

    /** 从缓存读取区域正在进行的预警策略下发记录，没有时返回null */
    CacheIssueRecordVO getZoneAlarmStrategyFromCache(Integer zoneId);

    /** 删除缓存中区域的预警下发记录 */
    void deleteStrategyIssueFromCache(Integer zoneId);

    /** 将预警下发记录写入缓存 */
    void insertStrategyIssueInCache(CacheIssueRecordVO cacheIssueRecordVO);

    /** 保存策略下发结果（告警上报记录可为null），返回下发记录 */
    StrategyIssueRecord strategyIssueBackHandler(AlarmEscalationRecord alarmEscalationRecord, StrategyEntity strategyEntity);

    /** 由区域和下发记录构建下发记录视图 */
    StrategyIssueRecordVO getStrategyIssueRecordVO(Zone zone, StrategyIssueRecord strategyIssueRecord);

    /** 更新告警上报记录的处理状态 */
    void updateAlarmEscalationRecord(AlarmEscalationRecord alarmEscalationRecord);

    /** 查询区域某事件类型的预警策略，不存在时返回null */
    ZoneAlarmStrategy selectZoneAlarmStrategy(Integer zoneId, String eventType);

    /** 由区域和策略构建策略视图 */
    ZoneAlarmStrategyVO getZoneAlarmStrategyVO(Zone zone, ZoneAlarmStrategy zoneAlarmStrategy);

    /** 查询SDK方式接入的发现设备对接列表（用于启动布防） */
    List<DiscoveryDataDockingVO> selectSDKDiscoveryDataDockingList();

    /** 批量更新发现设备对接的布防状态 */
    void batchUpdateDiscoveryDataDocking(List<DiscoveryDataDocking> discoveryDataDockingList);

    /** 保存第三方告警上报并匹配区域策略，构建自动下发所需的告警数据 */
    BatchAlarmEntity autoAlarmHandlerAndGetAlarmData(AlarmEscalationRecord alarmEscalationRecord);

    /** 按告警ID查询待人工处置的告警（二次确认页面数据） */
    StrategyEntity getPendingProcessAlarmByAlarmId(String alarmId);
}
