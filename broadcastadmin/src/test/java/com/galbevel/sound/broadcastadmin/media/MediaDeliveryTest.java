/*
 * Runs end-to-end delivery against the running program and devices started by startDevice. It
 * covers an RTMP stream forwarded as MP3, a microphone recording uploaded back through a local
 * HTTP relay, a WeChat voice stored as MP3, an upgrade file fetched by an HZLAN device, and
 * uploaded sound that is stored as is, compressed or converted. Device commands go through
 * PublishServer, and code 1 marks success. Four of the tests wait four seconds after starting a
 * device before sending it a command. Settings changed for a test, such as the mic record URL, are
 * restored in finally blocks.
 */
package com.galbevel.sound.broadcastadmin.media;

import com.alibaba.fastjson.JSON;
import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.config.PrivateConfiguration;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MicRecord;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.*;
import com.galbevel.sound.broadcastcommon.enums.device.EnumTimeType;
import com.galbevel.sound.broadcastcommon.exception.mqtt.AudioUnUploadException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.openapi.api.media.FileUploadApi;
import com.galbevel.sound.openapi.domain.media.UploadVO;
import com.galbevel.sound.openapi.iserver.IUploadServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.util.DigestUtils;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

/** Streams, mic recordings, WeChat voices, upgrade files and uploaded sound, each reaching a device stand-in. */
class MediaDeliveryTest extends MediaTest {
    @Autowired IDeviceService deviceService;
    @Autowired IMediaLibraryService mediaLibraryService;
    @Autowired FileUploadApi fileUploadApi;
    @Autowired IUploadServer uploadServer;
    @Autowired PrivateConfiguration privateConfiguration;
    @Autowired FileUploadConfig fileUploadConfig;

    @Test
    void hzDevicePlaysAnRtmpStreamForwardedAsMp3UntilStopped() throws Exception {
        String room = UUID.randomUUID().toString();
        String rtmp = rtmpUrl(room);
        Process source = rtmpSource(rtmp);
        try {
            String code = startDevice("HZ");
            // A fixed wait for the new device before it is sent its first command.
            Thread.sleep(4000);
            StreamPlayVO play = new StreamPlayVO().setPlayUrl(rtmp).setRoomId(room);
            play.setDeviceCode(code);
            // startStreamPlay replaces play's playUrl with the forwarded HTTP URL, which is opened
            // next; java.net.URL could not open the rtmp URL.
            assertEquals(1, publishServer.startStreamPlay(play).getCode());
            // the device was given the forwarded stream: MPEG-1 layer III frames
            byte[] data;
            try (InputStream in = new URL(play.getPlayUrl()).openStream()) {
                data = in.readNBytes(16384);
            }
            int frames = 0;
            for (int i = 0; i + 1 < data.length; i++) {
                // Counts MPEG-1 layer III sync words: 0xFF followed by 0xFA or 0xFB, since mask
                // 0xFE drops the protection bit. For example, the bytes FF FB count as one frame.
                // More than ten in 16 KB points to a real MP3 stream rather than chance matches.
                frames += (data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xFE) == 0xFA ? 1 : 0;
            }
            assertTrue(frames > 10, play.getPlayUrl());

            AudioStopVO stop = new AudioStopVO().setRoomId(room).setStopTask(false);
            stop.setDeviceCode(code);
            // Stopping the room must also end its forwarding: the process exits and the URL stops
            // serving.
            assertEquals(1, publishServer.audioStop(stop).getCode());
            assertForwardEnded(room, play.getPlayUrl());
        } finally {
            // The source loops forever, so it is killed whatever the outcome.
            source.destroyForcibly();
        }
    }

