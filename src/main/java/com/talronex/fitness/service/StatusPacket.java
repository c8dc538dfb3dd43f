package com.talronex.fitness.service;

class StatusPacket extends Frame {
    DeviceStatus status;
    /**
     * This is the payload length byte: 4. The frame is 6 + 4 = 10 bytes, or 11 when acknowledged.
     */
    final static byte FRAME_TYPE = 0x04;

    @Override
    public int getCommandId() {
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
        return FRAME_TYPE;
    }
}
