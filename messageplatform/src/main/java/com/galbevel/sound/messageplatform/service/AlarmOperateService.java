package com.galbevel.sound.messageplatform.service;

import com.galbevel.sound.broadcastcommon.domain.alarm.ManualAlarmProcessPO;
import com.galbevel.sound.broadcastcommon.domain.alarm.StrategyIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.ZoneAlarmStrategyVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.BatchAlarmEntity;

/**
 * 报警操作服务(自动下发策略,恢复策略等)
 **/
public interface AlarmOperateService {
    /**
     * 手动下发报警策略
     *
     * @param zoneAlarmStrategy
     * @return
     */
    StrategyIssueRecordVO manualIssueStrategy(ZoneAlarmStrategyVO zoneAlarmStrategy);

    /**
     * 自动下发报警策略
     *
     * @param batchAlarmEntity
     */
    StrategyIssueRecordVO autoIssueStrategy(BatchAlarmEntity batchAlarmEntity);

    /**
     * 自动恢复下发策略
     *
     * @param zoneId
     */
    void autoRestoreIssueStrategy(String zoneId);

    /**
     * 手动处理报警数据
     *
     * @param manualAlarmProcessPO
     * @return
     */
    StrategyIssueRecordVO manualAlarmProcess(ManualAlarmProcessPO manualAlarmProcessPO);
}
