/*
 * Runs once after the application has started, as an ApplicationRunner, to create this year's
 * publish record table and the receiver table.
 */
package com.galbevel.sound.broadcastframework.config;

import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.messageplatform.dao.mapper.MqttPublishRecordMapper;
import com.galbevel.sound.messageplatform.service.ReceiverServer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Configuration;

/**
 * 启动时创建本年度的指令下发与回调记录表(V2设备的记录写入前不会自行建表)
 */
@Configuration
public class RecordTableConfig implements ApplicationRunner {
    @Autowired
    MqttPublishRecordMapper publishRecordMapper;

    @Autowired
    ReceiverServer receiverServer;

    @Override
    public void run(ApplicationArguments args) {
        // This runs only at startup, so the table it creates belongs to the year the process
        // started in. An exception from either call leaves run and makes Spring Boot fail the
        // startup.
        publishRecordMapper.createTable(DateUtils.getThisYearDate());
        receiverServer.createReceiverTable();
    }
}
