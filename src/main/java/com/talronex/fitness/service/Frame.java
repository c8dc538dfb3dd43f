/*
 * Base of the protocol packets. It holds the protocol address byte and the outcome fields,
 * success, acknowledged and errorMessage, and subclasses define the frame and payload lengths.
 */
package com.talronex.fitness.service;

abstract class Frame {
    /**
     * 地址
     */
    private byte protocol;
    public void setProtocol(byte address) {
        protocol = address;
    }

    public byte getProtocol() {
        return protocol;
    }

    /**
     * 帧长度
     */
    public abstract int getFrameLength();
    static final int CODE_ACK = 2;
    static final int CODE_SETTINGS = 6;
    static final int CODE_SESSION = 3;
    static final int CODE_STATUS = 5;

    /**
     * 有效数据长度
     */
    public abstract int getPayloadLength();

    /**
     * 接受确认
     */
    boolean acknowledged = false;

    /**
     * 检验是否成功
     */
    boolean success = false;
    public boolean isSuccess() {
        return success;
    }

    /**
     * 错误信息
     */
    String errorMessage;
    public String getErrorMessage() {
        return errorMessage;
    }
}
