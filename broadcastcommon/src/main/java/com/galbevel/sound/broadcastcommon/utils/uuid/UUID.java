/*
 * Wraps a random java.util.UUID. fastUUID is the only way to create one, and toString gives the
 * standard 36-character hyphenated form.
 */
package com.galbevel.sound.broadcastcommon.utils.uuid;

/**
 * 随机UUID
 */
public final class UUID {

    private final java.util.UUID uuid;

    private UUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * 随机生成的UUID
     */
    public static UUID fastUUID() {
        return new UUID(java.util.UUID.randomUUID());
    }

    /**
     * 带"-"的标准格式, 例: 2f1c6c0e-8c4d-4c1e-9a43-6c1f0d3b7e21
     */
    @Override
    public String toString() {
        return uuid.toString();
    }
}
