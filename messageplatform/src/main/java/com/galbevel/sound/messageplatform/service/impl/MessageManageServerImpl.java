/*
 * Answers device activity queries: the selectable operation types, MQTT publish records paired
 * with any device reply, hello heartbeats cached in Redis, and online/offline history. The two
 * database-backed queries build a filter from the request, run a mapper, and wrap the raw row list
 * in PageInfo before setList swaps in DeviceOperateRecordVO objects, so any paging totals carried
 * by the mapper's list are kept. The hello query instead reads a slice of a per-day, per-device
 * Redis list and sets the total itself.
 */
package com.galbevel.sound.messageplatform.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.core.page.PageDomain;
import com.galbevel.sound.broadcastcommon.dao.device.DeviceOnAndOfflineRecord;
import com.galbevel.sound.broadcastcommon.domain.EnumerationVO;
import com.galbevel.sound.broadcastcommon.domain.device.request.OperateRecordReq;
import com.galbevel.sound.broadcastcommon.domain.device.response.DeviceOperateRecordVO;
import com.galbevel.sound.broadcastcommon.domain.mqtt.receiver.HelloInfo;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastsystem.mapper.device.DeviceOnAndOfflineRecordMapper;
import com.galbevel.sound.messageplatform.dao.mapper.MqttPublishRecordMapper;
import com.galbevel.sound.messageplatform.dao.model.MqttPublishRecord;
import com.galbevel.sound.messageplatform.enums.EnumMqttCmdV1;
import com.galbevel.sound.messageplatform.service.MessageManageServer;
import com.github.pagehelper.PageInfo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("MessageManageServer")
public class MessageManageServerImpl implements MessageManageServer {
  @Resource
  MqttPublishRecordMapper publishRecordMapper;
  @Resource
  DeviceOnAndOfflineRecordMapper deviceOnAndOfflineRecordMapper;
  @Autowired
  RedisCache redisCache;

  @Override
  public List<EnumerationVO> getDeviceOperateEnumList() {
    // Only commands with an id above 7 are offered. toMap keyed by id keeps the first constant
    // when two share an id, and the result follows the map's value order rather than enum
    // declaration order.
    return Arrays.stream(EnumMqttCmdV1.values())
      .filter(enumMqttCmdV1 -> enumMqttCmdV1.getId() > 7)
      .collect(Collectors.toMap(EnumMqttCmdV1::getId, u->u, (u1,u2)->u1))
      .values().stream().map(enumMqttCmdV1 -> new EnumerationVO().setId(enumMqttCmdV1.getId()).setName(enumMqttCmdV1.getDes()))
    .collect(Collectors.toList());
  }

  @Override
  public PageInfo selectOperateRecordList(OperateRecordReq operateRecordReq) {
    MqttPublishRecord query = new MqttPublishRecord()
      .setDeviceCode(operateRecordReq.getDeviceCode()).setActionId(operateRecordReq.getActionId());
    if(operateRecordReq.getQueryDate() != null) {
      // A query day becomes a start-of-day and midnight bound, each divided by 1000 so the filter
      // is in seconds. With no query date, no time bound is set and every day matches.
      query.setBeginTime(DateUtils.getZeroTimeStamp(operateRecordReq.getQueryDate())/1000).setEndTime(DateUtils.getMidNightTimeStamp(operateRecordReq.getQueryDate())/1000);
    }
    List<MqttPublishRecord> mqttPublishRecordList = publishRecordMapper.selectListMqttCallBackInfo(query);
    PageInfo pageInfo = new PageInfo(mqttPublishRecordList);
    pageInfo.setList(mqttPublishRecordList.stream().map(this::getDeviceOperateRecordVO).collect(Collectors.toList()));
    return pageInfo;
  }

