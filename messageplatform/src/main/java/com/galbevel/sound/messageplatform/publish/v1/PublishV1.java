/*
 * Turns each device operation into a JSON command and publishes it over MQTT, choosing the route
 * from the hardware model and, for HZ devices, often choosing the command from the device code
 * version at 1.2.0 or 3.0.0. Each public method fills imei, actionId and cmd from EnumMqttCmdV1,
 * adds the operation fields, then calls cloudPublish or intranetPublish. Both of those first
 * refuse while a Redis upload marker exists for the imei, then build the topic from a configured
 * prefix plus the imei and hand off to publishCore. publishCore records the command in the
 * database, stamps the record id into the payload and sends it. The call order matters: the
 * payload must hold imei, actionId and cmd before publishCore runs, because the record row copies
 * them.
 */
package com.galbevel.sound.messageplatform.publish.v1;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioDeleteBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioPlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioUploadBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AxSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.InfoBoardOperateBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.IoSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.IotVersionSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.MicRecordBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.OtaUpgradeBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.PtzOperateBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.RecordPlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.RelayListBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.ServiceSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.SignalSwitchBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.SpeechSynthesisPlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.StreamPlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeAdaptationSchemaInfo;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeAdaptationSchemaSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeSetBean;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RebootTaskSetVO;
import com.galbevel.sound.broadcastcommon.enums.device.EnumHardwareModel;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayType;
import com.galbevel.sound.broadcastcommon.enums.device.EnumTimeType;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayPort;
import com.galbevel.sound.broadcastcommon.enums.system.EnumPlatFormType;
import com.galbevel.sound.broadcastcommon.exception.mqtt.PublishUnSuccessException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastcommon.utils.StreamUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.config.system.DictConfig;
import com.galbevel.sound.messageplatform.config.mqtt.MqttInitConfig;
import com.galbevel.sound.messageplatform.config.mqtt.MqttPushClient;
import com.galbevel.sound.messageplatform.dao.mapper.MqttPublishRecordMapper;
import com.galbevel.sound.messageplatform.dao.model.MqttPublishRecord;
import com.galbevel.sound.messageplatform.enums.EnumMqttCmdV1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds the JSON command for each device operation and publishes it over MQTT. HZ devices use the
 * cloud topic with fields at top level, and SONINC and HZLAN devices use the intranet topic with
 * fields under data. Every command except device base info writes a record row whose id is sent as
 * publishId.
 */
@Component
public class PublishV1
{
    private static final Logger logger = LoggerFactory.getLogger(PublishV1.class);
    /**
     * Supplies the two topic prefixes: getPublish for the cloud route and getIntranetPublish for
     * the intranet route. The imei is appended to either one to form the per-device topic.
     */
    @Autowired
    MqttInitConfig mqttInitConfig;
    /**
     * Writes one MqttPublishRecord row per command. When the insert fails because the table is
     * missing, insertPublishRecord also uses it to create the table for the current year.
     */
    @Resource
    MqttPublishRecordMapper publishRecordMapper;
    /**
     * Performs the actual send in publishCore, only after the record id has been stamped into the
     * payload as publishId.
     */
    @Autowired
    MqttPushClient mqttPushClient;
    /**
     * Only read here, for the per-imei upload marker key. This class never writes that key, so how
     * long commands stay blocked is decided wherever the key is set.
     */
    @Autowired
    RedisCache redisCache;
    /**
     * Converts the download, upload or OTA path taken from a bean into the absolute URL placed in
     * the payload, through getDownloadAbsoluteUrl.
     */
    @Autowired
    FileUploadConfig fileUploadConfig;

    /**
     * 生成下发指令记录
     *
     * @param topic         下发topic
     * @param publishObject 下发数据
     */
    private MqttPublishRecord insertPublishRecord(String topic, JSONObject publishObject)
    {
        // The record copies imei, actionId, cmd and remark out of the payload, so the caller must
        // have put them first. publishId is not in the stored content, because publishCore adds it
        // after this returns. createAt is whole epoch seconds: 12,345 ms gives 12.
        MqttPublishRecord insert = new MqttPublishRecord()
                .setDeviceCode(publishObject.getString("imei"))
                .setActionId(publishObject.getInteger("actionId"))
                .setCmd(publishObject.getString("cmd"))
                .setTopic(topic)
                .setRemark(publishObject.getString("remark"))
                .setCreateAt(System.currentTimeMillis() / 1000)
                .setPublishContent(JSONObject.toJSONString(publishObject));
        try
        {
            // publishCore later reads getId() from this same object, so the value sent as
            // publishId is whatever id the mapper leaves in it after this insert.
            publishRecordMapper.insertBySelective(insert);
        }
        catch (Exception sqlException)
        {
            logger.error("插入数据失败： " + sqlException.getMessage(), sqlException);
            // Only a missing-table failure is retried: the table for the current year is created
            // and the insert runs once more, and a second failure propagates. Any other insert
            // failure is logged and swallowed, so the command is still published with whatever the
            // record holds.
            if (sqlException.getMessage().contains("Table") && sqlException.getMessage().contains("doesn't exist"))
            {
                //插入失败并且是因为表不存在
                publishRecordMapper.createTable(DateUtils.getThisYear());
                //再次插入
                publishRecordMapper.insertBySelective(insert);
            }
        }
        return insert;
    }

