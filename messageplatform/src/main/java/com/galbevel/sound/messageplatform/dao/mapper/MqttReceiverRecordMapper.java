/*
 * MyBatis mapper for receiver records: the selective insert, list, count and single-row queries
 * take a MqttReceiverRecord as values and filter, and createTable takes a year string.
 */
package com.galbevel.sound.messageplatform.dao.mapper;

import com.galbevel.sound.messageplatform.dao.model.MqttReceiverRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MqttReceiverRecordMapper {
    int insertBySelective(MqttReceiverRecord mqttReceiverRecord);

    List<MqttReceiverRecord> selectListBySelective(MqttReceiverRecord mqttReceiverRecord);

    int selectCountBySelective(MqttReceiverRecord mqttReceiverRecord);

    MqttReceiverRecord selectOneBySelective(MqttReceiverRecord mqttReceiverRecord);

    void createTable(@Param("year") String year);
}
