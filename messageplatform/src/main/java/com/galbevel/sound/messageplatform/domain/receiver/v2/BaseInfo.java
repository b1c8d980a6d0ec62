/*
 * Carries the common envelope of a device message: the command name, the publish id, the device
 * code, a JSON body and the result pair. Lombok generates the getters and setters, and each setter
 * returns this so calls can be chained.
 */
package com.galbevel.sound.messageplatform.domain.receiver.v2;

import com.alibaba.fastjson.JSONObject;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Getter
@Setter
@Accessors(chain = true)
public class BaseInfo implements Serializable {

    /**
     * 当前交互指令
     */
    private String cmd;

    /**
     * 发布Id(涉及多包发送时使用,在同一次交互中使用同一个Id,其CMD+BODY和发布ID在设备端保证是唯一的）
     */
    private Long publishId;

    /**
     * 设备编号
     */
    private String deviceCode;

    /**
     * body数据
     */
    private JSONObject data;

    /**
     * 设备发来消息的时候固定是200，资源ID，云端原样返回
     */
    private Integer resultId;

    /**
     * 设备发来消息的时候固定是ok，执行结果，返回200时响应为ok，否则为失败原因。
     */
    private String result;


}
