package com.galbevel.sound.broadcastadmin;

import com.galbevel.sound.stub.device.DeviceStub;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * The started program (one context for every test that extends this), on a fixed port so that the download and
 * upload URLs it hands to devices point at itself, with device stand-ins started in this JVM on demand.
 * -Dtest.port and -Dtest.topics keep two runs on one machine apart.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
        "server.port=${test.port:18080}",
        "file-upload.root-path=target/files",
        "file-upload.download-base-url=http://127.0.0.1:${test.port:18080}",
        "private-config.mic-record-url=http://127.0.0.1:${test.port:18080}/open-api/upload/v1/mic-8809gst-2031jd",
        "private-config.alarm-public-url=http://127.0.0.1:${test.port:18080}",
        "wx.base-url=http://127.0.0.1:${test.wx-port:18090}",
        "hk-sdk.library-path=${test.hk-sdk:../stubs/hcnetsdk/libhcnetsdk.so}",
        "spring.mqtt.subscribe=${test.topics:device}/v1/report/",
        "spring.mqtt.publish=${test.topics:device}/v1/command/",
        "spring.mqtt.intranet-subscribe=${test.topics:device}/lan/report/",
        "spring.mqtt.intranet-publish=${test.topics:device}/lan/command/",
        "spring.mqtt.active-subscribe-v2=${test.topics:device}/v2/active/",
        "spring.mqtt.passive-subscribe-v2=${test.topics:device}/v2/passive/",
        "spring.mqtt.publish-v2=${test.topics:device}/v2/command/",
        "spring.mqtt.default-topic-list=${test.topics:device}/v1/report/#,${test.topics:device}/lan/report/#,"
                + "${test.topics:device}/v2/active/#,${test.topics:device}/v2/passive/#"})
public abstract class ProgramTest {
    private static final String[] TOPICS = {"subscribe", "publish", "intranet-subscribe", "intranet-publish",
            "active-subscribe-v2", "passive-subscribe-v2", "publish-v2"};

    @Autowired
    protected Environment environment;

    @Autowired
    protected JdbcTemplate jdbc;

    private final List<DeviceStub> devices = new ArrayList<>();

    /** A new stand-in device with a unique code, of the given model (HZ, HZLAN, SONINC, ZDKH), heartbeat 5 s. */
    protected String startDevice(String model) throws Exception {
        for (String topic : TOPICS) {
            System.setProperty("mqtt." + topic, environment.getProperty("spring.mqtt." + topic));
        }
        System.setProperty("device.downloadBase", environment.getProperty("file-upload.download-base-url"));
        String code = model + UUID.randomUUID().toString().substring(0, 8);
        devices.add(DeviceStub.start(code, model, "tcp://127.0.0.1:1883", 5));
        return code;
    }

    /** Inserts a row the test needs and gives its generated id. */
    protected int insert(String sql, Object... args) {
        GeneratedKeyHolder keys = new GeneratedKeyHolder();
        jdbc.update(c -> {
            PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, keys);
        return keys.getKey().intValue();
    }

    @AfterEach
    void stopDevices() {
        devices.forEach(DeviceStub::stop);
        devices.clear();
    }
}
