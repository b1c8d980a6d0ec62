/*
 * Keeps device rows and their online state in the database through three mappers: devices, an
 * on/offline history, and per-device schema rows. Every lookup by device code goes through
 * selectDevice(String). The validate methods build on that lookup and raise ValidateException for
 * a missing, deleted or offline device. The online and offline handlers update the device row by
 * code and then append a history record inside one transaction, so a failed insert also rolls back
 * the status change. Schema deletes and the volume-adaptation save touch only the schema table,
 * keyed by device code and schema type.
 */
package com.galbevel.sound.broadcastsystem.service.device.impl;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.device.DeviceOnAndOfflineRecord;
import com.galbevel.sound.broadcastcommon.dao.device.DeviceSchema;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.VolumeAdaptationSchemaSetVO;
import com.galbevel.sound.broadcastcommon.enums.device.EnumRunStatus;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.mapper.device.DeviceMapper;
import com.galbevel.sound.broadcastsystem.mapper.device.DeviceOnAndOfflineRecordMapper;
import com.galbevel.sound.broadcastsystem.mapper.device.DeviceSchemaMapper;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 设备管理服务实现
 */
@Service
public class IDeviceServiceImpl implements IDeviceService {

    /**
     * Used only to warn when an online report names a device code that has no row.
     */
    private static final Logger logger = LoggerFactory.getLogger(IDeviceServiceImpl.class);

    /** 上下线记录动作：上线 */
    public static final String ACTION_ONLINE = "上线";

    /** 上下线记录动作：下线 */
    public static final String ACTION_OFFLINE = "下线";

    /** 未删除 */
    private static final Integer NOT_DELETED = 0;

    /**
     * Updates here all go through updateDeviceByCode, so rows are always matched on deviceCode,
     * never on deviceId.
     */
    @Autowired
    DeviceMapper deviceMapper;

    /**
     * This class only inserts into the on/offline history; it never reads or updates it.
     */
    @Autowired
    DeviceOnAndOfflineRecordMapper deviceOnAndOfflineRecordMapper;

    /**
     * Schema rows are addressed by device code plus one of the DeviceSchema type constants.
     */
    @Autowired
    DeviceSchemaMapper deviceSchemaMapper;

    @Override
    public Device validateDevicePublish(String deviceCode) {
        // An empty or unknown code comes back as null, so both fail below with the same "device
        // does not exist" error.
        Device device = selectDevice(deviceCode);
        validateDevicePublish(device);
        return device;
    }

    /**
     * 设备须存在、未删除且在线
     */
    @Override
    public void validateDevicePublish(Device device) {
        // Null is checked first so the later getters cannot throw a NullPointerException.
        if (device == null) {
            throw new ValidateException("设备不存在");
        }
        // Checked before run status, so a deleted row that is still marked online reports as
        // deleted, not offline. A null isDel also counts as deleted, since
        // NOT_DELETED.equals(null) is false.
        if (!NOT_DELETED.equals(device.getIsDel())) {
            throw new ValidateException("设备已删除");
        }
        // The comparison is made from the enum side, so a null runStatus is treated as offline
        // rather than throwing.
        if (!EnumRunStatus.ONLINE.getCode().equals(device.getRunStatus())) {
            throw new ValidateException("设备离线，无法下发指令");
        }
    }

    /**
     * 按设备编号查询（含已删除的设备，由调用方判断 isDel）
     */
    @Override
    public Device selectDevice(String deviceCode) {
        // A null or empty code returns null without a query, giving callers the same result as an
        // unknown device.
        if (StringUtils.isEmpty(deviceCode)) {
            return null;
        }
        return deviceMapper.selectDevice(new Device().setDeviceCode(deviceCode));
    }

    /**
     * Unlike the String overload, there is no empty check here; the query object goes straight to
     * the mapper.
     */
    @Override
    public Device selectDevice(Device query) {
        return deviceMapper.selectDevice(query);
    }

    /**
     * 条件：deviceId、deviceCode、deviceCodeList、deptId、runStatus、playStatus、playStatusList、isDel（非空时生效）
     */
    @Override
    public List<Device> selectDeviceList(Device query) {
        return deviceMapper.selectDeviceList(query);
    }

    @Override
    public Device validateDeviceIsExist(Long deviceId) {
        // A null id is rejected up front with the same message as a missing device.
        if (deviceId == null) {
            throw new ValidateException("设备不存在");
        }
        return checkExist(deviceMapper.selectDevice(new Device().setDeviceId(deviceId)));
    }

    @Override
    public Device validateDeviceIsExist(String deviceCode) {
        // An empty code makes selectDevice return null, so checkExist fails the same way as for an
        // unknown or deleted code.
        return checkExist(selectDevice(deviceCode));
    }

    /**
     * Unlike validateDevicePublish, this merges missing and deleted into one message and ignores
     * run status, so offline devices pass.
     */
    private Device checkExist(Device device) {
        if (device == null || !NOT_DELETED.equals(device.getIsDel())) {
            throw new ValidateException("设备不存在");
        }
        return device;
    }

