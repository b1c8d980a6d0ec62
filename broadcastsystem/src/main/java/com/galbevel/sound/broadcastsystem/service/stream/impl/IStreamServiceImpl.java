/*
 * Turns a room's RTMP input into an MP3 HTTP stream by running one ffmpeg process per room and
 * serving its stdout from a JDK HttpServer on its own port. The synchronized public methods keep
 * the forwards map of running rooms. startForward binds a port, starts ffmpeg and two worker
 * threads, and checks that the process survives its first second. pumpOutput offers each output
 * chunk to every client's bounded queue, and serveClient, one per request, drains its own queue
 * into the response. The shared empty END_OF_STREAM array, compared by identity, ends a client.
 * stopForward kills the process, signals clients and stops the server and threads.
 */
package com.galbevel.sound.broadcastsystem.service.stream.impl;

import com.galbevel.sound.broadcastcommon.domain.stream.StreamInfo;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.StreamPlayVO;
import com.galbevel.sound.broadcastcommon.exception.ServiceException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.service.stream.IStreamService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 流媒体服务实现: AAC的RTMP流转为MP3的HTTP流(HZ/HZLAN设备播放MP3).
 * <p>
 * 每个房间一个 ffmpeg 进程: {@code ffmpeg -analyzeduration 1000000 -i <rtmp> -vn -c:a libmp3lame -flush_packets 1 -f mp3 pipe:1}, 其输出由本服务在
 * http://{stream.forward-host}:{端口}/{roomId}.mp3 提供(JDK自带HttpServer), 可同时供多台设备播放,
 * 设备断开后可重新连接. 端口从 stream.forward-port-base 起取未占用的一个(最多 stream.forward-port-count 个).
 * 同一房间已在转发时直接返回已有的播放地址.
 */
@Service
public class IStreamServiceImpl implements IStreamService {

    private static final Logger logger = LoggerFactory.getLogger(IStreamServiceImpl.class);

    /** 启动后确认 ffmpeg 未立即退出的等待时长(毫秒) */
    private static final long START_CHECK_MILLIS = 1000L;

    /** 每个播放端缓冲的数据块数, 超出(播放端过慢)时断开该播放端 */
    private static final int CLIENT_QUEUE_SIZE = 256;

    /** 读取 ffmpeg 输出的块大小 */
    private static final int READ_BUFFER_SIZE = 4096;

    /** 流结束标记 */
    private static final byte[] END_OF_STREAM = new byte[0];

    /** 转发流的地址(设备访问本机的地址), 也是监听地址 */
    @Value("${stream.forward-host:127.0.0.1}")
    private String forwardHost;

    /** 转发端口起始值 */
    @Value("${stream.forward-port-base:18600}")
    private Integer forwardPortBase;

    /** 转发端口个数(同时转发的房间上限) */
    @Value("${stream.forward-port-count:100}")
    private Integer forwardPortCount;

    /** ffmpeg 可执行文件 */
    @Value("${stream.ffmpeg-path:ffmpeg}")
    private String ffmpegPath;

    /** 正在转发的房间 */
    private final Map<String, Forward> forwards = new ConcurrentHashMap<>();

    @Override
    public synchronized StreamInfo forwardAacRtmp2Mp3(StreamPlayVO streamPlayVO) {
        String roomId = streamPlayVO.getRoomId();
        if (StringUtils.isEmpty(roomId)) {
            throw new ValidateException("房间号不能为空");
        }
        // A live forward is reused, so repeated requests for one room share one process and one
        // URL; a dead one is torn down, and the put below replaces its map entry.
        Forward running = forwards.get(roomId);
        if (running != null) {
            if (running.process.isAlive()) {
                return new StreamInfo().setRoomId(roomId).setPlayUrl(running.playUrl);
            }
            stopForward(running);
        }
        // The input URL is checked only after reuse is ruled out, so a running room answers even
        // when the request carries none.
        if (StringUtils.isEmpty(streamPlayVO.getPlayUrl())) {
            throw new ValidateException("流播放地址不能为空");
        }
        Forward forward = startForward(roomId, streamPlayVO.getPlayUrl());
        // The forward is registered only after startForward returned, so a failed start leaves no
        // entry and frees its port for the next attempt.
        forwards.put(roomId, forward);
        logger.info("流媒体转发已启动: " + streamPlayVO.getPlayUrl() + " -> " + forward.playUrl);
        return new StreamInfo().setRoomId(roomId).setPlayUrl(forward.playUrl);
    }

