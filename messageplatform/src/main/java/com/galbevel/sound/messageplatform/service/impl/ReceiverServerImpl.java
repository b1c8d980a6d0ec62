/*
 * Reads and stores MQTT receiver records through a mapper, and waits for device replies in the
 * Redis cache. The waiting methods poll one cache key at a fixed interval, delete the entry as
 * soon as it is read so each reply is handed out once, and return a 100005 "device did not
 * respond" failure when nothing arrives in time. They rely on a reply being placed under a
 * RECEIVER: or AUDIOLIST: key while they poll. The publish-id variant also clears that id's
 * PUBLISH entry however it ends.
 */
package com.galbevel.sound.messageplatform.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.core.domain.mqtt.CallBackResponse;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioInfoBean;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.messageplatform.dao.mapper.MqttReceiverRecordMapper;
import com.galbevel.sound.messageplatform.dao.model.MqttReceiverRecord;
import com.galbevel.sound.messageplatform.domain.receiver.v2.HelloInfo;
import com.galbevel.sound.messageplatform.service.ReceiverServer;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReceiverServerImpl implements ReceiverServer {
  /**
   * The logger is named after the ReceiverServer interface, not this class, so its entries appear
   * under that name.
   */
  private static final Logger logger = LoggerFactory.getLogger(ReceiverServer.class);
  @Resource
  MqttReceiverRecordMapper mqttReceiverRecordMapper;
  @Autowired
  RedisCache redisCache;

  @Override
  public MqttReceiverRecord selectReceiverRecord(MqttReceiverRecord query) {
    return mqttReceiverRecordMapper.selectOneBySelective(query);
  }
  @Override
  public MqttReceiverRecord insertReceiverRecord(MqttReceiverRecord insert) {
    mqttReceiverRecordMapper.insertBySelective(insert);
    // Returns the same instance that was passed in.
    return insert;
  }

  @Override
  public HelloInfo getHelloInfo (String deviceCode) {
    // String.concat throws NullPointerException on a null device code.
    return redisCache.getCacheObject("HELLO:".concat(deviceCode));
  }

  @Override
  public CallBackResponse getHandlerResultFromCacheByPublishId (Long publishId, Long waitMillis) {
    // A null id fails at once with 100001, before the try block, so no polling happens and no
    // PUBLISH entry is removed.
    if(publishId == null) {
      return CallBackResponse.failReturn(100001, "查询操作结果失败");
    }
    // Polls every 100 ms, or every 200 ms once the wait exceeds 10000 ms. For example, 5000 ms
    // gives 50 polls of 100 ms and 20000 ms gives 100 polls of 200 ms. A null waitMillis throws
    // when unboxed.
    long retryTime = 100;
    if(waitMillis > 10000) {
      retryTime = 200;
    }
    int retryCount = 0;
    // poll the cache until the device callback arrives or the wait time is used up
    try {
      // Integer division rounds down, so 250 ms gives 2 polls. A wait shorter than one interval
      // gives no polls at all and goes straight to the failure result.
      while (retryCount < waitMillis/retryTime) {
        CallBackResponse<?> commonResponse = redisCache.getCacheObject("RECEIVER:".concat(publishId.toString()));
        if (commonResponse != null) {
          // The reply is removed once read, so each callback is returned only once.
          redisCache.deleteObject("RECEIVER:".concat(publishId.toString()));
          logger.info(String.format("设备发布ID:%s, 设备回调信息: %s", publishId, JSONObject.toJSONString(commonResponse)));
          return commonResponse;
        }
        retryCount++;
        Thread.sleep(retryTime);
      }
    } catch (InterruptedException exception) {
      // After the interrupt flag is restored, control runs through finally to the not-responded
      // result.
      Thread.currentThread().interrupt();
    } catch (Exception exception) {
      logger.error("等待回调信息报错: " + exception.getMessage(), exception);
      exception.printStackTrace();
    } finally {
      // The PUBLISH entry is removed on every exit, whether the device answered, the wait timed
      // out or an error occurred.
      redisCache.deleteObject("PUBLISH:".concat(publishId.toString()));
    }
    // Reached after a timeout, an interruption or a caught error alike.
    logger.info(String.format("设备发布ID:%s, 回调未响应:", publishId));
    return CallBackResponse.failReturn(100005, "设备未响应");
  }
  @Override
  public CallBackResponse getHandlerResultFromCacheByDeviceCode(String deviceCode, Long waitMillis) {
    // A null or empty device code fails with 100001 without polling.
    if(StringUtils.isEmpty(deviceCode)) {
      return CallBackResponse.failReturn(100001, "查询操作结果失败");
    }
    // Same interval rule and poll count as the publish-id variant, but keyed by device code, and
    // no PUBLISH entry is cleared afterwards.
    long retryTime = 100;
    if(waitMillis > 10000) {
      retryTime = 200;
    }
    int retryCount = 0;
    try {
      while (retryCount < waitMillis/retryTime) {
        CallBackResponse<?> commonResponse = redisCache.getCacheObject("RECEIVER:".concat(deviceCode));
        if (commonResponse != null) {
          redisCache.deleteObject("RECEIVER:".concat(deviceCode));
          logger.info("设备回调信息: " + JSONObject.toJSONString(commonResponse));
          return commonResponse;
        }
        retryCount++;
        Thread.sleep(retryTime);
      }
    } catch (InterruptedException exception) {
      Thread.currentThread().interrupt();
    } catch (Exception exception) {
      logger.error("等待回调信息报错: " + exception.getMessage(), exception);
    }
    // Timeout, interruption and caught errors all end here with the same 100005 failure.
    return CallBackResponse.failReturn(100005, "设备未响应");
  }

  @Override
  public CallBackResponse<List<AudioInfoBean>> getAudioListFromCache(String deviceCode) {
    // Waits at most 60 polls of 100 ms, about 6 seconds. Interruption ends the wait, keeps the
    // thread's interrupt and returns the not-responded result.
    int retryCount = 0;
    try {
      while (retryCount < 60) {
        CallBackResponse<List<AudioInfoBean>> commonResponse = redisCache.getCacheObject("AUDIOLIST:".concat(deviceCode));
        if (commonResponse != null) {
          redisCache.deleteObject("AUDIOLIST:".concat(deviceCode));
          return commonResponse;
        }
        retryCount++;
        Thread.sleep(100);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return CallBackResponse.failReturn(100005, "设备未响应");
  }

  @Override
  public void createReceiverTable() {
    // Creates the receiver table named from the value returned by DateUtils.getThisYearDate.
    mqttReceiverRecordMapper.createTable(DateUtils.getThisYearDate());
  }
}
