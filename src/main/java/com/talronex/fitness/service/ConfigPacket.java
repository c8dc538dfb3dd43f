/*
 * Carries the DeviceConfig that PacketCodec.encodeConfig turns into a 24-byte frame, or 25 bytes
 * when acknowledged, because the checksum is then sent as two nibble bytes.
 */
package com.talronex.fitness.service;

class ConfigPacket extends Frame {
    private DeviceConfig config;
    final static byte PAYLOAD_LENGTH = 0x12;

    /**
     * 设置属性.
     */
    public void setConfig(DeviceConfig config) {
        this.config = config;
        if (this.config != null)
            acknowledged = config.pending;
    }

    @Override
    public int getFrameLength() {
        return (acknowledged ? 1 : 0) + 24;
    }

    /**
     * 获取设置
     */
    public DeviceConfig getConfig() {
        return config;
    }

    @Override
    public int getPayloadLength() {
        return PAYLOAD_LENGTH;
    }
}
