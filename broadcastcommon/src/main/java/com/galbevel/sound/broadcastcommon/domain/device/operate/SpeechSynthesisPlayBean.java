/*
 * Adds the text to synthesize to the playback fields inherited from BasePlayBean, forming the
 * payload of a text-to-speech play command.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 语音合成播放下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class SpeechSynthesisPlayBean extends BasePlayBean {

    private static final long serialVersionUID = 1L;

    /** 合成文本内容 */
    private String content;
}
