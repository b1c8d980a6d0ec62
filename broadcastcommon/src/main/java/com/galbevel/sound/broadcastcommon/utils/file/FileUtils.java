/*
 * File helpers for uploaded audio: the content MD5 of an upload, a local path or a downloaded URL,
 * file size, duration read through the external ffprobe program, deletion, and directory creation.
 * All three MD5 methods stream their input through md5Hex, so the same bytes always give the same
 * 32-character lowercase hex. Most methods log a failure and return null, 0 or false.
 * getMD5FromUrl throws instead, so its callers must handle IOException and
 * NoSuchAlgorithmException.
 */
package com.galbevel.sound.broadcastcommon.utils.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件工具
 */
public class FileUtils {

    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    /** 读取网络文件的连接与读取超时(毫秒) */
    private static final int URL_TIMEOUT = 30000;

    /** ffprobe 等待时长(秒) */
    private static final long PROBE_TIMEOUT = 30L;

    private FileUtils() {
    }

    /**
     * 上传文件内容的MD5(32位小写十六进制); 读取失败时为null
     */
    public static String getMultipartFileMd5(MultipartFile multipartFile) {
        if (multipartFile == null) {
            return null;
        }
        // try-with-resources closes the upload stream even when hashing fails partway.
        try (InputStream inputStream = multipartFile.getInputStream()) {
            return md5Hex(inputStream);
        } catch (IOException | NoSuchAlgorithmException exception) {
            logger.error("文件MD5计算失败: " + exception.getMessage(), exception);
            return null;
        }
    }

    /**
     * 本地文件内容的MD5(32位小写十六进制); 文件不存在或读取失败时为null
     */
    public static String getMultipartFileMd5(String path) {
        if (path == null) {
            return null;
        }
        // A missing or unreadable file makes Files.newInputStream throw an IOException, so the
        // result is null, not an exception.
        try (InputStream inputStream = Files.newInputStream(Paths.get(path))) {
            return md5Hex(inputStream);
        } catch (IOException | NoSuchAlgorithmException exception) {
            logger.error("文件MD5计算失败: " + exception.getMessage(), exception);
            return null;
        }
    }

    /**
     * 下载网络文件的内容并计算其MD5(32位小写十六进制)
     *
     * @throws IOException              地址无效或下载失败
     * @throws NoSuchAlgorithmException MD5不可用
     */
    public static String getMD5FromUrl(String url) throws IOException, NoSuchAlgorithmException {
        // A malformed address throws MalformedURLException, a kind of IOException, before any
        // connection is made.
        URLConnection connection = new URL(url).openConnection();
        // The JDK default for both timeouts is zero, meaning no limit, so without these a stalled
        // server could block the caller for good.
        connection.setConnectTimeout(URL_TIMEOUT);
        connection.setReadTimeout(URL_TIMEOUT);
        try (InputStream inputStream = connection.getInputStream()) {
            return md5Hex(inputStream);
        } finally {
            // disconnect in finally releases the HTTP connection even when the read fails.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /**
     * 本地文件大小(字节); 文件不存在时为0
     */
    public static Long getLocalFileSize(String path) {
        if (path == null) {
            return 0L;
        }
        File file = new File(path);
        // Directories and missing paths both report 0, so 0 can't tell an empty file from an
        // absent one.
        return file.isFile() ? file.length() : 0L;
    }

    /**
     * 音频时长(整秒, 四舍五入), 由 ffprobe 读取; 文件不存在或读取失败时为null
     */
    public static String getAudioDuration(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Process process = null;
        try {
            // -of csv=p=0 prints only the duration value with no key, e.g. "12.345678", which is
            // parsed below.
            process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).redirectErrorStream(true).start();
            String output;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed and joined, so any extra text such as a message merged
                    // from stderr makes the BigDecimal parse fail and the method returns null
                    // rather than a wrong number.
                    builder.append(line.trim());
                }
                output = builder.toString();
            }
            // Thanks to the short-circuit, exitValue runs only after waitFor returned true, so it
            // can't throw IllegalThreadStateException.
            if (!process.waitFor(PROBE_TIMEOUT, TimeUnit.SECONDS) || process.exitValue() != 0) {
                logger.error("获取音频时长失败: " + path + ", " + output);
                return null;
            }
            // Rounds half up to whole seconds: 12.5 gives "13" and 12.49 gives "12".
            return new BigDecimal(output).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (InterruptedException exception) {
            // Restores the interrupt flag so the calling thread still knows it was interrupted.
            Thread.currentThread().interrupt();
            logger.error("获取音频时长失败: " + exception.getMessage(), exception);
            return null;
        } catch (IOException | NumberFormatException exception) {
            logger.error("获取音频时长失败: " + exception.getMessage(), exception);
            return null;
        } finally {
            if (process != null && process.isAlive()) {
                process.destroyForcibly();
            }
        }
    }

    /**
     * 删除文件
     *
     * @return 文件已删除(或本不存在)
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        try {
            // deleteIfExists treats an absent file as success, so true covers both cases. A
            // non-empty directory throws and gives false.
            Files.deleteIfExists(Paths.get(path));
            return true;
        } catch (IOException exception) {
            logger.error("删除文件失败: " + path + ", " + exception.getMessage());
            return false;
        }
    }

    /**
     * 目录不存在时创建(含上级目录)
     */
    public static void checkFilePath(String dirPath) {
        if (dirPath == null || dirPath.isEmpty()) {
            return;
        }
        File dir = new File(dirPath);
        // mkdirs returns false when the directory already exists, so exists is checked first and
        // only real failures are logged. An existing plain file at the path also passes without a
        // log.
        if (!dir.exists() && !dir.mkdirs()) {
            logger.error("创建目录失败: " + dirPath);
        }
    }

    private static String md5Hex(InputStream inputStream) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // The fixed 8 KB buffer keeps memory use flat however large the file is.
        byte[] buffer = new byte[8192];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            messageDigest.update(buffer, 0, length);
        }
        byte[] digest = messageDigest.digest();
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte becomes two hex digits, high nibble first. Masking with 0xF undoes sign
            // extension: byte -1 gives "ff", and forDigit yields lowercase letters.
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
