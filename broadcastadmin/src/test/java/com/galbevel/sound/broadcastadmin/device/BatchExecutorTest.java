/*
 * Checks IBatchExecutorServer.batchRelayOperate on three relay-open tasks for two devices started
 * over MQTT. The second device is also passed once as a Device marked offline. Results must come
 * back in input order, with the offline entry failing and the other two succeeding.
 */
package com.galbevel.sound.broadcastadmin.device;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galbevel.sound.broadcastadmin.ProgramTest;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.async.task.RelayOperateEntity;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RelayListVO;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayPort;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayStatus;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.messageplatform.service.batch.IBatchExecutorServer;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The batch executor runs one task per device in parallel and collects every result in the input order.
 */
class BatchExecutorTest extends ProgramTest {
    @Autowired
    IBatchExecutorServer batchExecutorServer;
    @Autowired
    IDeviceService deviceService;

    @Test
    void collectsEachDevicesResultInOrder() throws Exception {
        String v1 = startDevice("HZ");
        String v2 = startDevice("ZDKH");
        // Pause so that both started devices are up before the relay commands.
        Thread.sleep(4000);
        // Run status 0 is set on the fetched Device object only; nothing is written to the
        // database. The third task, built from another lookup, still succeeds.
        Device offline = deviceService.selectDevice(v2).setRunStatus(0);
        List<RelayOperateEntity> results = batchExecutorServer.batchRelayOperate(List.of(
                relayOpen(deviceService.selectDevice(v1)), relayOpen(offline), relayOpen(deviceService.selectDevice(v2))));

        // The device codes v1, v2, v2 match the order of the submitted tasks.
        assertEquals(List.of(v1, v2, v2), results.stream().map(result -> result.getDevice().getDeviceCode()).toList());
        assertEquals(1, results.get(0).getCommonResponse().getCode());
        // The task for the Device marked offline answers 100001.
        assertEquals(100001, results.get(1).getCommonResponse().getCode());
        assertEquals(1, results.get(2).getCommonResponse().getCode());
    }

    private RelayOperateEntity relayOpen(Device device) {
        // Relay-set task carrying the relay list that EnumRelayPort builds for the OPEN status
        // code, with the device attached afterwards.
        RelayOperateEntity entity = new RelayOperateEntity()
                .setRelayListVO(new RelayListVO().setRelayList(EnumRelayPort.getRelayList(EnumRelayStatus.OPEN.getCode())));
        entity.setDevice(device);
        return entity;
    }
}
