package com.galbevel.sound.broadcastsystem.device;

import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.device.DeviceOnAndOfflineRecord;
import com.galbevel.sound.broadcastcommon.dao.infoBoard.InfoBoard;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetInfoBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.InfoBoardOperateBean;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AxSignalSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.IoSignalSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.VolumeAdaptationSchemaSetVO;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayStatus;
import com.galbevel.sound.broadcastcommon.enums.device.EnumRunStatus;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumOperateType;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastsystem.SystemTestApplication;
import com.galbevel.sound.broadcastsystem.mapper.device.DeviceOnAndOfflineRecordMapper;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.device.ISignalService;
import com.galbevel.sound.broadcastsystem.service.infoboard.IInfoBoardService;
import com.galbevel.sound.broadcastsystem.service.system.IPlatformConService;
import com.galbevel.sound.broadcastsystem.service.task.ITaskService;
import com.galbevel.sound.broadcastsystem.service.vision.IVisionManageService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(classes = SystemTestApplication.class)
class DeviceServiceTest {

    @Autowired IDeviceService deviceService;
    @Autowired ISignalService signalService;
    @Autowired IInfoBoardService infoBoardService;
    @Autowired IVisionManageService visionManageService;
    @Autowired IPlatformConService platformConService;
    @Autowired ITaskService taskService;
    @Autowired DeviceOnAndOfflineRecordMapper recordMapper;
    @Autowired RedisCache redisCache;
    @Autowired JdbcTemplate jdbcTemplate;

    private final String tag = UUID.randomUUID().toString().substring(0, 8);
    private final int deptId = Math.abs(UUID.randomUUID().hashCode() % 1000000) + 1000000;

    private Device newDevice(String suffix, int runStatus, int isDel) {
        Device device = new Device().setDeviceCode("T" + tag + suffix).setDeptId(deptId).setRunStatus(runStatus)
                .setIsDel(isDel).setPlayStatus(EnumPlayStatus.UNPLAY.getStatus()).setVolume("5")
                .setCreateAt(System.currentTimeMillis() / 1000);
        deviceService.insertDevice(device);
        return device;
    }

    @Test
    void lookupsValidationsAndUpdates() {
        Device online = newDevice("on", EnumRunStatus.ONLINE.getCode(), 0);
        Device offline = newDevice("off", EnumRunStatus.OFFLINE.getCode(), 0);
        Device deleted = newDevice("del", EnumRunStatus.ONLINE.getCode(), 1);
        assertNotNull(online.getDeviceId());

        // lookups by code, by id and by example
        assertEquals(online.getDeviceId(), deviceService.selectDevice(online.getDeviceCode()).getDeviceId());
        assertNull(deviceService.selectDevice("absent-" + tag));
        assertEquals(deleted.getDeviceId(), deviceService.selectDevice(deleted.getDeviceCode()).getDeviceId());
        assertNull(deviceService.selectDevice(new Device().setSnCode(deleted.getDeviceCode()).setIsDel(0)));
        assertEquals(online.getDeviceCode(), deviceService.validaDeviceIsExist(online.getDeviceId()).getDeviceCode());
        assertEquals(offline.getDeviceId(), deviceService.validaDeviceIsExist(offline.getDeviceCode()).getDeviceId());
        assertThrows(ValidateException.class, () -> deviceService.validaDeviceIsExist(deleted.getDeviceId()));
        assertThrows(ValidateException.class, () -> deviceService.validaDeviceIsExist("absent-" + tag));
        assertThrows(ValidateException.class, () -> deviceService.validaDeviceIsExist(-1L));

        // publishing: only an existing, present, online device
        assertEquals(online.getDeviceId(), deviceService.validateDevicePublish(online.getDeviceCode()).getDeviceId());
        assertEquals("设备不存在", assertThrows(ValidateException.class,
                () -> deviceService.validateDevicePublish("absent-" + tag)).getMessage());
        assertEquals("设备已删除", assertThrows(ValidateException.class,
                () -> deviceService.validateDevicePublish(deleted.getDeviceCode())).getMessage());
        assertThrows(ValidateException.class, () -> deviceService.validateDevicePublish(offline.getDeviceCode()));
        assertThrows(ValidateException.class, () -> deviceService.validateDevicePublish((Device) null));

        // update by code writes only the set fields
        deviceService.updateDevice(new Device().setDeviceCode(online.getDeviceCode()).setPlayStatus(EnumPlayStatus.AUDIOPLAY.getStatus()));
        Device updated = deviceService.selectDevice(online.getDeviceCode());
        assertEquals(EnumPlayStatus.AUDIOPLAY.getStatus(), updated.getPlayStatus());
        assertEquals("5", updated.getVolume());
        assertEquals(deptId, updated.getDeptId());
        assertEquals(EnumRunStatus.ONLINE.getCode(), updated.getRunStatus());

        // list by example, one query so the caller's paging applies
        Device query = new Device().setDeptId(deptId).setIsDel(0);
        assertEquals(2, deviceService.selectDeviceList(query).size());
        PageHelper.startPage(1, 1);
        List<Device> page = deviceService.selectDeviceList(query);
        assertEquals(1, page.size());
        assertEquals(2, new PageInfo<>(page).getTotal());
        assertEquals(List.of(online.getDeviceCode()), codes(deviceService.selectDeviceList(new Device().setDeptId(deptId)
                .setPlayStatusList(List.of(EnumPlayStatus.AUDIOPLAY.getStatus(), EnumPlayStatus.TTSPLAY.getStatus())))));
        assertEquals(List.of(offline.getDeviceCode()), codes(deviceService.selectDeviceList(new Device().setDeptId(deptId)
                .setIsDel(0).setRunStatus(EnumRunStatus.OFFLINE.getCode()))));
        assertEquals(List.of(online.getDeviceCode(), deleted.getDeviceCode()), codes(deviceService.selectDeviceList(new Device()
                .setDeviceCodeList(List.of(online.getDeviceCode(), deleted.getDeviceCode(), "absent-" + tag)))));
        assertTrue(deviceService.selectDeviceList(new Device().setDeviceCodeList(List.of())).isEmpty());
    }