    /**
     * 获取接点设置数据去重后的数据
     *
     * @param relayInfoList 发送的具体设置参数
     * @return 去重后的设置参数
     */
    private List<JSONObject> getRelaySetList(List<RelayInfo> relayInfoList)
    {
        // Duplicates by relay id are filtered first. Ids with no EnumRelayPort are dropped, so the
        // find() in map() is never null. An empty input gives an empty portList.
        return relayInfoList.stream()
                .filter(StreamUtils.distinctByKey(RelayInfo::getId))
                .filter(relayInfo -> EnumRelayPort.find(relayInfo.getId()) != null)
                .map(relayInfo ->
                {
                    // Each surviving relay becomes a small {val, port} object. The relay status
                    // goes out as val, and the relay id is translated to its device port number
                    // through EnumRelayPort.
                    JSONObject bean = new JSONObject();
                    bean.put("val", relayInfo.getRelayStatus());
                    bean.put("port", EnumRelayPort.find(relayInfo.getId()).getPort());
                    // The distinct() that follows compares these objects by content. Two ids that
                    // map to the same port with the same status leave one entry, while the same
                    // port with different statuses still yields two entries.
                    return bean;
                })
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * 下发核心方法
     */
    private MqttPublishRecord publishCore(String topic, JSONObject jsonObject)
    {
        // Starts as an empty record so the base-info branch can return it without touching the
        // database. The other branch replaces it with the inserted record.
        MqttPublishRecord mqttPublishRecord = new MqttPublishRecord();
        //获取设备基本信息指令不生成下发记录
        if (jsonObject.getString("cmd").equals(EnumMqttCmdV1.GETDEVICEBASEINFO.getCmd()))
        {
            // Device base info requests write no record row, so they always go out with publishId
            // 1.
            mqttPublishRecord.setId(1L);
        }
        else
        {
            //插入下发记录表
            mqttPublishRecord = this.insertPublishRecord(topic, jsonObject);
        }
        // publishId must be set before serialising, because both the published payload and the log
        // line below are built from this object after the put.
        jsonObject.put("publishId", mqttPublishRecord.getId());
        // The serialised payload goes out with the arguments 0 and false. If this call throws, the
        // row inserted above stays in the table, the log line below is skipped and the exception
        // reaches the public method.
        mqttPushClient.publish(0, false, topic, JSONObject.toJSONString(jsonObject));
        logger.info(String.format("topic: %s, Publish: %s", topic, JSONObject.toJSONString(jsonObject)));
        // For a base-info command this is the unsaved object carrying id 1, not a database row.
        return mqttPublishRecord;
    }

    /**
     * 外网下发
     */
    private MqttPublishRecord cloudPublish(JSONObject jsonObject)
    {
        // While the upload marker key for this imei exists in Redis, every cloud command for the
        // device is rejected, including another upload.
        if (redisCache.getCacheObject("DEVICE_UPLOAD_PROCESS:".concat(jsonObject.getString("imei"))) != null)
        {
            // Thrown before any topic is built or record inserted, so a rejected command leaves no
            // row. Methods that catch ValidateException, such as AudioPlayPublish, pass this
            // message on unchanged.
            throw new ValidateException("当前设备正在上传音频文件，不能进行其他操作");
        }

        //获取topic
        String topic = mqttInitConfig.getPublish() + jsonObject.getString("imei");
        // The cloud topic is the configured publish prefix followed directly by the imei, with no
        // separator added here.
        return this.publishCore(topic, jsonObject);
    }

    /**
     * 内网下发
     */
    private MqttPublishRecord intranetPublish(JSONObject jsonObject)
    {
        //上传音频文件过程中，不能下发其他指令
        if (redisCache.getCacheObject("DEVICE_UPLOAD_PROCESS:".concat(jsonObject.getString("imei"))) != null)
        {
            // The same upload gate as cloudPublish. It is checked before the platform type is
            // read, so a blocked device is refused on GST and non-GST platforms alike.
            throw new ValidateException("当前设备正在上传音频文件，不能进行其他操作");
        }

        //获取topic
        String topic = mqttInitConfig.getIntranetPublish().concat(jsonObject.getString("imei"));
        //GST平台使用与公有云相同的下发topic
        if (DictConfig.getPlatFormType().equals(EnumPlatFormType.GST.getCode()))
        {
            // Only the topic changes on GST. The payload keeps the intranet shape with fields
            // under data, as the calling methods built it.
            topic = mqttInitConfig.getPublish().concat(jsonObject.getString("imei"));
        }
        return this.publishCore(topic, jsonObject);
    }

    /**
     * 音频文件播放接口
     */
    public MqttPublishRecord AudioPlayPublish(
            EnumHardwareModel enumHardwareModel,
            Device device,
            AudioPlayBean audioPlayBean
    )
    {
        try
        {
            // imei is set before the model check so both branches share it. actionId and cmd are
            // set inside each branch, because HZ may need the older command.
            JSONObject publishObject = new JSONObject();
            publishObject.put("imei", device.getDeviceCode());
            if (enumHardwareModel.equals(EnumHardwareModel.HZ))
            {
                // A null playType falls back to the AUDIO code. Any value that is given is passed
                // through unchanged.
                publishObject.put("playType", audioPlayBean.getPlayType() == null ? EnumPlayType.AUDIO.getCode() : audioPlayBean.getPlayType());
                // The bean's time type is not sent raw: it is looked up in EnumTimeType and its
                // codeV1 value is sent.
                publishObject.put("timeType", EnumTimeType.find(audioPlayBean.getTimeType()).getCodeV1());
                // Any unit other than SECONDS is taken as minutes: a duration of 5 gives 300
                // seconds. playCount below gets the raw duration, not the converted one.
                publishObject.put("playDuration", audioPlayBean.getTimeUnit().equals(TimeUnit.SECONDS) ? audioPlayBean.getDuration().intValue() : audioPlayBean.getDuration().intValue() * 60);
                publishObject.put("fileName", audioPlayBean.getAudioName());
                publishObject.put("playCount", audioPlayBean.getDuration());
                publishObject.put("priority", audioPlayBean.getPriority());
                // HZ always gets downloadUrl, built from the bean's path whatever that path holds.
                // The intranet branch below adds it only when the path is not empty.
                publishObject.put("downloadUrl", fileUploadConfig.getDownloadAbsoluteUrl(audioPlayBean.getDownloadUrl()));
                publishObject.put("playStatus", audioPlayBean.getPlayStatus());
                //编码版本小于1.2.0的设备，使用旧版播放指令
                if (StringUtils.compareVersion(device.getCodeVersion(), "1.2.0") < 0)
                {
                    publishObject.put("actionId", EnumMqttCmdV1.PLAYRECORD.getId());
                    publishObject.put("cmd", EnumMqttCmdV1.PLAYRECORD.getCmd());
                    // recordId and fileUploadRecordId are fixed at 1 and do not come from the
                    // bean.
                    publishObject.put("recordId", 1L);
                }
                else
                {
                    publishObject.put("actionId", EnumMqttCmdV1.AUDIOPLAY.getId());
                    publishObject.put("cmd", EnumMqttCmdV1.AUDIOPLAY.getCmd());
                    publishObject.put("fileUploadRecordId", 1L);
                }
                // A ValidateException raised inside cloudPublish, such as the upload gate, lands
                // in the first catch below, and anything else lands in the second.
                return this.cloudPublish(publishObject);
            }
            else if (enumHardwareModel.equals(EnumHardwareModel.SONINC) || enumHardwareModel.equals(EnumHardwareModel.HZLAN))
            {
                // Intranet devices always get AUDIOPLAY, whatever their code version.
                publishObject.put("actionId", EnumMqttCmdV1.AUDIOPLAY.getId());
                publishObject.put("cmd", EnumMqttCmdV1.AUDIOPLAY.getCmd());
                JSONObject dataObj = new JSONObject();
                dataObj.put("fileName", audioPlayBean.getAudioName());
                dataObj.put("playType", audioPlayBean.getPlayType() == null ? EnumPlayType.AUDIO.getCode() : audioPlayBean.getPlayType());
                dataObj.put("timeType", EnumTimeType.find(audioPlayBean.getTimeType()).getCodeV1());
                // Same seconds conversion as the HZ branch: 2 with any unit other than SECONDS
                // gives 120.
                dataObj.put("playDuration", audioPlayBean.getTimeUnit().equals(TimeUnit.SECONDS) ? audioPlayBean.getDuration().intValue() : audioPlayBean.getDuration().intValue() * 60);
                dataObj.put("playCount", audioPlayBean.getDuration());
                dataObj.put("priority", audioPlayBean.getPriority());
                if (StringUtils.isNotEmpty(audioPlayBean.getDownloadUrl()))
                {
                    dataObj.put("downloadUrl", fileUploadConfig.getDownloadAbsoluteUrl(audioPlayBean.getDownloadUrl()));
                }
                dataObj.put("playStatus", audioPlayBean.getPlayStatus());
                publishObject.put("data", dataObj);
                return this.intranetPublish(publishObject);
            }
            else
            {
                //其他版本设备不支持
                throw new ValidateException("不支持的设备版本");
            }
        }
        catch (ValidateException validateException)
        {
            // A ValidateException is rethrown with its own message, which keeps a message such as
            // the upload-in-progress check visible to the caller. Every other failure becomes a
            // PublishUnSuccessException.
            logger.error("触发音频文件播放失败: " + validateException.getMessage(), validateException);
            throw new ValidateException(validateException.getMessage());
        }
        catch (Exception e)
        {
            // Any other failure, for example from the record insert or the MQTT send, is logged
            // with its stack trace. It is then turned into PublishUnSuccessException, with the
            // original text appended to the fixed prefix.
            logger.error("触发音频文件播放失败: " + e.getMessage(), e);
            throw new PublishUnSuccessException("触发音频文件播放失败: " + e.getMessage());
        }
    }

    /**
     * 语音合成
     */
    public MqttPublishRecord TtsPlayPublish(
            EnumHardwareModel enumHardwareModel,
            Device device,
            SpeechSynthesisPlayBean speechSynthesisPlayBean
    )
    {
        try
        {
            JSONObject publishObject = new JSONObject();
            if (enumHardwareModel.equals(EnumHardwareModel.HZ))
            {
                publishObject.put("imei", device.getDeviceCode());
                publishObject.put("actionId", EnumMqttCmdV1.TTSPLAY.getId());
                publishObject.put("cmd", EnumMqttCmdV1.TTSPLAY.getCmd());
                publishObject.put("content", speechSynthesisPlayBean.getContent());
                // A null playType defaults to the TTS code here, not the AUDIO code used for file
                // playback.
                publishObject.put("playType", speechSynthesisPlayBean.getPlayType() == null ? EnumPlayType.TTS.getCode() : speechSynthesisPlayBean.getPlayType());
                publishObject.put("timeType", EnumTimeType.find(speechSynthesisPlayBean.getTimeType()).getCodeV1());
                // Same duration rule as audio playback: SECONDS keeps the value and any other unit
                // multiplies it by 60, so 3 gives 180, while playCount gets the unconverted 3.
                publishObject.put("playDuration", speechSynthesisPlayBean.getTimeUnit().equals(TimeUnit.SECONDS) ? speechSynthesisPlayBean.getDuration().intValue() : speechSynthesisPlayBean.getDuration().intValue() * 60);
                publishObject.put("playCount", speechSynthesisPlayBean.getDuration());
                publishObject.put("priority", speechSynthesisPlayBean.getPriority());
                publishObject.put("playStatus", speechSynthesisPlayBean.getPlayStatus());

                // The version decides only which fixed id key is sent. The TTSPLAY command is the
                // same on both sides of 1.2.0.
                if (StringUtils.compareVersion(device.getCodeVersion(), "1.2.0") < 0)
                {
                    publishObject.put("recordId", 1L);
                }
                else
                {
                    publishObject.put("fileUploadRecordId", 1L);
                }
                return this.cloudPublish(publishObject);
            }
            else if (enumHardwareModel.equals(EnumHardwareModel.SONINC) || enumHardwareModel.equals(EnumHardwareModel.HZLAN))
            {
                publishObject.put("imei", device.getDeviceCode());
                publishObject.put("actionId", EnumMqttCmdV1.TTSPLAY.getId());
                publishObject.put("cmd", EnumMqttCmdV1.TTSPLAY.getCmd());
                JSONObject dataObj = new JSONObject();
                // The text to synthesise goes under data.content. No download URL is involved for
                // TTS on either route.
                dataObj.put("content", speechSynthesisPlayBean.getContent());
                dataObj.put("playType", speechSynthesisPlayBean.getPlayType() == null ? EnumPlayType.TTS.getCode() : speechSynthesisPlayBean.getPlayType());
                dataObj.put("timeType", EnumTimeType.find(speechSynthesisPlayBean.getTimeType()).getCodeV1());
                dataObj.put("playDuration", speechSynthesisPlayBean.getTimeUnit().equals(TimeUnit.SECONDS) ? speechSynthesisPlayBean.getDuration().intValue() : speechSynthesisPlayBean.getDuration().intValue() * 60);
                dataObj.put("playCount", speechSynthesisPlayBean.getDuration());
                dataObj.put("priority", speechSynthesisPlayBean.getPriority());
                dataObj.put("playStatus", speechSynthesisPlayBean.getPlayStatus());
                publishObject.put("data", dataObj);
            }
            return this.intranetPublish(publishObject);
        }
        catch (ValidateException validateException)
        {
            logger.error("tts触发播放失败: " + validateException.getMessage(), validateException);
            throw new ValidateException(validateException.getMessage());
        }
        catch (Exception e)
        {
            logger.error("tts触发播放失败： " + e.getMessage(), e);
            // Unlike AudioPlayPublish, the original error text is only logged and is left out of
            // the thrown message.
            throw new PublishUnSuccessException("语音合成播放失败");
        }
    }

    /**
     * 调节播放音量
     */
    public MqttPublishRecord VolumeSetPublish(EnumHardwareModel enumHardwareModel, Device device, VolumeSetBean volumeSetBean)
    {
        try
        {
            JSONObject publishObj = new JSONObject();
            if (enumHardwareModel.equals(EnumHardwareModel.HZ))
            {
                publishObj.put("imei", device.getDeviceCode());
                //编码版本小于1.2.0的设备，执行旧版下发音量指令
                if (StringUtils.compareVersion(device.getCodeVersion(), "1.2.0") < 0)
                {
                    publishObj.put("actionId", EnumMqttCmdV1.SETVOLUME.getId());
                    publishObj.put("cmd", EnumMqttCmdV1.SETVOLUME.getCmd());
                    // Old HZ firmware takes the volume under the key val with SETVOLUME. From
                    // 1.2.0 on the key is volume with VOLUMESET.
                    publishObj.put("val", volumeSetBean.getVolume());
                }
                else
                {
                    publishObj.put("actionId", EnumMqttCmdV1.VOLUMESET.getId());
                    publishObj.put("cmd", EnumMqttCmdV1.VOLUMESET.getCmd());
                    publishObj.put("volume", volumeSetBean.getVolume());
                }
                return this.cloudPublish(publishObj);
            }
            else if (enumHardwareModel.equals(EnumHardwareModel.SONINC) || enumHardwareModel.equals(EnumHardwareModel.HZLAN))
            {
                publishObj.put("imei", device.getDeviceCode());
                // Intranet devices always take VOLUMESET, with the value under data.volume and no
                // version check.
                publishObj.put("actionId", EnumMqttCmdV1.VOLUMESET.getId());
                publishObj.put("cmd", EnumMqttCmdV1.VOLUMESET.getCmd());
                JSONObject dataObj = new JSONObject();
                dataObj.put("volume", volumeSetBean.getVolume());
                publishObj.put("data", dataObj);
                return this.intranetPublish(publishObj);
            }
            else
            {
                //其他版本设备不支持
                throw new ValidateException("不支持的设备版本");
            }
        }
        catch (ValidateException validateException)
        {
            logger.error("发送调节音量指令失败: " + validateException.getMessage(), validateException);
            throw new ValidateException(validateException.getMessage());
        }
        catch (Exception e)
        {
            // Non-validation failures are neither logged nor attached as a cause here. Only the
            // fixed message reaches the caller.
            throw new PublishUnSuccessException("发送调节音量指令失败");
        }
    }

    /**
     * 上传文件
     */
    public MqttPublishRecord AudioUploadPublish(EnumHardwareModel enumHardwareModel, Device device, AudioUploadBean audioUploadBean)
    {
        try
        {
            JSONObject publishObj = new JSONObject();
            if (enumHardwareModel.equals(EnumHardwareModel.HZ))
            {
                publishObj.put("imei", device.getDeviceCode());
                publishObj.put("fileName", audioUploadBean.getStorageName());
                // storageType is fixed at 1 on both routes.
                publishObj.put("storageType", 1);
                publishObj.put("downloadUrl", fileUploadConfig.getDownloadAbsoluteUrl(audioUploadBean.getDownloadUrl()));

                //版本号小于1.2.0的设备都走提交音频文件上传请求指令
                if (StringUtils.compareVersion(device.getCodeVersion(), "1.2.0") < 0)
                {
                    publishObj.put("actionId", EnumMqttCmdV1.UPSND.getId());
                    publishObj.put("cmd", EnumMqttCmdV1.UPSND.getCmd());
                    // Old firmware gets the bean's media id as recordId. From 1.2.0 on, no media
                    // id is sent, only the fixed value below.
                    publishObj.put("recordId", audioUploadBean.getMediaId());
                }
                //版本号大于等于1.2.0的设备都走提交文件上传请求指令
                else
                {
                    publishObj.put("actionId", EnumMqttCmdV1.FILEUPLOAD.getId());
                    publishObj.put("cmd", EnumMqttCmdV1.FILEUPLOAD.getCmd());
                    //固定占位值
                    publishObj.put("fileUploadRecordId", 1);
                }
                return this.cloudPublish(publishObj);
            }
            else if (enumHardwareModel.equals(EnumHardwareModel.SONINC) || enumHardwareModel.equals(EnumHardwareModel.HZLAN))
            {
                publishObj.put("imei", device.getDeviceCode());
                publishObj.put("actionId", EnumMqttCmdV1.FILEUPLOAD.getId());
                publishObj.put("cmd", EnumMqttCmdV1.FILEUPLOAD.getCmd());
                JSONObject dataObj = new JSONObject();
                // The intranet upload always includes downloadUrl, unlike intranet audio play,
                // which leaves out an empty path.
                dataObj.put("downloadUrl", fileUploadConfig.getDownloadAbsoluteUrl(audioUploadBean.getDownloadUrl()));
                dataObj.put("fileName", audioUploadBean.getStorageName());
                dataObj.put("storageType", 1);
                // The intranet upload payload uses the key audioUploadRecordId, not
                // fileUploadRecordId, and always sends 1.
                dataObj.put("audioUploadRecordId", 1);
                publishObj.put("data", dataObj);
            }
            return this.intranetPublish(publishObj);
        }
        catch (ValidateException validateException)
        {
            logger.error("文件上传失败: " + validateException.getMessage(), validateException);
            throw new ValidateException(validateException.getMessage());
        }
        catch (Exception exception)
        {
            logger.error("文件上传失败: " + exception.getMessage(), exception);
            // Only the fixed message reaches the caller. The cause is in the log line above.
            throw new PublishUnSuccessException("文件上传失败");
        }
    }

    /**
     * 开启电台直播
     */
    public MqttPublishRecord RecordPlayPublish(EnumHardwareModel enumHardwareModel, Device device, RecordPlayBean recordPlayBean)
    {
        // This method has no try/catch, so validation or publish errors reach the caller
        // unwrapped, unlike the play, volume and upload methods.
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.RECORDPLAY.getId());
        publishObj.put("cmd", EnumMqttCmdV1.RECORDPLAY.getCmd());

        // Unlike the other play methods, MINUTES is the unit that gets multiplied here, and
        // SECONDS or any other unit is kept. In modes other than TIME the duration is left as the
        // bean holds it, so a count of 3 stays 3.
        if (recordPlayBean.getTimeType().equals(EnumTimeType.TIME.getCode()))
        {
            // The bean is modified in place. For TIME mode a duration of 5 in MINUTES becomes 300,
            // and passing the same bean into this method again would convert it a second time.
            recordPlayBean.setDuration(recordPlayBean.getTimeUnit().equals(TimeUnit.MINUTES) ? recordPlayBean.getDuration().intValue() * 60 : recordPlayBean.getDuration().intValue());
        }


        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            // playCount and playDuration carry the same number, which is already in seconds when
            // TIME mode was converted above.
            publishObj.put("playCount", recordPlayBean.getDuration());
            publishObj.put("playDuration", recordPlayBean.getDuration());
            publishObj.put("playType", recordPlayBean.getTimeType());
            // For HZ devices timeType is always the COUNT code, and the bean's time type goes out
            // in playType.
            publishObj.put("timeType", EnumTimeType.COUNT.getCodeV1());
            // The download URL is sent as the bean holds it on both routes, without
            // getDownloadAbsoluteUrl.
            publishObj.put("downloadUrl", recordPlayBean.getDownloadUrl());
            publishObj.put("playStatus", recordPlayBean.getPlayStatus());
            publishObj.put("priority", recordPlayBean.getPriority());
            //编码版本小于1.2.0的设备，执行电台直播的指令
            if (StringUtils.compareVersion(device.getCodeVersion(), "1.2.0") < 0)
            {
                // For HZ devices below 1.2.0 these puts overwrite the RECORDPLAY actionId and cmd
                // set above, because JSONObject keys are replaced.
                publishObj.put("actionId", EnumMqttCmdV1.REALTIMECALL.getId());
                publishObj.put("cmd", EnumMqttCmdV1.REALTIMECALL.getCmd());
            }
            // From 1.2.0 on, the command stays RECORDPLAY as set at the top of the method.
            return this.cloudPublish(publishObj);
        }
        if (enumHardwareModel.equals(EnumHardwareModel.SONINC) || enumHardwareModel.equals(EnumHardwareModel.HZLAN))
        {
            JSONObject dataObj = new JSONObject();
            dataObj.put("playCount", recordPlayBean.getDuration());
            dataObj.put("playDuration", recordPlayBean.getDuration());
            // Intranet devices always get the RECORD play type, with the bean's time type in
            // timeType.
            dataObj.put("playType", EnumPlayType.RECORD.getCode());
            dataObj.put("timeType", recordPlayBean.getTimeType());
            dataObj.put("downloadUrl", recordPlayBean.getDownloadUrl());
            dataObj.put("playStatus", recordPlayBean.getPlayStatus());
            dataObj.put("priority", recordPlayBean.getPriority());
            publishObj.put("data", dataObj);
            return this.intranetPublish(publishObj);
        }
        // Reached for any model other than HZ, SONINC and HZLAN. Nothing is recorded or sent, but
        // a TIME-mode bean has already had its duration converted by then.
        throw new ValidateException("不支持的操作");
    }

    /**
     * 获取音频文件列表
     */
    public MqttPublishRecord GetAudioListPublish(EnumHardwareModel enumHardwareModel, Device device)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.GETAUDIOLIST.getId());
        publishObj.put("cmd", EnumMqttCmdV1.GETAUDIOLIST.getCmd());
        // Every model other than HZ goes to the intranet topic. This method has no
        // unsupported-model check.
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            return this.cloudPublish(publishObj);
        }
        return this.intranetPublish(publishObj);
    }

    /**
     * 获取设备基本信息
     */
    public void GetDeviceBaseInfo(EnumHardwareModel enumHardwareModel, Device device)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.GETDEVICEBASEINFO.getId());
        publishObj.put("cmd", EnumMqttCmdV1.GETDEVICEBASEINFO.getCmd());
        // The result is discarded. This command writes no record row, so there is nothing to
        // return.
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            this.cloudPublish(publishObj);
        }
        else
        {
            this.intranetPublish(publishObj);
        }

    }

    /**
     * 设置IO接点
     */
    public MqttPublishRecord RelayOperatePublish(EnumHardwareModel enumHardwareModel, Device device, RelayListBean relayListBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            // The payload shape and the command are chosen by two separate thresholds. Below 3.0.0
            // a deduplicated portList is sent, otherwise the raw relayList. Below 1.2.0 the
            // SETGPIO command is used, otherwise GPIOSET.
            if (StringUtils.compareVersion(device.getCodeVersion(), "3.0.0") < 0)
            {
                //对接点数据去重
                publishObj.put("portList", this.getRelaySetList(relayListBean.getRelayList()));
            }
            else
            {
                // From 3.0.0 on, the RelayInfo list is serialised as given, with no deduplication
                // and no filtering of ids that EnumRelayPort does not know.
                publishObj.put("relayList", relayListBean.getRelayList());
            }
            // Worked cases: 1.1.0 gets portList with SETGPIO, 2.0.0 gets portList with GPIOSET,
            // and 3.0.0 gets relayList with GPIOSET.
            if (StringUtils.compareVersion(device.getCodeVersion(), "1.2.0") < 0)
            {
                publishObj.put("actionId", EnumMqttCmdV1.SETGPIO.getId());
                publishObj.put("cmd", EnumMqttCmdV1.SETGPIO.getCmd());
            }
            else
            {
                publishObj.put("actionId", EnumMqttCmdV1.GPIOSET.getId());
                publishObj.put("cmd", EnumMqttCmdV1.GPIOSET.getCmd());
            }
            return this.cloudPublish(publishObj);
        }
        if (enumHardwareModel.equals(EnumHardwareModel.SONINC) || enumHardwareModel.equals(EnumHardwareModel.HZLAN))
        {
            // Intranet devices always use GPIOSET, whatever their code version.
            publishObj.put("actionId", EnumMqttCmdV1.GPIOSET.getId());
            publishObj.put("cmd", EnumMqttCmdV1.GPIOSET.getCmd());
            JSONObject dataObj = new JSONObject();
            // The intranet shape depends on the model: SONINC gets the deduplicated portList,
            // HZLAN gets the relay list unchanged.
            if (enumHardwareModel.equals(EnumHardwareModel.SONINC))
            {
                dataObj.put("portList", this.getRelaySetList(relayListBean.getRelayList()));
            }
            else
            {
                dataObj.put("relayList", relayListBean.getRelayList());
            }
            publishObj.put("data", dataObj);
            return this.intranetPublish(publishObj);
        }
        // Any other model is refused before a record is written or anything is published.
        throw new ValidateException("不支持的设备版本");
    }

    /**
     * 删除音频文件
     */
    public MqttPublishRecord AudioDeletePublish(EnumHardwareModel enumHardwareModel, Device device, AudioDeleteBean audioDeleteBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            //编码版本小于1.2.0，通知设备删除指定音频文件
            if (StringUtils.compareVersion(device.getCodeVersion(), "1.2.0") < 0)
            {
                publishObj.put("actionId", EnumMqttCmdV1.DELETEFILE.getId());
                publishObj.put("cmd", EnumMqttCmdV1.DELETEFILE.getCmd());
                // Old firmware is told only the file name, with no record id or storage type.
                publishObj.put("fileName", audioDeleteBean.getStorageName());
            }
            else
            {
                //编码版本大于等于1.2.0，通知设备删除指定音频文件
                publishObj.put("actionId", EnumMqttCmdV1.FILEDELETE.getId());
                publishObj.put("cmd", EnumMqttCmdV1.FILEDELETE.getCmd());
                publishObj.put("fileName", audioDeleteBean.getStorageName());
                // From 1.2.0 on, HZ devices receive the bean's upload record id, while intranet
                // devices below always get 1.
                publishObj.put("fileUploadRecordId", audioDeleteBean.getAudioUploadRecordId());
                publishObj.put("storageType", 1);
            }
            return this.cloudPublish(publishObj);
        }
        if (enumHardwareModel.equals(EnumHardwareModel.SONINC) || enumHardwareModel.equals(EnumHardwareModel.HZLAN))
        {
            publishObj.put("actionId", EnumMqttCmdV1.FILEDELETE.getId());
            publishObj.put("cmd", EnumMqttCmdV1.FILEDELETE.getCmd());
            JSONObject dataObj = new JSONObject();
            dataObj.put("fileName", audioDeleteBean.getStorageName());
            dataObj.put("audioUploadRecordId", 1L);
            dataObj.put("storageType", 1);
            publishObj.put("data", dataObj);
            return this.intranetPublish(publishObj);
        }
        // Reached only by models other than HZ, SONINC and HZLAN, and nothing is recorded or sent.
        throw new ValidateException("不支持的设备版本");
    }

    /**
     * 开始前端录音
     */
    public MqttPublishRecord StartMicRecord(EnumHardwareModel enumHardwareModel, Device device, MicRecordBean micRecordBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        // Every model gets the same MICRECORDUPLOAD command. Only where the request URL and
        // duration sit differs.
        publishObj.put("actionId", EnumMqttCmdV1.MICRECORDUPLOAD.getId());
        publishObj.put("cmd", EnumMqttCmdV1.MICRECORDUPLOAD.getCmd());
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            publishObj.put("imei", device.getDeviceCode());
            // The upload URL from the bean is sent as it is, without conversion to an absolute
            // URL.
            publishObj.put("requestUrl", micRecordBean.getUploadUrl());
            // HZ devices get the request URL and duration at top level. Intranet devices also get
            // imei repeated inside data.
            publishObj.put("recordDuration", micRecordBean.getDuration());
            return this.cloudPublish(publishObj);
        }
        if (enumHardwareModel.equals(EnumHardwareModel.SONINC) || enumHardwareModel.equals(EnumHardwareModel.HZLAN))
        {
            JSONObject dataObj = new JSONObject();
            dataObj.put("imei", device.getDeviceCode());
            dataObj.put("requestUrl", micRecordBean.getUploadUrl());
            dataObj.put("recordDuration", micRecordBean.getDuration());
            publishObj.put("data", dataObj);
            return this.intranetPublish(publishObj);
        }
        // Other models are refused before any record or publish.
        throw new ValidateException("不支持的设备版本");
    }

    /**
     * Sends a bare command with only imei, actionId and cmd. HZ devices go to the cloud topic and
     * every other model to the intranet topic.
     */
    public MqttPublishRecord PublishWithoutParam(EnumHardwareModel enumHardwareModel, Device device, EnumMqttCmdV1 enumMqttCmd)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", enumMqttCmd.getId());
        publishObj.put("cmd", enumMqttCmd.getCmd());
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            return this.cloudPublish(publishObj);
        }
        return this.intranetPublish(publishObj);
    }

    /**
     * 服务配置信息设置
     */
    public MqttPublishRecord ServiceSetPublish(EnumHardwareModel enumHardwareModel, Device device, ServiceSetBean serviceSetBean)
    {
        //HZ设备
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            // The bean's fields are flattened into the top level, and imei, actionId and cmd are
            // put afterwards so they win over any keys of the same name from the bean.
            JSONObject publishObj = serviceSetBean.toJSONObject();
            publishObj.put("imei", device.getDeviceCode());
            publishObj.put("actionId", EnumMqttCmdV1.SERVICESET.getId());
            publishObj.put("cmd", EnumMqttCmdV1.SERVICESET.getCmd());
            return this.cloudPublish(publishObj);
        }
        //其他设备走内网下发
        JSONObject publishObj = new JSONObject();
        // Every non-HZ model, not only SONINC and HZLAN, takes this intranet route.
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.SERVICESET.getId());
        publishObj.put("cmd", EnumMqttCmdV1.SERVICESET.getCmd());
        // Intranet devices get the whole bean nested under data instead of flattened fields.
        publishObj.put("data", serviceSetBean);
        return this.intranetPublish(publishObj);
    }

    /**
     * IOT普通配置设置
     */
    public MqttPublishRecord IOTVersionSetPublish(EnumHardwareModel enumHardwareModel, Device device, IotVersionSetBean iotVersionSetBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            // HZ devices get IOTVERSIONSET. Every other model gets CONFIGURATIONSET, with the same
            // two values under data.
            publishObj.put("actionId", EnumMqttCmdV1.IOTVERSIONSET.getId());
            publishObj.put("cmd", EnumMqttCmdV1.IOTVERSIONSET.getCmd());
            publishObj.put("iotVersion", iotVersionSetBean.getIotVersion());
            publishObj.put("baud", iotVersionSetBean.getBaud());
            return this.cloudPublish(publishObj);
        }
        publishObj.put("actionId", EnumMqttCmdV1.CONFIGURATIONSET.getId());
        publishObj.put("cmd", EnumMqttCmdV1.CONFIGURATIONSET.getCmd());
        JSONObject dataObj = new JSONObject();
        dataObj.put("iotVersion", iotVersionSetBean.getIotVersion());
        // Intranet devices receive baud as an Integer, while HZ devices above receive it exactly
        // as the bean returns it.
        dataObj.put("baud", Integer.valueOf(iotVersionSetBean.getBaud()));
        publishObj.put("data", dataObj);
        return this.intranetPublish(publishObj);
    }

    /**
     * OTA远程升级
     */
    public MqttPublishRecord OtaUpgradePublish(EnumHardwareModel enumHardwareModel, Device device, OtaUpgradeBean otaUpgradeBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.OTAUPGRADE.getId());
        publishObj.put("cmd", EnumMqttCmdV1.OTAUPGRADE.getCmd());

        //HZ设备
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            // HZ devices get the OTA command with no upgradeUrl. Only intranet devices receive the
            // download address.
            return this.cloudPublish(publishObj);
        }
        //其他设备走内网下发
        JSONObject dataObj = new JSONObject();
        // Any non-HZ model reaches this point. The bean's upgrade path is converted to an absolute
        // URL before it goes under data.upgradeUrl.
        dataObj.put("upgradeUrl", fileUploadConfig.getDownloadAbsoluteUrl(otaUpgradeBean.getUpgradeUrl()));
        publishObj.put("data", dataObj);
        return this.intranetPublish(publishObj);
    }

    /**
     * 信号切换
     */
    public MqttPublishRecord SignalSwitch(EnumHardwareModel enumHardwareModel, Device device, SignalSwitchBean signalSwitchBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            // The switch threshold comes from the SWICHSIGNAL enum version. Older HZ devices get
            // TRAFFICMONITORSET carrying the same monitorStatus field.
            if (StringUtils.compareVersion(device.getCodeVersion(), EnumMqttCmdV1.SWICHSIGNAL.getVersion()) < 0)
            {
                publishObj.put("actionId", EnumMqttCmdV1.TRAFFICMONITORSET.getId());
                publishObj.put("cmd", EnumMqttCmdV1.TRAFFICMONITORSET.getCmd());
                publishObj.put("monitorStatus", signalSwitchBean.getMonitorStatus());
            }
            else
            {
                publishObj.put("actionId", EnumMqttCmdV1.SWICHSIGNAL.getId());
                publishObj.put("cmd", EnumMqttCmdV1.SWICHSIGNAL.getCmd());
                publishObj.put("monitorStatus", signalSwitchBean.getMonitorStatus());
            }
            return this.cloudPublish(publishObj);
        }
        // Non-HZ models always get SWICHSIGNAL with no version check, and monitorStatus goes under
        // data.
        publishObj.put("actionId", EnumMqttCmdV1.SWICHSIGNAL.getId());
        publishObj.put("cmd", EnumMqttCmdV1.SWICHSIGNAL.getCmd());
        JSONObject dataObj = new JSONObject();
        dataObj.put("monitorStatus", signalSwitchBean.getMonitorStatus());
        publishObj.put("data", dataObj);
        return this.intranetPublish(publishObj);

    }

    /**
     * 音量自动调节设置
     */
    public MqttPublishRecord VolumeAdaptationSchemaPublish(EnumHardwareModel enumHardwareModel, Device device, VolumeAdaptationSchemaSetBean volumeAdaptationSchemaSetBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.VOLUMEADAPTATIONSCHEMASET.getId());
        publishObj.put("cmd", EnumMqttCmdV1.VOLUMEADAPTATIONSCHEMASET.getCmd());

        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            // HZ receives only monitorStatus and schema. frequency and calcCycle are sent on the
            // intranet route alone.
            publishObj.put("monitorStatus", volumeAdaptationSchemaSetBean.getMonitorStatus());
            publishObj.put("schema", volumeAdaptationSchemaSetBean.getSchema());
            return this.cloudPublish(publishObj);
        }

        //其他设备处理
        JSONObject dataObj = new JSONObject();
        dataObj.put("monitorStatus", volumeAdaptationSchemaSetBean.getMonitorStatus());
        dataObj.put("frequency", volumeAdaptationSchemaSetBean.getFrequency());
        dataObj.put("calcCycle", volumeAdaptationSchemaSetBean.getCalcCycle());
        List<JSONObject> schemaObjList = new ArrayList<>();
        // Only intranet devices get the schema rebuilt entry by entry with frequency and
        // calcCycle. HZ devices get the schema list as given.
        for (VolumeAdaptationSchemaInfo schemaInfo : volumeAdaptationSchemaSetBean.getSchema())
        {
            JSONObject schemaObj = new JSONObject();
            // min and max are copied as the bean returns them. An empty schema list gives an empty
            // schema array, and the command is still sent.
            schemaObj.put("min", schemaInfo.getMin());
            schemaObj.put("max", schemaInfo.getMax());
            // The schema volume is parsed to an int, so a non-numeric value throws
            // NumberFormatException before anything is published.
            schemaObj.put("volume", Integer.parseInt(schemaInfo.getVolume()));
            schemaObjList.add(schemaObj);
        }
        dataObj.put("schema", schemaObjList);
        publishObj.put("data", dataObj);
        return this.intranetPublish(publishObj);
    }

    /**
     * IO触发配置
     */
    public MqttPublishRecord IOSignalSetPublish(EnumHardwareModel enumHardwareModel, Device device, IoSignalSetBean ioSignalSetBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.IOTRIGGERSET.getId());
        publishObj.put("cmd", EnumMqttCmdV1.IOTRIGGERSET.getCmd());

        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            publishObj.put("monitorStatus", ioSignalSetBean.getMonitorStatus());
            // ioPlayFileId is always 1. The file is identified to the device by ioPlayFileName.
            publishObj.put("ioPlayFileId", 1);
            publishObj.put("ioPlayFileName", ioSignalSetBean.getAudioName());
            publishObj.put("playStatus", ioSignalSetBean.getPlayStatus());
            publishObj.put("priority", ioSignalSetBean.getPriority());
            publishObj.put("stopMode", ioSignalSetBean.getStopMode());
            publishObj.put("modelType", ioSignalSetBean.getModelType());
            publishObj.put("requestUrl", ioSignalSetBean.getRequestUrl());
            publishObj.put("intervalTime", ioSignalSetBean.getIntervalTime());
            return this.cloudPublish(publishObj);
        }

        //编码版本不高于3.0.0的设备逐项下发字段，其余直接下发配置对象
        if (StringUtils.compareVersion(device.getCodeVersion(), "3.0.0") < 1)
        {
            // A compareVersion result below 1 means at most 3.0.0, so 3.0.0 itself still gets this
            // field-by-field object, while 3.0.1 gets the whole bean under data.
            JSONObject dataObj = new JSONObject();
            dataObj.put("monitorStatus", ioSignalSetBean.getMonitorStatus());
            dataObj.put("ioPlayFileId", 1);
            dataObj.put("ioPlayFileName", ioSignalSetBean.getAudioName());
            dataObj.put("playStatus", ioSignalSetBean.getPlayStatus());
            dataObj.put("priority", ioSignalSetBean.getPriority());
            dataObj.put("stopMode", ioSignalSetBean.getStopMode());
            dataObj.put("modelType", ioSignalSetBean.getModelType());
            dataObj.put("requestUrl", ioSignalSetBean.getRequestUrl());
            dataObj.put("intervalTime", ioSignalSetBean.getIntervalTime());
            publishObj.put("data", dataObj);
        }
        else
        {
            // Here the bean is serialised with its own field names instead of the mapped keys
            // above, and the fixed ioPlayFileId is not added.
            publishObj.put("data", ioSignalSetBean);
        }

        return this.intranetPublish(publishObj);
    }

    /**
     * 海信信号切换配置下发
     *
     * @param device            设备信息
     * @param hkSignalSetBean   需要下发的信号机信息
     */
    public MqttPublishRecord HkSignalSetPublish(Device device, HkSignalSetBean hkSignalSetBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.HXTRAFFICMONITORSET.getId());
        publishObj.put("cmd", EnumMqttCmdV1.HXTRAFFICMONITORSET.getCmd());

        // Each config entry becomes one object with monitorStatus, screenNum and redCountdown. An
        // empty config list gives an empty config array and is still sent.
        List<JSONObject> list = hkSignalSetBean.getConfigList().stream().map(hkSignalSetInfoBean ->
        {
            JSONObject dataObj = new JSONObject();
            dataObj.put("monitorStatus", hkSignalSetInfoBean.getMonitorStatus());
            dataObj.put("screenNum", hkSignalSetInfoBean.getScreenNum());
            dataObj.put("redCountdown", hkSignalSetInfoBean.getRedCountdown());
            //红色语音
            if (hkSignalSetInfoBean.getRedAudio() != null && hkSignalSetInfoBean.getRedAudio().getMediaId() != null)
            {
                // An audio name is added only when that colour's audio exists and has a media id.
                // The value sent is the storage name, not the media id.
                dataObj.put("redAudioName", hkSignalSetInfoBean.getRedAudio().getStorageName());
            }
            //绿色语音
            if (hkSignalSetInfoBean.getGreenAudio() != null && hkSignalSetInfoBean.getGreenAudio().getMediaId() != null)
            {
                dataObj.put("greenAudioName", hkSignalSetInfoBean.getGreenAudio().getStorageName());
            }
            //绿闪语音
            if (hkSignalSetInfoBean.getGreenBlinkAudio() != null && hkSignalSetInfoBean.getGreenBlinkAudio().getMediaId() != null)
            {
                dataObj.put("greenBlinkAudioName", hkSignalSetInfoBean.getGreenBlinkAudio().getStorageName());
            }
            return dataObj;
        }).collect(Collectors.toList());

        //HZ设备
        if (device.getHardwareModelId().equals(EnumHardwareModel.HZ.getCode()))
        {
            // This method takes no EnumHardwareModel parameter, so the route comes from the
            // device's own hardwareModelId compared with the HZ code. Every other code takes the
            // intranet route.
            publishObj.put("config", list);
            return this.cloudPublish(publishObj);
        }

        //其他设备走内网下发
        JSONObject dataObj = new JSONObject();
        dataObj.put("config", list);
        publishObj.put("data", dataObj);
        return this.intranetPublish(publishObj);
    }

    /**
     * 天迈信号切换配置下发
     */
    public MqttPublishRecord AxSignalSetPublish(EnumHardwareModel enumHardwareModel, Device device, AxSignalSetBean axSignalSetBean)
    {
        //HZ设备
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            // The same overlay order applies here: the bean is flattened first, then imei,
            // actionId and cmd are set last.
            JSONObject publishObj = axSignalSetBean.toJSONObject();
            publishObj.put("imei", device.getDeviceCode());
            // Both routes use TRAFFICMONITORSET with no version check.
            publishObj.put("actionId", EnumMqttCmdV1.TRAFFICMONITORSET.getId());
            publishObj.put("cmd", EnumMqttCmdV1.TRAFFICMONITORSET.getCmd());
            return this.cloudPublish(publishObj);
        }
        //其他设备走内网下发
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.TRAFFICMONITORSET.getId());
        publishObj.put("cmd", EnumMqttCmdV1.TRAFFICMONITORSET.getCmd());
        // The bean is nested under data as is, so its serialised field names become the
        // device-side keys.
        publishObj.put("data", axSignalSetBean);
        return this.intranetPublish(publishObj);
    }

    /**
     * Sends an LED display command. HZ devices get ledCommand, showContent and ledDisplayId at top
     * level, SONINC and HZLAN devices get the command, content, operateType and ledShowRecordId
     * under data, and any other model is refused without a record or publish.
     */
    public MqttPublishRecord InfoBoardPublish(EnumHardwareModel enumHardwareModel, Device device, InfoBoardOperateBean infoBoardOperateBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.LEDSHOWSET.getId());
        publishObj.put("cmd", EnumMqttCmdV1.LEDSHOWSET.getCmd());
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            publishObj.put("ledCommand", infoBoardOperateBean.getCommand());
            publishObj.put("showContent", infoBoardOperateBean.getContent());
            // ledDisplayId and ledShowRecordId below are fixed at 1. operateType is sent only to
            // intranet devices.
            publishObj.put("ledDisplayId",1L);
            return this.cloudPublish(publishObj);
        }
        if (enumHardwareModel.equals(EnumHardwareModel.SONINC) || enumHardwareModel.equals(EnumHardwareModel.HZLAN))
        {
            JSONObject dataObj = new JSONObject();
            dataObj.put("ledCommand", infoBoardOperateBean.getCommand());
            dataObj.put("showContent", infoBoardOperateBean.getContent());
            dataObj.put("operateType", infoBoardOperateBean.getOperateType());
            dataObj.put("ledShowRecordId", 1L);
            publishObj.put("data", dataObj);
            return this.intranetPublish(publishObj);
        }

        throw new ValidateException("不支持的设备版本");
    }

    /**
     * 开始流播放
     */
    public MqttPublishRecord StartStreamPlayPublish(EnumHardwareModel enumHardwareModel, Device device, StreamPlayBean streamPlayBean)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.AUDIOSTRAMSTART.getId());
        publishObj.put("cmd", EnumMqttCmdV1.AUDIOSTRAMSTART.getCmd());

        // HZ devices get the stream fields at top level, and all other models get the same four
        // fields under data.
        if (enumHardwareModel.equals(EnumHardwareModel.HZ))
        {
            publishObj.put("streamPath", streamPlayBean.getStreamPath());
            publishObj.put("roomId", streamPlayBean.getRoomId());
            publishObj.put("priority",streamPlayBean.getPriority());
            publishObj.put("playStatus",streamPlayBean.getPlayStatus());
            return this.cloudPublish(publishObj);
        }

        JSONObject dataObj = new JSONObject();
        dataObj.put("streamPath", streamPlayBean.getStreamPath());
        dataObj.put("roomId", streamPlayBean.getRoomId());
        dataObj.put("priority",streamPlayBean.getPriority());
        dataObj.put("playStatus",streamPlayBean.getPlayStatus());
        publishObj.put("data", dataObj);

        return this.intranetPublish(publishObj);
    }

    /**
     * 云台控制
     */
    public void PtzOperatePublish(
            Device device,
            PtzOperateBean ptzOperateBean
    )
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.PTZOPERATE.getId());
        publishObj.put("cmd", EnumMqttCmdV1.PTZOPERATE.getCmd());

        // PTZ commands always take the intranet route whatever the hardware model, and the bean is
        // nested whole under data.
        publishObj.put("data", ptzOperateBean);

        // The record returned by intranetPublish is dropped, so the caller gets no publishId for
        // this command even though a record row is written for it.
        this.intranetPublish(publishObj);
    }

    /**
     * 设置重启任务
     * @param device            设备信息对象
     * @param rebootTaskSetVO   定时重启任务信息
     */
    public MqttPublishRecord RebootTaskPublish(Device device, RebootTaskSetVO rebootTaskSetVO)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.REBOOTTASKSET.getId());
        publishObj.put("cmd", EnumMqttCmdV1.REBOOTTASKSET.getCmd());
        JSONObject dataObj = new JSONObject();
        // Reboot task setting and querying always use the intranet route and do not look at the
        // hardware model.
        dataObj.put("rebootTask",rebootTaskSetVO.getRebootTaskList());
        publishObj.put("data", dataObj);

        // The reboot task list is nested as the VO returns it, under data.rebootTask.
        return this.intranetPublish(publishObj);
    }

    /**
     * 获取重启任务列表
     * @param device              设备信息对象实体
     */
    public MqttPublishRecord GetRebootTaskPublish(Device device)
    {
        JSONObject publishObj = new JSONObject();
        publishObj.put("imei", device.getDeviceCode());
        publishObj.put("actionId", EnumMqttCmdV1.GETREBOOTTASK.getId());
        publishObj.put("cmd", EnumMqttCmdV1.GETREBOOTTASK.getCmd());

        // There is no model check and no data object, but the Redis upload gate in intranetPublish
        // still applies.
        return this.intranetPublish(publishObj);
    }
}
