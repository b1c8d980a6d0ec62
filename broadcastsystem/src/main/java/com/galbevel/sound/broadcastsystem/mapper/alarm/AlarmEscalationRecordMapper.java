package com.galbevel.sound.broadcastsystem.mapper.alarm;

import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEscalationRecord;

/**
 * 告警上报记录
 */
public interface AlarmEscalationRecordMapper {

    /**
     * 新增上报记录（只写非空字段），生成的escalationId回填到参数
     */
    int insertBySelective(AlarmEscalationRecord alarmEscalationRecord);

    /**
     * 更新处理状态与结果（只写非空字段）：有escalationId时按其更新，否则按alarmId更新
     */
    int updateHandleByIdOrAlarmId(AlarmEscalationRecord alarmEscalationRecord);
}
