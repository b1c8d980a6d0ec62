/*
 * Gives the media tests shared fixtures. A WeChat server is started once per class, on port
 * test.wx-port (18090 by default), serving one WAV named by serverId. Tones are made by ffmpeg and
 * cached in the class's temporary folder. Further helpers start an RTMP source and watch
 * forwarding processes. The folder is static so that the static @BeforeAll method can use it, and
 * the server is stopped in @AfterAll.
 */
package com.galbevel.sound.broadcastadmin.media;

import com.galbevel.sound.broadcastadmin.ProgramTest;
import com.galbevel.sound.messageplatform.service.PublishServer;
import com.galbevel.sound.stub.wechat.WechatStub;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.*;

/** Shared: ffmpeg tones, ffmpeg's RTMP listener as a source, the WeChat stand-in serving one voice (serverId). */
abstract class MediaTest extends ProgramTest {
    @TempDir
    static Path folder;
    static WechatStub wechat;
    static final String serverId = "voice-" + UUID.randomUUID();

    @Autowired PublishServer publishServer;

    @BeforeAll
    static void startWechat() throws Exception {
        Path media = Files.createDirectories(folder.resolve("wechat"));
        // The file is named by the media id plus .wav, matching the voice the WeChat tests ask
        // for.
        Files.copy(tone(2), media.resolve(serverId + ".wav"));
        wechat = WechatStub.start(Integer.getInteger("test.wx-port", 18090), media.toString());
    }

    @AfterAll
    static void stopWechat() {
        wechat.stop();
    }

    /** A mono 44.1 kHz 16-bit WAV of a 440 Hz tone: about 86 KB a second. */
    static Path tone(int seconds) throws Exception {
        Path wav = folder.resolve("tone" + seconds + ".wav");
        // Made once for each length per class; later calls reuse the file.
        if (!Files.exists(wav)) {
            assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                    "sine=frequency=440:duration=" + seconds, wav.toString()).inheritIO().start().waitFor());
        }
        return wav;
    }

    static String rtmpUrl(String room) throws IOException {
        // The socket is closed at once, so the port is likely, though not certain, to be free when
        // ffmpeg binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "rtmp://127.0.0.1:" + socket.getLocalPort() + "/live/" + room;
        }
    }

    /** ffmpeg's RTMP listener publishing a looped tone as AAC to the one player that connects. */
    static Process rtmpSource(String url) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-re", "-stream_loop", "-1", "-i",
                tone(2).toString(), "-c:a", "aac", "-f", "flv", "-listen", "1", url).inheritIO().start();
        // Gives ffmpeg half a second to start listening before a player connects.
        Thread.sleep(500);
        return process;
    }

    static boolean forwarding(String room) {
        // Matches a live descendant whose command line names the room and then pipe:1, that is, a
        // process writing the forwarded stream to its standard output.
        return ProcessHandle.current().descendants().anyMatch(p -> p.isAlive()
                && p.info().commandLine().orElse("").matches(".*" + room + ".*pipe:1.*"));
    }

    static void assertForwardEnded(String room, String playUrl) throws InterruptedException {
        boolean served = true;
        // Polls up to 50 times, about 100 ms apart while the URL still answers, so roughly 5 s,
        // until the process is gone and the URL refuses. Once an open fails, served stays false.
        for (int i = 0; i < 50 && (forwarding(room) || served); i++) {
            try (InputStream in = new URL(playUrl).openStream()) {
                Thread.sleep(100);
            } catch (IOException e) {
                served = false;
            }
        }
        assertFalse(forwarding(room) || served);
    }
}