    @Test
    void onlineAndOfflineHandlers() {
        Device device = newDevice("rec", EnumRunStatus.OFFLINE.getCode(), 0);
        String code = device.getDeviceCode();
        DeviceOnAndOfflineRecord query = new DeviceOnAndOfflineRecord().setDeviceCode(code);

        deviceService.deviceOnlineHandler(code, "{\"imei\":\"" + code + "\"}");
        Device onlineRow = deviceService.selectDevice(code);
        assertEquals(EnumRunStatus.ONLINE.getCode(), onlineRow.getRunStatus());
        assertNotNull(onlineRow.getAvMachTime());
        List<DeviceOnAndOfflineRecord> records = recordMapper.selectListBySelective(query);
        assertEquals(1, records.size());
        assertEquals("上线", records.get(0).getAction());
        assertEquals("{\"imei\":\"" + code + "\"}", records.get(0).getContent());
        assertTrue(Math.abs(records.get(0).getCreateAt() - System.currentTimeMillis() / 1000) < 60);

        deviceService.deviceOfflineHandler(code);
        Device offlineRow = deviceService.selectDevice(code);
        assertEquals(EnumRunStatus.OFFLINE.getCode(), offlineRow.getRunStatus());
        assertNotNull(offlineRow.getOfflineTime());
        records = recordMapper.selectListBySelective(query);
        assertEquals(2, records.size());
        assertEquals("下线", records.get(0).getAction());

        // already offline, or unknown: no record
        deviceService.deviceOfflineHandler(code);
        deviceService.deviceOfflineHandler("absent-" + tag);
        assertEquals(2, recordMapper.selectListBySelective(query).size());
    }

