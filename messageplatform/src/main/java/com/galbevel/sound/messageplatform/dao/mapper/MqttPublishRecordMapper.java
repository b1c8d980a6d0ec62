/*
 * MyBatis mapper for publish records. Most calls pass a MqttPublishRecord as both values and
 * filter, and its year field defaults to the current year. The key lookup and createTable take the
 * year as an explicit parameter instead.
 */
package com.galbevel.sound.messageplatform.dao.mapper;

import com.galbevel.sound.messageplatform.dao.model.MqttPublishRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MqttPublishRecordMapper {


    int insertBySelective(MqttPublishRecord mqttPublishRecord);

    /**
     * The id and the year string are both bound to the statement under those names.
     */
    MqttPublishRecord selectOneByPrimaryKey(@Param("id") Long id, @Param("year") String year);

    int updateRemark(MqttPublishRecord mqttPublishRecord);

    List<MqttPublishRecord> selectListBySelective(MqttPublishRecord mqttPublishRecord);

    int selectCountBySelective(MqttPublishRecord mqttPublishRecord);

    /**
     * 批量插入
     *
     * @param list
     * @return
     */
    int batchInsert(@Param("list") List<MqttPublishRecord> list);

    MqttPublishRecord selectOneMqttCallBackInfo(MqttPublishRecord mqttPublishRecord);

    List<MqttPublishRecord> selectListMqttCallBackInfo(MqttPublishRecord mqttPublishRecord);

    int createTable(@Param("year") String year);
}
