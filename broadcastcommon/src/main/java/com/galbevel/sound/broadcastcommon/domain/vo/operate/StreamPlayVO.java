/*
 * Request to play a forwarded stream on a device, taking the play URL and room ID that StreamInfo
 * holds.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 流媒体播放请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class StreamPlayVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 流播放地址 */
    private String playUrl;

    /** 房间号 */
    private String roomId;
}