    @Test
    void otherServicesRules() {
        Device device = newDevice("svc", EnumRunStatus.ONLINE.getCode(), 0);
        String code = device.getDeviceCode();

        // absent vision, platform connection, info board
        assertThrows(ValidateException.class, () -> visionManageService.validateVisionIsExist(-1L));
        assertThrows(ValidateException.class, () -> platformConService.checkPlatformConnectionIsExist(-1L));
        assertThrows(ValidateException.class, () -> platformConService.checkPlatformConnectionIsExist(1L << 40));
        assertThrows(ValidateException.class, () -> infoBoardService.validateIsExistInfoBoard(code));

        // present ones; the device moves to the platform it was pointed at
        jdbcTemplate.update("insert into vision (vision_name, factory_id, is_ptz, ip_address, port) values (?, 1, 1, '127.0.0.1', 8000)", tag);
        Long visionId = jdbcTemplate.queryForObject("select max(vision_id) from vision where vision_name = ?", Long.class, tag);
        assertEquals(tag, visionManageService.validateVisionIsExist(visionId).getVisionName());
        jdbcTemplate.update("insert into platform_connection (platform_name, server_address, port) values (?, '127.0.0.1', 1883)", tag);
        Long platformId = jdbcTemplate.queryForObject("select max(platform_id) from platform_connection where platform_name = ?", Long.class, tag);
        platformConService.updateDevicePlatformConnection(code, platformConService.checkPlatformConnectionIsExist(platformId), null);
        assertEquals(platformId.intValue(), deviceService.selectDevice(code).getPlatformId());

        // info board: shown content and screen status
        jdbcTemplate.update("insert into info_board (device_code, screen_type, screen_size, screen_status) values (?, 1, '128*64', 0)", code);
        infoBoardService.updateInfoBoarShow(new InfoBoardOperateBean().setDeviceCode(code)
                .setOperateType(EnumOperateType.ROWTWO.getId()).setContent("前方施工").setFontColor("FF0000").setEffectType(2));
        InfoBoard board = infoBoardService.validateIsExistInfoBoard(code);
        assertEquals("前方施工", board.getContent());
        assertEquals(1, board.getScreenStatus());
        infoBoardService.updateInfoBoardScreenStatus(code, EnumOperateType.CLOSESCREEN.getStatus());
        assertEquals(0, infoBoardService.validateIsExistInfoBoard(code).getScreenStatus());

        // signal schemas: set, switch, delete; volume adaptation kept beside them
        signalService.axSignalSchemaSetHandler(device, new AxSignalSetVO().setMonitorStatus(1));
        signalService.hkSignalSchemaSetHandler(device, new HkSignalSetBean().setDeviceCode(code)
                .setConfigList(List.of(new HkSignalSetInfoBean().setScreenNum(1).setMonitorStatus(1))));
        signalService.ioSignalSchemaSetHandler(device, new IoSignalSetVO().setMonitorStatus(1).setPortId(1));
        signalService.ioSignalSchemaSetHandler(device, new IoSignalSetVO().setMonitorStatus(1).setPortId(2));
        deviceService.updateDeviceVolumeAdaptSchema(device, new VolumeAdaptationSchemaSetVO().setMonitorStatus(1).setFrequency(5));
        assertEquals(Map.of("AX_SIGNAL", 1, "HK_SIGNAL", 1, "IO_SIGNAL", 1, "VOLUME_ADAPT", 1), schemas(code));
        assertTrue(jdbcTemplate.queryForObject("select content from device_schema where device_code = ? and schema_type = 'IO_SIGNAL'",
                String.class, code).contains("\"portId\":2"));
        signalService.updateSignalEnable(code, 0);
        assertEquals(Map.of("AX_SIGNAL", 0, "HK_SIGNAL", 0, "IO_SIGNAL", 0, "VOLUME_ADAPT", 1), schemas(code));
        deviceService.deleteAxSignalSchema(code);
        deviceService.deleteHkSignalSchema(code);
        deviceService.deleteIoSignalSchema(code);
        assertEquals(Map.of("VOLUME_ADAPT", 1), schemas(code));

        // task play cache: a device playing in a task is reported until its cache is removed
        taskService.checkDeviceAudioPlayInTask(code);
        redisCache.setCacheObject("AUDIO_PLAY_EXECUTE:" + code, "1", 60, TimeUnit.SECONDS);
        assertThrows(ValidateException.class, () -> taskService.checkDeviceAudioPlayInTask(code));
        taskService.deleteAudioPlayInTaskCache(code);
        assertNull(redisCache.getCacheObject("AUDIO_PLAY_EXECUTE:" + code));
        taskService.checkDeviceAudioPlayInTask(code);
    }

    private Map<String, Integer> schemas(String code) {
        Map<String, Integer> result = new java.util.HashMap<>();
        jdbcTemplate.query("select schema_type, monitor_status from device_schema where device_code = ?",
                rs -> { result.put(rs.getString(1), rs.getInt(2)); }, code);
        return result;
    }

    private static List<String> codes(List<Device> devices) {
        return devices.stream().map(Device::getDeviceCode).collect(java.util.stream.Collectors.toList());
    }
}