  @Override
  public PageInfo selectDeviceHelloList(OperateRecordReq operateRecordReq, PageDomain pageDomain) {
    // Without a query date the current day's list is read. The key has the form HELLO_<day as
    // yyyy-MM-dd>:<deviceCode>, so each device has a separate list per day.
    Long queryTime = operateRecordReq.getQueryDate() != null ? operateRecordReq.getQueryDate() : System.currentTimeMillis();
    String key = String.format("HELLO_%s:%s", DateUtils.stampToDateByFormatter(queryTime, "yyyy-MM-dd"), operateRecordReq.getDeviceCode());
    // Pages are 1-based: page 2 with size 10 asks for indices 10 to 20, and page 1 asks for 0 to
    // 10.
    List<HelloInfo> helloInfoList = redisCache.getCacheList(key, (pageDomain.getPage() - 1) * pageDomain.getPageSize(), pageDomain.getPage() * pageDomain.getPageSize());
    // The total is the full list length. A PageInfo built from only the fetched slice would count
    // just that slice, so setTotal below overrides it.
    long total = redisCache.getListSize(key);
    PageInfo pageInfo = new PageInfo(helloInfoList);
    // Each heartbeat keeps the request's operate type, and the whole HelloInfo is stored as JSON
    // in the receiver field.
    pageInfo.setList(helloInfoList.stream().map(helloInfo -> new DeviceOperateRecordVO()
      .setDeviceCode(helloInfo.getImei()).setCreateAt(helloInfo.getHelloTime())
      .setOperateType(operateRecordReq.getOperateType()).setReceiver(JSONObject.toJSONString(helloInfo)))
      .collect(Collectors.toList()));
    pageInfo.setTotal(total);
    return pageInfo;
  }

  @Override
  public PageInfo selectDeviceOnAndOfflineRecordList(OperateRecordReq operateRecordReq) {
    // Unlike the publish-record query, this filter uses only the device code and optional day,
    // with no action id.
    DeviceOnAndOfflineRecord query = new DeviceOnAndOfflineRecord().setDeviceCode(operateRecordReq.getDeviceCode());
    if(operateRecordReq.getQueryDate() != null) {
      query.setBeginTime(DateUtils.getZeroTimeStamp(operateRecordReq.getQueryDate())/1000).setEndTime(DateUtils.getMidNightTimeStamp(operateRecordReq.getQueryDate())/1000);
    }
    List<DeviceOnAndOfflineRecord> deviceOnAndOfflineRecordList = deviceOnAndOfflineRecordMapper.selectListBySelective(query);
    PageInfo pageInfo = new PageInfo(deviceOnAndOfflineRecordList);
    pageInfo.setList(deviceOnAndOfflineRecordList.stream().map(record -> new DeviceOperateRecordVO()
      .setActionName(record.getAction()).setDeviceCode(record.getDeviceCode()).setCreateAt(record.getCreateAt())
      .setReceiver(record.getContent())).collect(Collectors.toList()));
    return pageInfo;
  }

  /**
   * A fixed fallback name is used when the action id matches no command. A missing receiver record
   * is treated as no device response: result id 0, a fixed result text, the publish content kept,
   * and receiver left unset. Otherwise the result id, result text and reply content come from the
   * receiver record.
   */
  private DeviceOperateRecordVO getDeviceOperateRecordVO(MqttPublishRecord mqttPublishRecord) {
    DeviceOperateRecordVO deviceOperateRecordVO = new DeviceOperateRecordVO()
      .setActionId(mqttPublishRecord.getActionId()).setCreateAt(mqttPublishRecord.getCreateAt());
    EnumMqttCmdV1 enumMqttCmdV1 = EnumMqttCmdV1.findById(mqttPublishRecord.getActionId());
    deviceOperateRecordVO.setActionName(enumMqttCmdV1 != null ? enumMqttCmdV1.getDes() : "未知指令");
    if(mqttPublishRecord.getMqttReceiverRecord() == null) {
      deviceOperateRecordVO.setResultId(0).setResult("设备未响应").setPublish(mqttPublishRecord.getPublishContent());
    } else {
      deviceOperateRecordVO.setResultId(mqttPublishRecord.getMqttReceiverRecord().getResultId())
        .setResult(mqttPublishRecord.getMqttReceiverRecord().getHandlerResult())
        .setPublish(mqttPublishRecord.getPublishContent()).setReceiver(mqttPublishRecord.getMqttReceiverRecord().getReceiverContent());
    }
    return deviceOperateRecordVO;
  }
}
