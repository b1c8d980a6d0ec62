package com.galbevel.sound.broadcastsystem.mapper.alarm;

import com.galbevel.sound.broadcastcommon.dao.alarm.StrategyIssueRecord;

/**
 * 预警策略下发记录
 */
public interface StrategyIssueRecordMapper {

    /**
     * 新增下发记录（只写非空字段），生成的issueRecordId回填到参数
     */
    int insertBySelective(StrategyIssueRecord strategyIssueRecord);
}