    @Override
    public void insertDevice(Device device) {
        // The code is required because it is the key that updateDeviceByCode and every lookup in
        // this class rely on.
        if (StringUtils.isEmpty(device.getDeviceCode())) {
            throw new ValidateException("设备编号不能为空");
        }
        deviceMapper.insertDevice(device);
    }

    @Override
    public void updateDevice(Device device) {
        if (StringUtils.isEmpty(device.getDeviceCode())) {
            throw new ValidateException("设备编号不能为空");
        }
        deviceMapper.updateDeviceByCode(device);
    }

    /**
     * 设备置为在线并记下上线时间，写一条上线记录；未入库的设备不处理
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deviceOnlineHandler(String deviceCode, String content) {
        Device device = selectDevice(deviceCode);
        // An unknown code only logs and returns. Nothing is written and no exception reaches the
        // caller.
        if (device == null) {
            logger.warn("上线处理：设备不存在 " + deviceCode);
            return;
        }
        // The update object carries only the code, the online status and avMachTime, which holds
        // the current time as a formatted date-time string.
        deviceMapper.updateDeviceByCode(new Device().setDeviceCode(deviceCode)
                .setRunStatus(EnumRunStatus.ONLINE.getCode())
                .setAvMachTime(DateUtils.getStrDateTime(new Date())));
        // The history row is written after the status change and keeps the content the device
        // reported.
        insertOnAndOfflineRecord(deviceCode, ACTION_ONLINE, content);
    }

    /**
     * 在线的设备置为离线并记下离线时间，写一条下线记录；已离线或不存在的设备不处理
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deviceOfflineHandler(String deviceCode) {
        Device device = selectDevice(deviceCode);
        // Only a device currently marked online is switched. Repeated heartbeat expiries therefore
        // produce one offline record, not one per call.
        if (device == null || !EnumRunStatus.ONLINE.getCode().equals(device.getRunStatus())) {
            return;
        }
        deviceMapper.updateDeviceByCode(new Device().setDeviceCode(deviceCode)
                .setRunStatus(EnumRunStatus.OFFLINE.getCode())
                .setOfflineTime(DateUtils.getStrDateTime(new Date())));
        // Offline records have null content because this call has no device report to store.
        insertOnAndOfflineRecord(deviceCode, ACTION_OFFLINE, null);
    }

    /**
     * createAt is in epoch seconds, from integer division of milliseconds by 1000; for example,
     * 5999 ms becomes 5.
     */
    private void insertOnAndOfflineRecord(String deviceCode, String action, String content) {
        DeviceOnAndOfflineRecord record = new DeviceOnAndOfflineRecord()
                .setDeviceCode(deviceCode)
                .setAction(action)
                .setContent(content)
                .setCreateAt(System.currentTimeMillis() / 1000);
        deviceOnAndOfflineRecordMapper.insertBySelective(record);
    }

    @Override
    public void deleteAxSignalSchema(String deviceCode) {
        // Each of the three delete methods passes the code with its own type constant, so the
        // other schema types of the device are left in place.
        deviceSchemaMapper.deleteSchema(deviceCode, DeviceSchema.TYPE_AX_SIGNAL);
    }

    @Override
    public void deleteHkSignalSchema(String deviceCode) {
        deviceSchemaMapper.deleteSchema(deviceCode, DeviceSchema.TYPE_HK_SIGNAL);
    }

    @Override
    public void deleteIoSignalSchema(String deviceCode) {
        deviceSchemaMapper.deleteSchema(deviceCode, DeviceSchema.TYPE_IO_SIGNAL);
    }

    /**
     * 保存设备已确认的音量自适应方案（开启状态、采集频率、计算周期、音量区间）
     */
    @Override
    public void updateDeviceVolumeAdaptSchema(Device device, VolumeAdaptationSchemaSetVO volumeAdaptationSchemaSetVO) {
        // The four settings are packed into one JSON object for the content column.
        JSONObject content = new JSONObject();
        content.put("monitorStatus", volumeAdaptationSchemaSetVO.getMonitorStatus());
        content.put("frequency", volumeAdaptationSchemaSetVO.getFrequency());
        content.put("calcCycle", volumeAdaptationSchemaSetVO.getCalcCycle());
        content.put("schema", volumeAdaptationSchemaSetVO.getSchema());
        // Saved through the same insertOrUpdateSchema call as the signal schemas. monitorStatus
        // goes both inside the JSON and into its own column, and each save passes the current
        // epoch seconds as createAt.
        deviceSchemaMapper.insertOrUpdateSchema(new DeviceSchema()
                .setDeviceCode(device.getDeviceCode())
                .setSchemaType(DeviceSchema.TYPE_VOLUME_ADAPT)
                .setContent(content.toJSONString())
                .setMonitorStatus(volumeAdaptationSchemaSetVO.getMonitorStatus())
                .setCreateAt(System.currentTimeMillis() / 1000));
    }
}
