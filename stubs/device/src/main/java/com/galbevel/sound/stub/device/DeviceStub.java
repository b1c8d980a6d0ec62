/*
 * Simulates one networked loudspeaker over MQTT. run keeps retrying the connection every 5 s until
 * it succeeds, then hands all further work to the single worker thread: subscribing to the
 * device's command topics, a START report, and a HELLO every heartbeat interval. Each arriving
 * message is handled 300 ms later by handle. It unwraps either the V1 envelope or the V2
 * publishBeanList, lets execute change the in-memory state, and publishes one answer per command
 * that carries back the received publishId. V2 (ZDKH) sends START and HELLO on the active topic
 * and answers on the passive one; V1 models report on the cloud topic (HZ) or the intranet topic.
 * After construction the state fields are read and written only from tasks on the worker thread,
 * so they need no locking.
 */
package com.galbevel.sound.stub.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Stand-in for a networked loudspeaker: one device of hardware model HZ, HZLAN or SONINC (MQTT protocol V1)
 * or ZDKH (protocol V2), talking to the server over an MQTT broker the way the firmware does.
 * <p>
 * It sends START on connect and HELLO every heartbeat interval, and answers every command published to it,
 * after a short delay, in its model's format with the publishId it received, resultId 1 and result "ok"
 * (resultId 0 and a reason on failure), plus the data the command asks for. Its answers come from a little
 * state it keeps: volume, stored files (name to size), relays, play status, info board text, reboot tasks
 * and signal/service settings. Upload and OTA commands make it download the given URL over HTTP; mic record
 * commands make it upload a short AMR recording as multipart form data.
 * <p>
 * Start: {@code java -jar broadcast-device-stub-1.0.0-exec.jar <deviceCode> <HZ|HZLAN|SONINC|ZDKH>
 * [brokerUrl=tcp://127.0.0.1:1883] [heartbeatSeconds=20]}. Topic prefixes default to the server's
 * application.yml (spring.mqtt.*) and can be overridden with -Dmqtt.subscribe, -Dmqtt.publish,
 * -Dmqtt.intranet-subscribe, -Dmqtt.intranet-publish, -Dmqtt.active-subscribe-v2, -Dmqtt.passive-subscribe-v2,
 * -Dmqtt.publish-v2; other setting: -Ddevice.downloadBase.
 */
public class DeviceStub implements MqttCallbackExtended {

    /** Hardware model codes (EnumHardwareModel). */
    private static final Map<String, Integer> MODELS = Map.of("HZ", 1, "HZLAN", 2, "SONINC", 3, "ZDKH", 4);

    /** Relay port names (EnumRelayPort.port) to relay ids, as SONINC and old HZ firmware get them in portList. */
    private static final Map<String, Integer> PORTS = Map.of("v5", 1, "v12", 2, "v24", 3);

    /** V1 commands the server sends (the EnumMqttCmdV1 constants PublishV1 publishes). */
    private static final Set<String> V1_CMDS = Set.of("upsnd", "reboot", "setVolume", "setGpio", "audioStop",
            "playRecord", "realTimeCall", "ttsPlay", "deleteFile", "fileUpload", "volumeSet", "gpioSet", "audioPlay",
            "recordPlay", "ledShowSet", "fileDelete", "micRecordUpload", "trafficMonitorSet", "getAudioList",
            "getDeviceBaseInfo", "hxTrafficMonitorSet", "flashFormat", "ioTriggerSet", "restore", "serviceSet",
            "otaUpgrade", "configurationSet", "iotVersionSet", "volumeAdaptSchemaSet", "audioStreamStart", "ptzOperate",
            "signalSwitch", "rebootTaskSet", "getRebootTask");

    /** V2 commands the server sends (the EnumMqttCmd constants PublishServerImpl publishes). */
    private static final Set<String> V2_CMDS = Set.of("audioUpload", "reboot", "volumeSet", "relaySet", "audioStop",
            "audioPlay", "recordPlay", "ttsPlay", "infoBoardSet", "audioDelete", "micRecord", "axSignalSet",
            "getAudioList", "getDeviceBaseInfo", "hkSignalSet", "flashFormat", "ioSignalSet", "restore", "serviceSet",
            "iotVersionSet", "volumeAdaptSchemaSet", "ptzOperate", "rS485Write", "startMicRecordStream",
            "stopMicRecordStream", "signalSwitch", "otaUpgrade", "audioStreamStart", "rebootTaskSet", "getRebootTask");

    /** V1 envelope keys; everything else (top level, then "data") is a command parameter. */
    private static final Set<String> V1_ENVELOPE = Set.of("imei", "cmd", "actionId", "publishId", "data");

    private static final long CAPACITY_BYTES = 1024L * 1024 * 1024;

    private final String code;
    private final String model;
    private final int modelId;
    private final boolean v2;
    private final String brokerUrl;
    private final int heartbeat;

    private final String subscribe = prop("mqtt.subscribe", "device/v1/report/");
    private final String publish = prop("mqtt.publish", "device/v1/command/");
    private final String intranetSubscribe = prop("mqtt.intranet-subscribe", "device/lan/report/");
    private final String intranetPublish = prop("mqtt.intranet-publish", "device/lan/command/");
    private final String activeSubscribeV2 = prop("mqtt.active-subscribe-v2", "device/v2/active/");
    private final String passiveSubscribeV2 = prop("mqtt.passive-subscribe-v2", "device/v2/passive/");
    private final String publishV2 = prop("mqtt.publish-v2", "device/v2/command/");

    private final String downloadBase = prop("device.downloadBase", "http://127.0.0.1:8080");

    /** All handling, state changes and publishing run on this one thread. */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private MqttClient client;

    // ---- device state ----
    private String volume = "5";
    private int baud = 9600;
    private int playStatus = 0;
    private String iotVersion = "COMMON";
    private final Map<String, Long> files = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> relays = new TreeMap<>();
    private JSONObject infoBoard;
    private List<Object> rebootTask = new ArrayList<>();
    private final Map<String, Object> settings = new LinkedHashMap<>();

    /** The device's answer to one command. */
    private static final class Reply {
        int resultId = 1;
        String result = "ok";
        /** V1 only: extra top-level fields (audioList, uploadStatus, micRecordId). */
        final JSONObject top = new JSONObject(true);
        JSONObject data;

        static Reply fail(String text) {
            Reply r = new Reply();
            r.resultId = 0;
            r.result = text;
            return r;
        }
    }

    DeviceStub(String code, String model, String brokerUrl, int heartbeat) {
        this.code = code;
        this.model = model;
        this.modelId = MODELS.get(model);
        this.v2 = "ZDKH".equals(model);
        this.brokerUrl = brokerUrl;
        this.heartbeat = heartbeat;
        resetRelays();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2 || !MODELS.containsKey(args[1].toUpperCase())) {
            System.err.println("usage: java -jar broadcast-device-stub-1.0.0-exec.jar <deviceCode> <HZ|HZLAN|SONINC|ZDKH>"
                    + " [brokerUrl=tcp://127.0.0.1:1883] [heartbeatSeconds=20]");
            System.exit(2);
        }
        start(args[0], args[1].toUpperCase(), args.length > 2 ? args[2] : "tcp://127.0.0.1:1883",
                args.length > 3 ? Integer.parseInt(args[3]) : 20);
    }

    /** Starts a stand-in in this JVM (main does it for a process; tests may too). */
    public static DeviceStub start(String code, String model, String brokerUrl, int heartbeat) throws InterruptedException {
        DeviceStub stub = new DeviceStub(code, model, brokerUrl, heartbeat);
        stub.run();
        return stub;
    }

    /** Powers the stand-in off: no more heartbeats or answers. */
    public void stop() {
        worker.shutdownNow();
        try {
            client.disconnect();
            client.close();
        } catch (MqttException ignored) {
            // off anyway
        }
    }

    private static String prop(String key, String def) {
        return System.getProperty(key, def);
    }

    private static void log(String what) {
        System.out.println(LocalTime.now() + " " + what);
    }

    // ---------------------------------------------------------------- MQTT

    void run() throws InterruptedException {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        options.setKeepAliveInterval(60);
        options.setConnectionTimeout(10);
        while (true) {
            try {
                client = new MqttClient(brokerUrl, "device-stub-" + code + "-" + System.currentTimeMillis(), new MemoryPersistence());
                client.setCallback(this);
                client.connect(options);
                break;
            } catch (MqttException e) {
                log("connect to " + brokerUrl + " failed: " + e + ", retrying in 5 s");
                Thread.sleep(5000);
            }
        }
        log("device " + code + " model " + model + " (" + (v2 ? "V2" : "V1") + ") connected to " + brokerUrl);
        worker.execute(this::subscribe);
        worker.execute(this::boot);
        worker.scheduleAtFixedRate(this::hello, heartbeat, heartbeat, TimeUnit.SECONDS);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                client.disconnect(1000);
            } catch (MqttException ignored) {
                // leaving anyway
            }
        }));
    }

    private void subscribe() {
        String[] topics = v2 ? new String[]{publishV2 + code} : new String[]{publish + code, intranetPublish + code};
        for (String topic : topics) {
            try {
                client.subscribe(topic, 0);
                log("SUB " + topic);
            } catch (MqttException e) {
                log("subscribe " + topic + " failed: " + e);
            }
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (reconnect) {
            worker.execute(this::subscribe);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        log("connection lost: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
        log("IN  " + topic + " " + payload);
        worker.schedule(() -> handle(payload), 300, TimeUnit.MILLISECONDS);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private void send(String topic, JSONObject message) {
        String payload = message.toJSONString();
        log("OUT " + topic + " " + payload);
        try {
            client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            log("publish to " + topic + " failed: " + e);
        }
    }

    /** V1 reports: HZ on the cloud topic, HZLAN and SONINC on the intranet one. */
    private String v1ReportTopic() {
        return ("HZ".equals(model) ? subscribe : intranetSubscribe) + code;
    }

    // ---------------------------------------------------------------- START and HELLO

    /** Power-on: START, then a first HELLO a second later (the periodic ones keep their own schedule). */
    private void boot() {
        playStatus = 0;
        if (v2) {
            JSONObject data = new JSONObject(true);
            data.put("codeVersion", "3.1.0");
            data.put("coreVersion", "1.0.0");
            data.put("hardwareModelId", modelId);
            data.put("hardwareVersion", "1.0");
            data.put("hardwareReleaseTime", "2023-01-01");
            data.put("iccId", "89860000000000000000");
            data.put("volume", volume);
            data.put("freeSpace", freeSpace());
            data.put("baud", String.valueOf(baud));
            data.put("iotVersion", iotVersion);
            data.put("relayList", relayArray());
            // Signal strength, ICC id, versions and coordinates are fixed values here for every
            // model and every boot, where a real unit reports its own measured or configured ones.
            data.put("rssi", 25);
            data.put("lng", "0");
            data.put("lat", "0");
            data.put("netWork", new JSONObject());
            data.put("byRes", "");
            JSONObject start = new JSONObject(true);
            start.put("cmd", "start");
            start.put("deviceCode", code);
            start.put("data", data);
            send(activeSubscribeV2 + code, start);
        } else {
            JSONObject start = new JSONObject(true);
            start.put("imei", code);
            start.put("cmd", "start");
            start.put("version", "3.1.0");
            start.put("hardwareModelId", modelId);
            start.put("iccId", "89860000000000000000");
            start.put("sdcardSpace", freeSpace());
            start.put("flashSpace", freeSpace());
            start.put("volume", volume);
            start.put("baud", baud);
            start.put("iotVersion", iotVersion);
            start.put("ipAddress", "127.0.0.1");
            start.put("hardwareVersion", "1.0");
            start.put("relayList", relayArray());
            start.put("v5", relayStatus(1));
            start.put("v12", relayStatus(2));
            start.put("v24", relayStatus(3));
            start.put("lng", "0");
            start.put("lat", "0");
            if (infoBoard != null) {
                start.put("infoBoardInfo", infoBoardInfo());
            }
            send(v1ReportTopic(), start);
        }
        worker.schedule(this::hello, 1, TimeUnit.SECONDS);
    }

    private void hello() {
        if (v2) {
            JSONObject hello = new JSONObject(true);
            hello.put("cmd", "hello");
            hello.put("deviceCode", code);
            hello.put("data", helloV2Data());
            send(activeSubscribeV2 + code, hello);
        } else {
            send(v1ReportTopic(), helloV1("hello"));
        }
    }

    /** V1 heartbeat (also the data of a getDeviceBaseInfo answer, with that cmd). */
    private JSONObject helloV1(String cmd) {
        JSONObject hello = new JSONObject(true);
        hello.put("imei", code);
        hello.put("cmd", cmd);
        hello.put("expireTime", 3 * heartbeat);
        hello.put("playStatus", playStatus);
        hello.put("volume", volume);
        hello.put("baud", baud);
        hello.put("relayList", relayArray());
        if (infoBoard != null) {
            hello.put("infoBoardInfo", infoBoardInfo());
        }
        return hello;
    }

    /** V2 heartbeat data (also the data of a getDeviceBaseInfo answer). */
    private JSONObject helloV2Data() {
        JSONObject data = new JSONObject(true);
        data.put("volume", volume);
        data.put("playStatus", playStatus);
        data.put("intervalTime", 3 * heartbeat);
        data.put("freeSpace", freeSpace());
        data.put("relayList", relayArray());
        data.put("baud", baud);
        data.put("rssi", 25);
        data.put("volt", "12.0");
        if (settings.containsKey("axSignalSet")) {
            data.put("axSignalConfig", settings.get("axSignalSet"));
        }
        if (settings.containsKey("hkSignalSet")) {
            data.put("hkSignalConfig", settings.get("hkSignalSet"));
        }
        if (settings.containsKey("ioSignalSet")) {
            data.put("ioSignalConfig", settings.get("ioSignalSet"));
        }
        return data;
    }

    // ---------------------------------------------------------------- commands

    private void handle(String payload) {
        JSONObject msg;
        try {
            msg = JSON.parseObject(payload);
        } catch (Exception e) {
            log("not JSON, ignored");
            return;
        }
        if (msg == null) {
            return;
        }
        if (v2) {
            JSONArray list = msg.getJSONArray("publishBeanList");
            if (list == null) {
                log("no publishBeanList, ignored");
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                JSONObject entry = list.getJSONObject(i);
                String cmd = entry.getString("cmd");
                if (cmd == null || !V2_CMDS.contains(cmd)) {
                    log("unknown cmd " + cmd + ", ignored");
                    continue;
                }
                Object data = entry.get("data");
                Reply r = execute(cmd, data instanceof JSONObject ? (JSONObject) data : new JSONObject());
                JSONObject out = new JSONObject(true);
                out.put("cmd", cmd);
                out.put("publishId", msg.get("publishId"));
                out.put("deviceCode", code);
                out.put("resultId", r.resultId);
                out.put("result", r.result);
                if (r.data != null) {
                    out.put("data", r.data);
                }
                send(passiveSubscribeV2 + code, out);
            }
        } else {
            String cmd = msg.getString("cmd");
            if (cmd == null || !V1_CMDS.contains(cmd)) {
                log("unknown cmd " + cmd + ", ignored");
                return;
            }
            JSONObject params = new JSONObject();
            msg.forEach((k, v) -> {
                if (!V1_ENVELOPE.contains(k)) {
                    params.put(k, v);
                }
            });
            if (msg.get("data") instanceof JSONObject) {
                params.putAll(msg.getJSONObject("data"));
            }
            Reply r = execute(cmd, params);
            JSONObject out = new JSONObject(true);
            out.put("imei", code);
            out.put("cmd", cmd);
            if (msg.containsKey("actionId")) {
                out.put("actionId", msg.get("actionId"));
            }
            if (msg.containsKey("publishId")) {
                out.put("publishId", msg.get("publishId"));
            }
            out.put("resultId", r.resultId);
            out.put("result", r.result);
            out.putAll(r.top);
            if (r.data != null) {
                out.put("data", r.data);
            }
            send(v1ReportTopic(), out);
        }
    }

    private Reply execute(String cmd, JSONObject p) {
        try {
            switch (cmd) {
                case "audioPlay":
                case "playRecord":
                    return playFile(p);
                case "ttsPlay":
                    return play(p, 3);
                case "recordPlay":
                case "realTimeCall":
                    return play(p, 4);
                case "audioStreamStart":
                    return play(p, 5);
                case "audioStop":
                    playStatus = 0;
                    return new Reply();
                case "volumeSet":
                case "setVolume": {
                    String v = p.getString(p.containsKey("volume") ? "volume" : "val");
                    if (v != null) {
                        volume = v;
                    }
                    return new Reply();
                }
                case "fileUpload":
                case "upsnd":
                case "audioUpload":
                    return upload(p);
                case "fileDelete":
                case "deleteFile":
                case "audioDelete":
                    files.remove(fileName(p));
                    return new Reply();
                case "getAudioList":
                    return audioList();
                case "getDeviceBaseInfo": {
                    Reply r = new Reply();
                    r.data = v2 ? helloV2Data() : helloV1("getDeviceBaseInfo");
                    return r;
                }
                case "gpioSet":
                case "setGpio":
                case "relaySet":
                    setRelays(p);
                    return new Reply();
                case "ledShowSet":
                case "infoBoardSet": {
                    JSONObject board = new JSONObject(true);
                    board.put("operateType", p.getInteger("operateType"));
                    board.put("content", p.containsKey("showContent") ? p.getString("showContent") : p.getString("content"));
                    board.put("command", p.containsKey("ledCommand") ? p.getString("ledCommand") : p.getString("command"));
                    infoBoard = board;
                    return new Reply();
                }
                case "micRecordUpload":
                case "micRecord":
                    return micRecord(p);
                case "otaUpgrade":
                    return ota(p);
                case "reboot":
                    // Reboot here keeps the MQTT connection open and only sends START again a
                    // second later. A real device restarting would drop off the broker and
                    // reconnect.
                    worker.schedule(this::boot, 1, TimeUnit.SECONDS);
                    return new Reply();
                case "restore":
                    volume = "5";
                    baud = 9600;
                    iotVersion = "COMMON";
                    files.clear();
                    resetRelays();
                    infoBoard = null;
                    rebootTask = new ArrayList<>();
                    settings.clear();
                    worker.schedule(this::boot, 1, TimeUnit.SECONDS);
                    return new Reply();
                case "flashFormat":
                    files.clear();
                    worker.schedule(this::boot, 1, TimeUnit.SECONDS);
                    return new Reply();
                case "iotVersionSet":
                case "configurationSet":
                    if (p.getString("iotVersion") != null) {
                        iotVersion = p.getString("iotVersion");
                    }
                    if (p.getInteger("baud") != null) {
                        baud = p.getInteger("baud");
                    }
                    return new Reply();
                case "rebootTaskSet": {
                    JSONArray list = p.getJSONArray(p.containsKey("rebootTask") ? "rebootTask" : "rebootTaskList");
                    // The stored reboot tasks are only echoed back by getRebootTask; nothing in
                    // this code ever reboots at the listed times.
                    rebootTask = list == null ? new ArrayList<>() : new ArrayList<>(list);
                    return new Reply();
                }
                case "getRebootTask": {
                    Reply r = new Reply();
                    r.data = new JSONObject(true);
                    r.data.put("rebootTask", new JSONArray(new ArrayList<>(rebootTask)));
                    return r;
                }
                case "trafficMonitorSet":
                case "hxTrafficMonitorSet":
                case "ioTriggerSet":
                case "signalSwitch":
                case "axSignalSet":
                case "hkSignalSet":
                case "ioSignalSet":
                // These settings are only stored. serviceSet does not move the device to another
                // broker. Only axSignalSet, hkSignalSet and ioSignalSet come back, and only inside
                // V2 heartbeats.
                case "serviceSet":
                case "volumeAdaptSchemaSet":
                    settings.put(cmd, p);
                    return new Reply();
                // Listed commands without a case of their own, such as ptzOperate, rS485Write and
                // the mic record stream start and stop, get resultId 1 and "ok" with nothing done.
                default:
                    return new Reply();
            }
        } catch (Exception e) {
            log(cmd + " failed: " + e);
            return Reply.fail(cmd + " failed: " + e.getMessage());
        }
    }

    /** The stored name a command refers to: storageName (V2 upload/delete), fileName (V1) or audioName (V2 play). */
    private static String fileName(JSONObject p) {
        for (String key : new String[]{"storageName", "fileName", "audioName"}) {
            String v = p.getString(key);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Playing only records a status number. No audio is produced, and the status stays set until
     * audioStop, or until boot resets it to 0.
     */
    private Reply play(JSONObject p, int defaultStatus) {
        Integer status = p.getInteger("playStatus");
        playStatus = status != null ? status : defaultStatus;
        return new Reply();
    }

    /** Plays a stored file; a file it does not hold is fetched from downloadUrl only by a ZDKH (V2) device. */
    private Reply playFile(JSONObject p) {
        String name = fileName(p);
        String url = p.getString("downloadUrl");
        if (name != null && !files.containsKey(name) && v2 && url != null && !url.isEmpty()) {
            try {
                files.put(name, HttpIo.fetch(HttpIo.absolute(url, downloadBase)));
            } catch (Exception e) {
                log("fetch " + url + " failed: " + e);
            }
        }
        if (name == null || !files.containsKey(name)) {
            return Reply.fail("audio file does not exist");
        }
        return play(p, 2);
    }

    private Reply upload(JSONObject p) {
        String url = p.getString("downloadUrl");
        if (url == null || url.isEmpty()) {
            return Reply.fail("file download failed: no downloadUrl");
        }
        String name = fileName(p);
        if (name == null) {
            name = url.substring(url.lastIndexOf('/') + 1);
        }
        try {
            // Only the name and the byte count returned by the fetch are kept, not the file
            // contents. That is enough for audioList and freeSpace.
            files.put(name, HttpIo.fetch(HttpIo.absolute(url, downloadBase)));
            return new Reply();
        } catch (Exception e) {
            return Reply.fail("file download failed: " + e.getMessage());
        }
    }

    /** V1: top-level audioList [{fileName, size}]; V2: data {audioList: [{audioName, audioSize}]}. */
    private Reply audioList() {
        JSONArray list = new JSONArray();
        files.forEach((name, size) -> {
            JSONObject item = new JSONObject(true);
            if (v2) {
                item.put("audioName", name);
                item.put("audioSize", String.valueOf(size));
            } else {
                item.put("fileName", name);
                item.put("size", size);
            }
            list.add(item);
        });
        Reply r = new Reply();
        if (v2) {
            r.data = new JSONObject(true);
            r.data.put("audioList", list);
        } else {
            r.top.put("audioList", list);
        }
        return r;
    }

    private Reply micRecord(JSONObject p) {
        String url = p.containsKey("requestUrl") ? p.getString("requestUrl") : p.getString("uploadUrl");
        Integer seconds = p.containsKey("recordDuration") ? p.getInteger("recordDuration") : p.getInteger("duration");
        Reply r = new Reply();
        JSONObject fields = new JSONObject(true);
        try {
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("no upload URL");
            }
            String body = HttpIo.uploadRecording(HttpIo.absolute(url, downloadBase), code, code + ".amr",
                    HttpIo.amrRecording(seconds == null ? 5 : seconds));
            JSONObject answer = JSON.parseObject(body);
            Integer status = answer == null ? null : answer.getInteger("uploadStatus");
            fields.put("uploadStatus", status == null ? 2 : status);
            if (answer != null && answer.getLong("micRecordId") != null) {
                fields.put("micRecordId", answer.getLong("micRecordId"));
            }
            if (status == null || status != 1) {
                r.resultId = 0;
                r.result = "mic record upload failed";
            }
        } catch (Exception e) {
            fields.put("uploadStatus", 2);
            r.resultId = 0;
            r.result = "mic record upload failed: " + e.getMessage();
        }
        if (v2) {
            r.data = fields;
        } else {
            r.top.putAll(fields);
        }
        return r;
    }

    private Reply ota(JSONObject p) {
        String url = p.getString("upgradeUrl");
        if (url == null || url.isEmpty()) {
            return new Reply();
        }
        try {
            // The upgrade file is downloaded and discarded. No install or restart follows, and the
            // reported versions stay the same.
            HttpIo.fetch(HttpIo.absolute(url, downloadBase));
            return new Reply();
        } catch (Exception e) {
            return Reply.fail("upgrade file download failed: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- relays, board, space

    private void resetRelays() {
        relays.clear();
        for (int id = 1; id <= 3; id++) {
            JSONObject relay = new JSONObject(true);
            relay.put("id", id);
            relay.put("relayStatus", 0);
            relay.put("relayMode", 0);
            relays.put(id, relay);
        }
    }

    /** relayList [{id, relayStatus, relayMode}] (HZ 3.x, HZLAN, ZDKH) or portList [{port, val}] (SONINC, old HZ). */
    private void setRelays(JSONObject p) {
        JSONArray relayList = p.getJSONArray("relayList");
        if (relayList != null) {
            for (int i = 0; i < relayList.size(); i++) {
                JSONObject in = relayList.getJSONObject(i);
                Integer id = in.getInteger("id");
                if (id == null) {
                    continue;
                }
                JSONObject relay = relays.computeIfAbsent(id, k -> {
                    JSONObject r = new JSONObject(true);
                    r.put("id", k);
                    r.put("relayStatus", 0);
                    r.put("relayMode", 0);
                    return r;
                });
                if (in.getInteger("relayStatus") != null) {
                    relay.put("relayStatus", in.getInteger("relayStatus"));
                }
                if (in.getInteger("relayMode") != null) {
                    relay.put("relayMode", in.getInteger("relayMode"));
                }
            }
        }
        JSONArray portList = p.getJSONArray("portList");
        if (portList != null) {
            for (int i = 0; i < portList.size(); i++) {
                JSONObject in = portList.getJSONObject(i);
                Integer id = PORTS.get(in.getString("port"));
                if (id != null && in.getInteger("val") != null) {
                    relays.get(id).put("relayStatus", in.getInteger("val"));
                }
            }
        }
    }

    private JSONArray relayArray() {
        JSONArray list = new JSONArray();
        relays.values().forEach(r -> list.add(new JSONObject(new LinkedHashMap<>(r))));
        return list;
    }

    private int relayStatus(int id) {
        JSONObject relay = relays.get(id);
        Integer status = relay == null ? null : relay.getInteger("relayStatus");
        return status == null ? 0 : status;
    }

    /** {operateType, screenStatus}: close screen (2) is screen off, any other operate type screen on. */
    private JSONObject infoBoardInfo() {
        Integer operateType = infoBoard.getInteger("operateType");
        JSONObject info = new JSONObject(true);
        info.put("operateType", operateType == null ? 1 : operateType);
        info.put("screenStatus", Integer.valueOf(2).equals(operateType) ? 0 : 1);
        return info;
    }

    /** Free space in MB out of a 1 GB store, less what the stored files take. */
    private String freeSpace() {
        long used = files.values().stream().mapToLong(Long::longValue).sum();
        // Capacity is a fixed 1 GB whatever the model. For example, stored files totalling
        // 314572800 bytes give (1073741824 - 314572800) / 1048576 = 724. Max keeps the result at 0
        // rather than negative when the files exceed the capacity.
        return String.valueOf(Math.max(0, CAPACITY_BYTES - used) / (1024 * 1024));
    }
}