    /** The device's upload URL (/open-api/...) is refused by the licence filter here: it is tried behind the filter. */
    @Test
    void deviceRecordingIsUploadedAndKept() throws Exception {
        // Port 0 takes a free port. The relay receives the device's multipart post and hands it to
        // the upload bean.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", this::relayMicUpload);
        relay.start();
        String micRecordUrl = privateConfiguration.getMicRecordUrl();
        // Points mic uploads at the relay for this test only.
        privateConfiguration.setMicRecordUrl("http://127.0.0.1:" + relay.getAddress().getPort() + "/mic");
        try {
            String code = startDevice("HZ");
            Thread.sleep(4000);
            // A duration of 3 asks for three seconds. The answer's data is a MicRecord, whose id
            // is used to reload the stored row.
            CommonResponse<?> answer = publishServer.startMicRecord(deviceService.selectDevice(code), new MicRecordVO().setDuration(3));
            assertEquals(1, answer.getCode());
            MicRecord kept = mediaLibraryService.selectMicRecord(((MicRecord) answer.getData()).getRecordId());
            assertEquals(code, kept.getDeviceCode());
            assertEquals(3, kept.getDuration());
            // An AMR file is a 6-byte header plus 20 ms frames of 32 bytes at this rate. Three
            // seconds is 150 frames, so 6 + 4800 = 4806 bytes.
            assertEquals(6 + 150 * 32, new File(kept.getFilePath()).length()); // the stand-in's 3 s AMR
            // a recording that cannot be written (a folder holds its name) is answered 2
            byte[] amr = UUID.randomUUID().toString().getBytes();
            // The stored name is the MD5 hex of the content plus .amr, so a directory at that
            // exact path blocks the write of these bytes.
            Files.createDirectories(Path.of(fileUploadConfig.getRecordStorePath(), DigestUtils.md5DigestAsHex(amr) + ".amr"));
            assertEquals(2, fileUploadApi.MicRecordUpload(code, new MockMultipartFile("FormDataUploadFile", "mic.amr", null, amr)).getUploadStatus());
        } finally {
            privateConfiguration.setMicRecordUrl(micRecordUrl);
            relay.stop(0);
        }
    }

