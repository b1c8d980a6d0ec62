/*
 * Converts audio by launching the external ffmpeg program as a child process. compressAudioFile
 * and wav2mp3 differ only in the encoder options they pass to the shared run method. run checks
 * the source and creates the target's folder, then builds the argument list and drains ffmpeg's
 * merged output, keeping the last 20 lines. It then waits up to 300 seconds and turns a timeout, a
 * non-zero exit or an interruption into an IOException. A child process still alive when run exits
 * is destroyed forcibly.
 */
package com.galbevel.sound.broadcastcommon.utils.ffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 音频转换工具(调用系统的 ffmpeg)
 */
public class FfmpegUtils {

    private static final Logger logger = LoggerFactory.getLogger(FfmpegUtils.class);

    /** ffmpeg 等待时长(秒) */
    private static final long FFMPEG_TIMEOUT = 300L;

    /** 保留的 ffmpeg 输出行数(用于失败时的日志) */
    private static final int OUTPUT_TAIL_LINES = 20;

    private FfmpegUtils() {
    }

    /**
     * 压缩音频: 单声道, 22050Hz, 64kbps, 去掉封面等非音频流; 输出格式由目标文件扩展名决定
     *
     * @param sourcePath 源文件
     * @param targetPath 目标文件(已存在则覆盖)
     * @throws IOException ffmpeg 无法启动、超时或执行失败
     */
    public static void compressAudioFile(String sourcePath, String targetPath) throws IOException {
        // -vn drops video streams such as embedded cover art. No -f is given, so ffmpeg chooses
        // the container from the target's extension.
        run(sourcePath, targetPath, "-vn", "-ac", "1", "-ar", "22050", "-b:a", "64k");
    }

    /**
     * wav(或其它音频)转为mp3
     *
     * @param sourcePath 源文件
     * @param targetPath 目标mp3文件(已存在则覆盖)
     * @throws IOException ffmpeg 无法启动、超时或执行失败
     */
    public static void wav2mp3(String sourcePath, String targetPath) throws IOException {
        // -f mp3 forces the MP3 container whatever the target file's extension is.
        run(sourcePath, targetPath, "-vn", "-codec:a", "libmp3lame", "-b:a", "128k", "-f", "mp3");
    }

    private static void run(String sourcePath, String targetPath, String... options) throws IOException {
        if (sourcePath == null || !new File(sourcePath).isFile()) {
            throw new IOException("源文件不存在: " + sourcePath);
        }
        // getAbsoluteFile makes a bare file name resolve against the working directory, so its
        // parent folder is found and checked too.
        File targetDir = new File(targetPath).getAbsoluteFile().getParentFile();
        if (targetDir != null && !targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("创建目录失败: " + targetDir);
        }
        // Arguments go in as a list rather than a shell string, so paths with spaces need no
        // quoting. -y overwrites an existing target, and -loglevel error limits the output to
        // error lines.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-hide_banner", "-loglevel", "error",
                "-i", sourcePath));
        command.addAll(Arrays.asList(options));
        command.add(targetPath);

        // Merging stderr into stdout leaves one stream to drain. A pipe that is never read could
        // fill up and stall ffmpeg.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try {
            List<String> tail = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // Reading to end of stream blocks until ffmpeg closes its output, normally when it
                // exits, which is why the read comes before waitFor.
                while ((line = reader.readLine()) != null) {
                    tail.add(line);
                    // The oldest line is dropped at once, so at most 20 lines are held however
                    // much ffmpeg prints.
                    if (tail.size() > OUTPUT_TAIL_LINES) {
                        tail.remove(0);
                    }
                }
            }
            // The 300-second limit only starts once the output has closed, because the read loop
            // above has no limit of its own.
            if (!process.waitFor(FFMPEG_TIMEOUT, TimeUnit.SECONDS)) {
                throw new IOException("ffmpeg 执行超时: " + String.join(" ", command));
            }
            if (process.exitValue() != 0) {
                logger.error("ffmpeg 执行失败(" + process.exitValue() + "): " + String.join(" ", command)
                        + "\n" + String.join("\n", tail));
                throw new IOException("ffmpeg 执行失败: " + String.join(" ", tail));
            }
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("ffmpeg 执行被中断");
        } finally {
            // Runs on every exit path, including a timeout or an interrupt, so no ffmpeg process
            // is left behind.
            if (process.isAlive()) {
                process.destroyForcibly();
            }
        }
    }
}
