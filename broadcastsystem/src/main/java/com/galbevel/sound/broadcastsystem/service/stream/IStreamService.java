package com.galbevel.sound.broadcastsystem.service.stream;

import com.galbevel.sound.broadcastcommon.domain.stream.StreamInfo;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.StreamPlayVO;

/**
 * 流媒体服务
 */
public interface IStreamService {

    /** 将房间的AAC RTMP流转发为MP3流，返回转发后的播放信息 */
    StreamInfo forwardAacRtmp2Mp3(StreamPlayVO streamPlayVO);

    /** 停止房间的RTMP转发进程 */
    void stopForwardRtmpProcess(String roomId);
}