    /** The stand-in's multipart upload (imei, FormDataUploadFile) to the endpoint bean, and its answer back. */
    private void relayMicUpload(HttpExchange exchange) throws IOException {
        // ISO-8859-1 maps each byte to one char and back, so the binary AMR part survives the
        // string slicing below.
        String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        // Takes the imei value: the text after its part header's blank line, up to the next CRLF.
        String imei = body.split("name=\"imei\"\r\n\r\n")[1].split("\r\n")[0];
        // The file content runs from the blank line after the FormDataUploadFile header to the
        // last CRLF, which comes before the closing boundary.
        String amr = body.substring(body.indexOf("\r\n\r\n", body.indexOf("FormDataUploadFile")) + 4, body.lastIndexOf("\r\n--"));
        byte[] answer = JSON.toJSONBytes(fileUploadApi.MicRecordUpload(imei,
                new MockMultipartFile("FormDataUploadFile", "mic.amr", "audio/amr", amr.getBytes(ISO_8859_1))));
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    @Test
    void weChatVoiceIsStoredAsMp3AndPlayedAsARecord() throws Exception {
        String code = startDevice("HZ");
        Thread.sleep(4000);
        // The COUNT time type with a duration of 1. serverId is the one voice the WeChat server in
        // MediaTest serves.
        WxRecordPlayVO play = new WxRecordPlayVO().setServerId(serverId).setTimeType(EnumTimeType.COUNT.getCode()).setDuration(1);
        play.setDeviceCode(code);
        assertEquals(1, publishServer.wxRecordPlay(play).getCode());
        // The play leaves a wx_media_record row whose download_url is a path on this server.
        String downloadUrl = jdbc.queryForObject("select download_url from wx_media_record where server_id = ?", String.class, serverId);
        try (InputStream in = new URL("http://127.0.0.1:" + environment.getProperty("server.port") + downloadUrl).openStream()) {
            // An MP3 with an ID3v2 tag begins with "ID3", so the WAV was converted.
            assertEquals("ID3", new String(in.readNBytes(3), ISO_8859_1));
        }
    }

    @Test
    void uploadedUpgradeFileReachesTheDevice() throws Exception {
        String code = startDevice("HZLAN");
        // Source type "6" stores the file. The answer's data carries the origin and stored names,
        // the path and the download URL.
        UploadVO upload = (UploadVO) fileUploadApi.FileUpload(new MockHttpServletRequest(), new MockHttpServletResponse(),
                new MockMultipartFile("file", "fw.bin", "application/octet-stream", UUID.randomUUID().toString().getBytes()), "6").getData();
        // nothing in the program records an upgrade file: its row is made here from the upload's answer
        jdbc.update("insert into upgrade_file (origin_name, file_name, file_path, download_url, create_at) values (?, ?, ?, ?, ?)",
                upload.getOriginName(), upload.getFileName(), upload.getPath(), upload.getDownloadUrl(), System.currentTimeMillis() / 1000);
        // max picks the newest row if the file name occurs more than once.
        OtaUpgradeVO ota = new OtaUpgradeVO().setUpgradeFileId(jdbc.queryForObject(
                "select max(upgrade_file_id) from upgrade_file where file_name = ?", Long.class, upload.getFileName()));
        ota.setDeviceCode(code);
        Thread.sleep(4000);
        // 1: the stand-in fetched upgradeUrl from this server (a failed fetch answers 0)
        assertEquals(1, publishServer.otaUpgrade(ota).getCode());
        // An id that no row has is refused by validation before anything is sent.
        ota.setUpgradeFileId(-1L);
        assertThrows(ValidateException.class, () -> publishServer.otaUpgrade(ota)); // 100001
    }

    @Test
    void uploadedSoundIsCompressedAndRecordingsBecomeMp3() throws Exception {
        // At about 86 KB a second, 8 s is about 690 KB, over the 500 KB limit, and 2 s is about
        // 172 KB, under it.
        byte[] wav = Files.readAllBytes(tone(8));
        // Type "1" is plain sound and type "2" is a recording; the same WAV is stored both ways.
        UploadVO audio = uploadServer.fileStore("1", new MockMultipartFile("file", "a.wav", "audio/wav", wav));
        UploadVO record = uploadServer.fileStore("2", new MockMultipartFile("file", "r.wav", "audio/wav", wav));
        byte[] small = Files.readAllBytes(tone(2));
        // over 500 KB: compressed (mono 22.05 kHz); up to 500 KB: as it is; over 5 MB: refused
        assertTrue(wav.length > 500 * 1024 && new File(audio.getPath()).length() < wav.length / 1.5);
        assertEquals(small.length, new File(uploadServer.fileStore("1", new MockMultipartFile("file", "s.wav", "audio/wav", small)).getPath()).length());
        // 5242881 is one byte over 5 MB (5 × 1024 × 1024 = 5242880).
        assertThrows(ValidateException.class, () -> uploadServer.fileStore("1", new MockMultipartFile("file", "b.wav", "audio/wav", new byte[5242881])));
        // what ffmpeg cannot read is refused, over 500 KB as sound and as a recording
        byte[] noise = new byte[600 * 1024];
        for (String sourceType : new String[]{"1", "2"}) {
            assertThrows(AudioUnUploadException.class, () -> uploadServer.fileStore(sourceType, new MockMultipartFile("file", "n.wav", "audio/wav", noise)));
        }
        assertTrue(record.getFileName().endsWith(".mp3"));
        assertEquals("ID3", new String(Files.readAllBytes(new File(record.getPath()).toPath()), 0, 3, ISO_8859_1));
        // size (KB) and duration (s) of the stored result
        for (UploadVO stored : new UploadVO[]{audio, record}) {
            // Size is whole kilobytes of the stored file, not of the upload, rounded down.
            // Duration is whole seconds of the 8 s tone.
            assertEquals(String.valueOf(new File(stored.getPath()).length() / 1024), stored.getSize());
            assertEquals("8", stored.getDuration());
        }
    }
}
