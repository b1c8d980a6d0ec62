/*
 * Checks the rules that stream forwarding and WeChat voice download rest on, by calling the
 * services directly. Forwarding is shared per room and ends when a device cannot play. An
 * unreadable stream is refused and leaves no process, and a request with no room is refused. An
 * unknown voice is refused after a stale access token is renewed. Forwarding processes are found
 * by forwarding(), which scans this JVM's descendant processes.
 */
package com.galbevel.sound.broadcastadmin.media;

import com.galbevel.sound.broadcastcommon.domain.vo.operate.StreamPlayVO;
import com.galbevel.sound.broadcastcommon.exception.ServiceException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.broadcastsystem.service.stream.IStreamService;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.*;

/** The rules the stream and WeChat commands rest on, and the mistakes they refuse (codes as @Log gives them). */
class MediaRulesTest extends MediaTest {
    @Autowired IStreamService streamService;
    @Autowired IMediaLibraryService mediaLibraryService;
    @Autowired RedisCache redisCache;

    @Test
    void streamForwardIsOnePerRoomAndEndsWhenAPlayFails() throws Exception {
        String room = UUID.randomUUID().toString();
        String rtmp = rtmpUrl(room);
        Process source = rtmpSource(rtmp);
        try {
            String zdkh = startDevice("ZDKH");
            Thread.sleep(4000);
            String playUrl = streamService.forwardAacRtmp2Mp3(new StreamPlayVO().setPlayUrl(rtmp).setRoomId(room)).getPlayUrl();
            // The second call for the room gives no play URL yet gets back the first call's URL,
            // so one forwarding serves the whole room.
            assertEquals(playUrl, streamService.forwardAacRtmp2Mp3(new StreamPlayVO().setRoomId(room)).getPlayUrl());
            // a ZDKH device cannot play a stream (100007); the failed play stops the room's forwarding
            StreamPlayVO play = new StreamPlayVO().setPlayUrl(rtmp).setRoomId(room);
            play.setDeviceCode(zdkh);
            // The forwarding started above must then end, though nothing here stops it.
            assertEquals("不支持的设备版本", assertThrows(ServiceException.class, () -> publishServer.startStreamPlay(play)).getMessage());
            assertForwardEnded(room, playUrl);
        } finally {
            source.destroyForcibly();
        }
        // a stream that cannot be read is refused and leaves no process; a room is required
        String dead = "dead-" + room;
        // Nothing listens at a fresh free port, so the stream cannot be read.
        assertThrows(ServiceException.class, () -> streamService.forwardAacRtmp2Mp3(new StreamPlayVO().setPlayUrl(rtmpUrl(dead)).setRoomId(dead)));
        assertFalse(forwarding(dead));
        // With no room id, validation fails before any forwarding starts.
        assertThrows(ValidateException.class, () -> streamService.forwardAacRtmp2Mp3(new StreamPlayVO().setPlayUrl(rtmp)));
    }

    @Test
    void unknownWeChatVoiceIsRefusedAndAStaleTokenRenewed() {
        String tokenKey = "WX_ACCESS_TOKEN:" + environment.getProperty("wx.app-id");
        // Plants an invalid cached access token; after the call, the key must hold a different
        // one.
        redisCache.setCacheObject(tokenKey, "stale");
        String unknown = "unknown-" + UUID.randomUUID();
        assertEquals("微信语音不存在或已过期", // 100001
                assertThrows(ValidateException.class, () -> mediaLibraryService.downloadWxVoice(unknown)).getMessage());
        assertNotEquals("stale", redisCache.getCacheObject(tokenKey));
        // A refused voice leaves no row behind.
        assertEquals(0, jdbc.queryForObject("select count(*) from wx_media_record where server_id = ?", Integer.class, unknown));
    }
}