    @Override
    public synchronized void stopForwardRtmpProcess(String roomId) {
        if (StringUtils.isEmpty(roomId)) {
            return;
        }
        // The room leaves forwards before teardown, so isPortUsed no longer counts its port.
        Forward forward = forwards.remove(roomId);
        if (forward != null) {
            stopForward(forward);
            logger.info("流媒体转发已停止: " + roomId);
        }
    }

    /**
     * 程序关闭时停止全部转发
     */
    @PreDestroy
    public synchronized void stopAll() {
        // Iterates a copy of the keys because stopForwardRtmpProcess removes entries; the nested
        // synchronized call re-enters the same monitor.
        for (String roomId : new ArrayList<>(forwards.keySet())) {
            stopForwardRtmpProcess(roomId);
        }
    }

    private Forward startForward(String roomId, String inputUrl) {
        // The room id names the stream; characters a URL path cannot carry as they are become "_".
        String path = "/".concat(roomId.replaceAll("[^A-Za-z0-9_.-]", "_")).concat(".mp3");
        HttpServer server = null;
        int port = -1;
        // With the defaults this tries ports 18600 to 18699 in order and skips ports already held
        // by a running forward.
        for (int candidate = forwardPortBase; candidate < forwardPortBase + forwardPortCount; candidate++) {
            if (isPortUsed(candidate)) {
                continue;
            }
            try {
                server = HttpServer.create(new InetSocketAddress(forwardHost, candidate), 0);
                port = candidate;
                break;
            } catch (IOException exception) {
                // The port is taken by another program: try the next one.
            }
        }
        // No bind succeeded anywhere in the range, which includes the case of forwardPortCount
        // rooms already running.
        if (server == null) {
            throw new ServiceException("流媒体转发端口已用完");
        }
        Forward forward = new Forward();
        forward.roomId = roomId;
        forward.port = port;
        forward.server = server;
        forward.playUrl = "http://".concat(forwardHost).concat(":").concat(String.valueOf(port)).concat(path);
        // Daemon threads named after the room run the HTTP handlers and the two readers, and they
        // never keep the JVM alive.
        forward.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stream-forward-" + roomId);
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(forward.executor);
        // Each request on the room path runs its own serveClient on the executor, so several
        // devices can listen at once.
        server.createContext(path, exchange -> serveClient(forward, exchange));

        // Video is dropped (-vn), audio is re-encoded to 128 kbit/s MP3 on stdout, -flush_packets
        // 1 writes each packet out at once, and -nostdin stops ffmpeg from reading input.
        List<String> command = Arrays.asList(ffmpegPath, "-hide_banner", "-nostdin", "-loglevel", "warning",
                "-analyzeduration", "1000000", "-i", inputUrl, "-vn", "-c:a", "libmp3lame", "-b:a", "128k", "-flush_packets", "1", "-f", "mp3", "pipe:1");
        try {
            forward.process = new ProcessBuilder(command).start();
        } catch (IOException exception) {
            // If ffmpeg cannot be launched, the unstarted server and the executor are released
            // before the failure is reported.
            server.stop(0);
            forward.executor.shutdownNow();
            logger.error("ffmpeg启动失败: " + exception.getMessage(), exception);
            throw new ServiceException("流媒体转发启动失败");
        }
        // The server starts only once the process exists, so no client can reach a forward without
        // one.
        server.start();
        forward.executor.execute(() -> pumpOutput(forward));
        // stderr is drained on its own thread, because a child process whose error pipe fills up
        // blocks on writing and would stall the audio.
        forward.executor.execute(() -> logErrors(forward));
        try {
            // waitFor returns true only if ffmpeg already exited within one second, for example on
            // an unreachable input; a process still running is taken as success.
            if (forward.process.waitFor(START_CHECK_MILLIS, TimeUnit.MILLISECONDS)) {
                int exitValue = forward.process.exitValue();
                // This forward was never put into forwards, so tearing it down here is its whole
                // cleanup.
                stopForward(forward);
                throw new ServiceException("流媒体转发失败, 无法读取流(ffmpeg退出码 " + exitValue + ")");
            }
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            stopForward(forward);
            throw new ServiceException("流媒体转发启动被中断");
        }
        return forward;
    }

