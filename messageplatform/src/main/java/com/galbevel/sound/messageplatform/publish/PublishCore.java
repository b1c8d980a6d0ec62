/*
 * Persists one MqttPublishRecord per outgoing message through the mapper and returns the same
 * object, so callers can read its id for the payload. Both overloads store the topic, device code,
 * the whole payload as JSON and a creation time in whole seconds. They differ in how the cmd
 * column is filled and in whether an actionId is set.
 */
package com.galbevel.sound.messageplatform.publish;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.domain.device.operate.PublishBeanEntity;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.messageplatform.dao.mapper.MqttPublishRecordMapper;
import com.galbevel.sound.messageplatform.dao.model.MqttPublishRecord;
import com.galbevel.sound.messageplatform.domain.publish.PublishBean;
import com.galbevel.sound.messageplatform.domain.publish.PublishListBean;
import com.galbevel.sound.messageplatform.enums.EnumMqttCmd;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PublishCore {

    private static final Logger logger = LoggerFactory.getLogger(PublishCore.class);

    @Resource
    MqttPublishRecordMapper mqttPublishRecordMapper;

    /**
     * For a single command, cmd is looked up in EnumMqttCmd and that entry's id is stored as
     * actionId. If find yields null, requireNonNull throws NullPointerException before the insert,
     * so no record is written.
     */
    protected MqttPublishRecord insertPublishRecord(String topic , PublishBean publishBean) {
        // createAt is epoch milliseconds divided by 1000 with integer truncation; for example
        // 12345678 ms is stored as 12345.
        MqttPublishRecord insert = new MqttPublishRecord()
                .setCmd(publishBean.getCmd()).setTopic(topic).setPublishContent(JSONObject.toJSONString(publishBean))
                .setDeviceCode(publishBean.getDeviceCode()).setCreateAt(System.currentTimeMillis()/1000);
        insert.setActionId(Objects.requireNonNull(EnumMqttCmd.find(publishBean.getCmd())).getId());
        mqttPublishRecordMapper.insertBySelective(insert);
        return insert;
    }

    /**
     * For a list, the cmd column holds every command joined with commas in list order; for example
     * commands A then B give "A,B". No actionId is set on this path. A null command list throws at
     * stream() before anything is inserted.
     */
    protected MqttPublishRecord insertPublishRecord(String topic , PublishListBean publishListBean) {
        List<String> cmdList = publishListBean.getPublishBeanList().stream()
                .map(PublishBeanEntity::getCmd).collect(Collectors.toList());
        MqttPublishRecord insert = new MqttPublishRecord()
                .setCmd(StringUtils.join(cmdList,",")).setTopic(topic).setPublishContent(JSONObject.toJSONString(publishListBean))
                .setDeviceCode(publishListBean.getDeviceCode()).setCreateAt(System.currentTimeMillis()/1000);
        mqttPublishRecordMapper.insertBySelective(insert);
        return insert;
    }
}
