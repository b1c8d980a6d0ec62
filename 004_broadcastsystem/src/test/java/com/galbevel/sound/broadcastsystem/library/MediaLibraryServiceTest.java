package com.galbevel.sound.broadcastsystem.library;

import com.galbevel.sound.broadcastcommon.constant.sdk.SdkConstants;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.AudioUploadRecord;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MediaInfo;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MicRecord;
import com.galbevel.sound.broadcastcommon.domain.media.MediaDto;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastsystem.SystemTestApplication;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(classes = SystemTestApplication.class)
class MediaLibraryServiceTest {

    @Autowired IMediaLibraryService mediaLibraryService;

    private final String tag = UUID.randomUUID().toString().replace("-", "");
    private final int deptId = Math.abs(UUID.randomUUID().hashCode() % 1000000) + 2000000;

    private MediaInfo newMedia(String audioName) {
        MediaInfo media = new MediaInfo().setOriginName("bell.mp3").setAudioName(audioName).setFormat("mp3")
                .setSourceType(1).setAudioSize("12").setDuration("3").setDownloadUrl("/download/audio/" + audioName)
                .setDeptId(deptId).setDeptName("测试部门").setCreateAt(System.currentTimeMillis() / 1000);
        mediaLibraryService.insertMedia(media);
        return media;
    }

    @Test
    void mediaAndUploadRecords() {
        MediaInfo media = newMedia(tag + ".mp3");
        MediaInfo other = newMedia(tag + "b.mp3");
        assertNotNull(media.getMediaId());
        assertEquals(0, mediaLibraryService.validateMediaIsExist(media.getMediaId()).getIsDel());

        // list by example, with caller-started paging
        PageHelper.startPage(1, 1);
        List<MediaInfo> page = mediaLibraryService.selectMediaList(new MediaInfo().setDeptId(deptId).setIsDel(0));
        assertEquals(1, page.size());
        assertEquals(2, new PageInfo<>(page).getTotal());

        String code = "M" + tag.substring(0, 12);
        assertNull(mediaLibraryService.selectAudioUploadRecord(code, media.getMediaId()));
        ValidateException refused = assertThrows(ValidateException.class,
                () -> mediaLibraryService.checkAudioUploadIsExist(code, media.getMediaId()));
        assertEquals("该文件未上传到设备", refused.getMessage());
        assertThrows(ValidateException.class, () -> mediaLibraryService.checkUploadAndGetMediaDto(code, media.getMediaId()));

        AudioUploadRecord record = new AudioUploadRecord().setDeviceCode(code);
        record.setMediaId(media.getMediaId()).setFormat("mp3").setDownloadUrl(media.getDownloadUrl())
                .setCreateAt(System.currentTimeMillis() / 1000);
        mediaLibraryService.insertAudioUploadRecord(record);
        assertNotNull(record.getId());
        // a record holding only the upload fields takes the rest from its media
        AudioUploadRecord second = new AudioUploadRecord().setDeviceCode(code).setStorageName(other.getMediaId() + ".mp3");
        second.setMediaId(other.getMediaId());
        mediaLibraryService.insertAudioUploadRecord(second);

        AudioUploadRecord found = mediaLibraryService.selectAudioUploadRecord(code, media.getMediaId());
        assertEquals(record.getId(), found.getId());
        assertEquals(media.getMediaId() + ".mp3", found.getStorageName());
        assertEquals("bell.mp3", found.getOriginName());
        assertEquals(other.getAudioName(), mediaLibraryService.selectAudioUploadRecord(code, other.getMediaId()).getAudioName());
        AudioUploadRecord byId = new AudioUploadRecord().setDeviceCode(code).setId(second.getId());
        assertEquals(other.getMediaId(), mediaLibraryService.selectAudioUploadRecord(byId).getMediaId());
        assertNull(mediaLibraryService.selectAudioUploadRecord(new AudioUploadRecord().setDeviceCode("X" + code).setId(second.getId())));

        MediaDto dto = mediaLibraryService.checkUploadAndGetMediaDto(code, media.getMediaId());
        assertEquals(media.getMediaId() + ".mp3", dto.getStorageName());
        assertEquals(record.getId(), dto.getAudioUploadRecordId());
        assertEquals(media.getAudioName(), dto.getAudioName());

        AudioUploadRecord update = new AudioUploadRecord().setDeviceCode(code).setStorageName("renamed.mp3");
        update.setMediaId(media.getMediaId());
        mediaLibraryService.updateAudioUploadRecord(update);
        assertEquals("renamed.mp3", mediaLibraryService.checkAudioUploadIsExist(code, media.getMediaId()).getStorageName());

        assertEquals(2, mediaLibraryService.selectAudioUploadRecordList(code).size());
        mediaLibraryService.deleteAudioUploadRecord(code, media.getMediaId());
        mediaLibraryService.deleteAudioUploadRecord(second.getId());
        assertTrue(mediaLibraryService.selectAudioUploadRecordList(code).isEmpty());
        mediaLibraryService.insertAudioUploadRecord(record.setId(null));
        mediaLibraryService.deleteAudioUploadRecord(code);
        assertTrue(mediaLibraryService.selectAudioUploadRecordList(code).isEmpty());

        // soft delete
        mediaLibraryService.deleteMedia(media.getMediaId());
        assertThrows(ValidateException.class, () -> mediaLibraryService.validateMediaIsExist(media.getMediaId()));
        assertThrows(ValidateException.class, () -> mediaLibraryService.validateMediaIsExist(-1L));
        assertNull(mediaLibraryService.selectMediaByAudioNameWithOutDel(media.getAudioName()));
        assertEquals(other.getMediaId(), mediaLibraryService.selectMediaByAudioNameWithOutDel(other.getAudioName()).getMediaId());
        assertEquals(1, mediaLibraryService.selectMediaList(new MediaInfo().setDeptId(deptId).setIsDel(0)).size());
    }

    @Test
    void micRecordsAndUnloadedSdk() {
        String code = "R" + tag.substring(0, 12);
        MicRecord micRecord = new MicRecord().setDeviceCode(code).setFileName(tag + ".amr")
                .setDownloadUrl("/download/record/" + tag + ".amr").setCreateAt(System.currentTimeMillis() / 1000);
        mediaLibraryService.insertMicRecord(micRecord);
        assertNotNull(micRecord.getRecordId());
        assertNull(mediaLibraryService.selectMicRecord(micRecord.getRecordId()).getDuration());

        mediaLibraryService.updateMicRecord(new MicRecord().setRecordId(micRecord.getRecordId()).setDeviceCode(code).setDuration(15));
        MicRecord found = mediaLibraryService.selectMicRecord(micRecord.getRecordId());
        assertEquals(15, found.getDuration());
        assertEquals(tag + ".amr", found.getFileName());
        assertEquals(1, mediaLibraryService.selectMicRecordList(code).size());
        assertNull(mediaLibraryService.selectUpgradeFile(-1L));

        // hk-sdk.library-path is empty here: the program runs without the SDK
        assertNull(SdkConstants.hCNetSDK);
    }
}