    /**
     * 读 ffmpeg 输出的MP3数据, 分发给每个播放端; 流结束时通知全部播放端
     */
    private void pumpOutput(Forward forward) {
        byte[] buffer = new byte[READ_BUFFER_SIZE];
        try (InputStream inputStream = forward.process.getInputStream()) {
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                // A fresh copy is made for each chunk because buffer is refilled on the next read
                // while clients may still hold the data; one copy is shared by all queues.
                byte[] chunk = Arrays.copyOf(buffer, length);
                for (BlockingQueue<byte[]> client : forward.clients) {
                    // offer never blocks: a full queue of 256 chunks, up to 1 MiB at 4096 bytes
                    // each, means the client has fallen behind.
                    if (!client.offer(chunk)) {
                        // A client too slow to keep up is dropped; it may connect again.
                        forward.clients.remove(client);
                        // Clearing first guarantees room for the end marker, which ends that
                        // client's serveClient loop.
                        client.clear();
                        client.offer(END_OF_STREAM);
                    }
                }
            }
        } catch (IOException exception) {
            logger.debug("ffmpeg输出读取结束: " + exception.getMessage());
        }
        // Set before the clients are signalled, so a request arriving afterwards gets 404 instead
        // of waiting on a queue nobody fills.
        forward.ended = true;
        for (BlockingQueue<byte[]> client : forward.clients) {
            client.clear();
            client.offer(END_OF_STREAM);
        }
    }

    /**
     * 一个播放端: 以 audio/mpeg 持续发送, 直到流结束或播放端断开
     */
    private void serveClient(Forward forward, HttpExchange exchange) {
        BlockingQueue<byte[]> queue = new ArrayBlockingQueue<>(CLIENT_QUEUE_SIZE);
        try {
            // Non-GET requests get 405 and requests after the stream ended get 404, both without a
            // body (-1).
            if (!"GET".equalsIgnoreCase(exchange.getRequestMethod()) || forward.ended) {
                exchange.sendResponseHeaders(forward.ended ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_BAD_METHOD, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            // A length of 0 makes the JDK server send the body chunked, so it can run for as long
            // as the stream lasts.
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
            // The queue is registered after the headers are sent; the client receives audio only
            // from this point on, with nothing earlier replayed.
            forward.clients.add(queue);
            OutputStream outputStream = exchange.getResponseBody();
            while (true) {
                // take blocks until pumpOutput or stopForward supplies a chunk or the end marker;
                // executor.shutdownNow interrupts it.
                byte[] chunk = queue.take();
                // Only the shared END_OF_STREAM instance ends the loop; real chunks are never
                // empty.
                if (chunk == END_OF_STREAM) {
                    break;
                }
                outputStream.write(chunk);
                outputStream.flush();
            }
        } catch (IOException exception) {
            logger.debug("播放端断开: " + forward.roomId + ", " + exception.getMessage());
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        } finally {
            // The queue is always unregistered, whether the stream ended, the client disconnected
            // or the thread was interrupted, so pumpOutput stops feeding it.
            forward.clients.remove(queue);
            exchange.close();
        }
    }

    private void logErrors(Forward forward) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(forward.process.getErrorStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                logger.warn("ffmpeg[" + forward.roomId + "]: " + line);
            }
        } catch (IOException exception) {
            logger.debug("ffmpeg日志读取结束: " + exception.getMessage());
        }
    }

    private void stopForward(Forward forward) {
        // A normal destroy comes first; a forced kill follows after three seconds or on
        // interruption.
        if (forward.process != null && forward.process.isAlive()) {
            forward.process.destroy();
            try {
                if (!forward.process.waitFor(3, TimeUnit.SECONDS)) {
                    forward.process.destroyForcibly();
                }
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                forward.process.destroyForcibly();
            }
        }
        // Clients are signalled even when the process had already exited, so none stays blocked in
        // take.
        forward.ended = true;
        for (BlockingQueue<byte[]> client : forward.clients) {
            client.clear();
            client.offer(END_OF_STREAM);
        }
        // stop(0) closes the listener without a grace period; shutdownNow then interrupts the
        // remaining handler and reader threads.
        forward.server.stop(0);
        forward.executor.shutdownNow();
    }

    private boolean isPortUsed(int port) {
        // Only ports of registered forwards are checked; a port held by another program is found
        // when its bind fails.
        for (Forward forward : forwards.values()) {
            if (forward.port == port) {
                return true;
            }
        }
        return false;
    }

    /**
     * 一个房间的转发: ffmpeg 进程、HTTP服务与其播放端
     */
    private static class Forward {
        private String roomId;
        private int port;
        private String playUrl;
        private Process process;
        private HttpServer server;
        private ExecutorService executor;
        /**
         * One bounded queue per connected client, added by serveClient and removed by it or by
         * pumpOutput; copy-on-write lets pumpOutput iterate while clients join and leave.
         */
        private final List<BlockingQueue<byte[]>> clients = new CopyOnWriteArrayList<>();
        /**
         * Volatile because the reader thread or stopForward writes it while handler threads read
         * it.
         */
        private volatile boolean ended;
    }
}
