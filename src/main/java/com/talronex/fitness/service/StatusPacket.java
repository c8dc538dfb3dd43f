/*
 * Result of PacketCodec.parseStatus. status is set and success is true only when the frame passed
 * its checksum and had a payload length of at least 4.
 */
package com.talronex.fitness.service;

class StatusPacket extends Frame {
    DeviceStatus status;
    final static byte PAYLOAD_LENGTH = 0x04;

    @Override
    public int getFrameLength() {
        return (acknowledged ? 1 : 0) + 10;
    }

    /**
     * 状态实例
     */
    public DeviceStatus getStatus() {
        return status;
    }

    @Override
    public int getPayloadLength() {
        return PAYLOAD_LENGTH;
    }
}
