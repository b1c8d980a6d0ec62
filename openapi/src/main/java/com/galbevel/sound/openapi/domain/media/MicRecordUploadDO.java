/*
 * Holds the upload status of one mic record, keyed by its record id. Its setters return the same
 * instance so both fields can be set in one chained expression.
 */
package com.galbevel.sound.openapi.domain.media;

import java.io.Serializable;

public class MicRecordUploadDO implements Serializable {
    private final static long serialVersionUID = -6479832789432L;
    private Integer uploadStatus;
    private Long micRecordId;

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    /**
     * Returns this rather than void, so a caller can write new
     * MicRecordUploadDO().setUploadStatus(s).setMicRecordId(id).
     */
    public MicRecordUploadDO setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
        return this;
    }

    public Long getMicRecordId() {
        return micRecordId;
    }

    public MicRecordUploadDO setMicRecordId(Long micRecordId) {
        this.micRecordId = micRecordId;
        return this;
    }
}
