package com.galbevel.sound.stub.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a networked loudspeaker's HTTP side: what a device does over HTTP when a command tells it to,
 * i.e. download a file (audio upload, OTA upgrade) and upload a microphone recording as multipart form data.
 */
final class HttpIo {

    private static final int TIMEOUT_MS = 15000;

    private HttpIo() {
    }

    /** Makes a server-relative path absolute against the download base (absolute URLs pass through). */
    static String absolute(String url, String base) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String b = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return url.startsWith("/") ? b + url : b + "/" + url;
    }

    /** GETs the URL and returns the number of bytes received; any non-2xx answer or I/O failure throws. */
    static long fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        try {
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            long size = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = c.getInputStream()) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    size += n;
                }
            }
            return size;
        } finally {
            c.disconnect();
        }
    }

    /** POSTs multipart/form-data with a text field imei and a file field FormDataUploadFile; returns the body. */
    static String uploadRecording(String url, String imei, String fileName, byte[] content) throws IOException {
        String boundary = "----DeviceStub" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            try (OutputStream out = c.getOutputStream()) {
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"imei\"\r\n\r\n"
                        + imei + "\r\n"
                        + "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"FormDataUploadFile\"; filename=\"" + fileName + "\"\r\n"
                        + "Content-Type: audio/amr\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(content);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(body);
            }
            return body.toString(StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** A short AMR-NB recording: the "#!AMR" header and 50 frames (12.2 kbit/s mode) per second. */
    static byte[] amrRecording(int seconds) {
        int frames = 50 * Math.max(1, Math.min(seconds, 60));
        byte[] header = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[header.length + frames * 32];
        System.arraycopy(header, 0, data, 0, header.length);
        for (int i = 0; i < frames; i++) {
            data[header.length + i * 32] = 0x3C;
        }
        return data;
    }
}
