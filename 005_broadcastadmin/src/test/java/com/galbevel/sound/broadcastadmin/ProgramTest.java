package com.galbevel.sound.broadcastadmin;

import com.galbevel.sound.stub.device.DeviceStub;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The started program (one context for every test that extends this), on a fixed port so that the download and
 * upload URLs it hands to devices point at itself, with device stand-ins started in this JVM on demand.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
        "server.port=${test.port:18080}",
        "file-upload.root-path=target/files",
        "file-upload.download-base-url=http://127.0.0.1:${test.port:18080}",
        "private-config.mic-record-url=http://127.0.0.1:${test.port:18080}/open-api/upload/v1/mic-8809gst-2031jd",
        "private-config.alarm-public-url=http://127.0.0.1:${test.port:18080}"})
public abstract class ProgramTest {
    private final List<DeviceStub> devices = new ArrayList<>();

    /** A new stand-in device with a unique code, of the given model (HZ, HZLAN, SONINC, ZDKH), heartbeat 5 s. */
    protected String startDevice(String model) throws Exception {
        String code = model + UUID.randomUUID().toString().substring(0, 8);
        devices.add(DeviceStub.start(code, model, "tcp://127.0.0.1:1883", 5));
        return code;
    }

    @AfterEach
    void stopDevices() {
        devices.forEach(DeviceStub::stop);
        devices.clear();
    }
}
