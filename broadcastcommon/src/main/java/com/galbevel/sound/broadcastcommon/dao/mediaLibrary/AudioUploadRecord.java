/*
 * Pairs a device with a media library file, and derives the file name used on the device from the
 * inherited mediaId and format.
 */
package com.galbevel.sound.broadcastcommon.dao.mediaLibrary;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备音频上传记录：某个媒体库文件上传到某台设备。
 * 继承 MediaInfo，带上被上传文件的媒体信息（mediaId、audioName、format、downloadUrl 等），
 * 所以上传记录可以直接当作 MediaInfo 使用。
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioUploadRecord extends MediaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 上传记录ID */
    private Long id;
    /** 设备编号 */
    private String deviceCode;
    /** 设备端存储文件名（"<mediaId>.<format>"） */
    private String storageName;

    /**
     * 由媒体ID和格式得到设备端存储文件名，如 "12.mp3"；缺少媒体ID时返回当前存储名
     */
    public String exchangeStorageName() {
        // With no media ID, no name can be built, so the stored storageName is returned, possibly
        // null.
        if (getMediaId() == null) {
            return storageName;
        }
        // A null or empty format gives the bare ID: mediaId 7 yields "7".
        if (getFormat() == null || getFormat().isEmpty()) {
            return getMediaId().toString();
        }
        // mediaId 7 with format "wav" yields "7.wav". The storageName field itself is not updated.
        return getMediaId().toString().concat(".").concat(getFormat());
    }
}
