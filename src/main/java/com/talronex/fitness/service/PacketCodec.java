/*
 * Builds the frames sent to the device and parses its replies. Outgoing frames share one layout: a
 * zero byte, HEAD_BYTE, the protocol byte, the payload length and its bitwise complement, the
 * payload, then the XOR checksum from computeChecksum. That checksum is sent as two nibble bytes
 * when the packet is acknowledged. Incoming bytes are framed by validateFrame, and parseStatus
 * checks them with classifyResponse before reading fields.
 */
package com.talronex.fitness.service;

import app.util.JsonUtils;
import util.bytes.ByteUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

class PacketCodec {
    final static int REQUEST_TYPE = 1;
    final static int RESPONSE_TYPE = 2;
    final static byte HEAD_BYTE = -8;//0xf8
    final static byte RESPONSE_HEAD_BYTE = -6;
    final static int PROTOCOL_VERSION = 1;
    final static int MAX_FRAME_VALUE = 161;
    final static int PAYLOAD_BASE_LENGTH = 32;

    @Retention(RetentionPolicy.SOURCE)
    @interface PacketType {
    }

    private static void setBigEndian(ByteBuffer bb) {
        bb.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * 异或校验
     */
    private static byte computeChecksum(byte[] message, int payloadLength) {
        // XORs bytes 2 through payloadLength + 4: protocol, length, its complement and the
        // payload bytes. For a config frame (payload length 18) that is bytes 2..22, and the
        // checksum lands at byte 23.
        byte crc = 0;
        for (int i = 2; i < payloadLength + 5; i++)
            crc ^= message[i];
        return crc;
    }

    /**
     * Needs a non-null config from setConfig. After the 6-byte header come two switch bytes, ten
     * strengths, then span and remaining span in two bytes each, the main-switch byte at 22, and
     * finally the checksum.
     */
    public static byte[] encodeConfig(ConfigPacket packet) {
        DeviceConfig setting = packet.getConfig();
        // getFrameLength is the full frame size, so the buffer fits exactly. The checksum slot
        // stays zero until the end.
        ByteBuffer bb = ByteBuffer.allocate(packet.getFrameLength());
        setBigEndian(bb);
        bb.put((byte) 0x00);//pointer
        bb.put(HEAD_BYTE);
        bb.put(packet.getProtocol());
        bb.put(ConfigPacket.PAYLOAD_LENGTH);
        // 0xed is the bitwise complement of PAYLOAD_LENGTH 0x12, the pairing that validateFrame
        // checks on replies.
        bb.put((byte) 0xed);//-19
        bb.put((byte) REQUEST_TYPE);
        int lowByte = 0;
        int highByte = 0;
        // Switches 0 to 5 fill bits 0 to 5 of lowByte, and switches 6 to 9 fill bits 0 to 3 of
        // highByte, which is written first. With switches 0, 2 and 7 on, lowByte is 5 and highByte
        // is 2.
        for (int i = 0; i < 10; i++) {
            if (setting.isSwitchOn(i)) {
                if (i < 6)
                    lowByte = lowByte | (int) Math.pow(2, i);
                else
                    highByte = highByte | (int) Math.pow(2, i - 6);
            }
        }
        bb.put((byte) highByte);
        bb.put((byte) lowByte);
        for (int i = 0; i < 10; i++) {
            // Over-limit strengths and spans are only logged; they are still sent, with the span
            // subject to the byte cap below.
            byte strength = setting.getScaledStrength(i);
            if (strength > setting.getStrength(i))
                FitnessService.writeLog("第" + (i + 1) + "部分强度超出设定值。" + JsonUtils.toJson(setting.getMode()));
            bb.put(strength);
        }
        short span = setting.getSpanLimit();
        if (setting.getMode() != null && (span > setting.getMode().stageEndValue()))
            FitnessService.writeLog("频率" + span + "超出了最大值。" + JsonUtils.toJson(setting.getMode()));
        byte[] bytes = ByteUtils.shortToBytes(span, true);
        // Each byte is capped separately at 0xfd, so a byte of 0xfe or 0xff becomes 0xfd while the
        // other byte is kept; the value as a whole is not clamped.
        bb.put((bytes[0] & 0xff) > 0xfd ? (byte) 0xfd : bytes[0]);//0xfd
        bb.put((bytes[1] & 0xff) > 0xfd ? (byte) 0xfd : bytes[1]);
        // The pulse width goes out as two big-endian bytes, each capped like the span.
        bytes = ByteUtils.shortToBytes(setting.getRemainingSpan(), true);
        bb.put((bytes[0] & 0xff) > 0xfd ? (byte) 0xfd : bytes[0]);
        bb.put((bytes[1] & 0xff) > 0xfd ? (byte) 0xfd : bytes[1]);
        bb.put(setting.getMainSwitch() ? (byte) 0xae : (byte) 0xec);//0xec
        byte[] data = bb.array();
        byte checksum = computeChecksum(data, ConfigPacket.PAYLOAD_LENGTH);
        // 如果有回复，就进行校验和分割
        if (packet.acknowledged) {
            // The split form puts the high nibble first: a checksum of 0xa7 becomes 0x0a at byte
            // 23 and 0x07 at byte 24.
            data[data.length - 2] = (byte) ((checksum & 0xff) >> 4);
            data[data.length - 1] = (byte) (checksum & 0x0f);
        } else {
            data[data.length - 1] = checksum;
        }
        return data;
    }

    /**
     * 解析状态反馈
     */
    public static StatusPacket parseStatus(byte[] payload) {
        StatusPacket packet = new StatusPacket();
        if (payload == null || payload.length < 6) {
            packet.errorMessage = "Check packet crc error.";
            return packet;
        }
        // payload[3] is a signed byte, so a length above 127 reads as negative and
        // classifyResponse rejects it.
        int length = payload[3];
        int result = classifyResponse(payload, length);
        if (result == 0) {
            packet.errorMessage = "Check packet crc error.";
            return packet;
        }
        packet.acknowledged = (result == 2);
        packet.setProtocol(payload[2]);
        // classifyResponse already ensured at least length + 6 bytes, so each length test keeps
        // its reads in bounds: length 4 gives 10 bytes for indices 6 and 7, and length 15 gives 21
        // bytes for indices up to 19.
        if (length >= 4) {
            DeviceStatus status = new DeviceStatus();
            status.running = (payload[6] == 1 || payload[6] == -31);//0xe1
            status.battery = (int) payload[7] & 0xff;
            int index = 7;
            if (length >= 6) {
                int p6 = (int) payload[8] & 0xff;
                int p7 = (int) payload[9] & 0xff;
                int p8 = (int) payload[10] & 0xff;
                // Version bytes 1, 2 and 3 format as H01.02.03; all zero yields an empty string.
                if (p6 + p7 + p8 == 0)
                    status.firmwareVersion = "";
                else
                    status.firmwareVersion = String.format(Locale.ENGLISH, "H%02d.%02d.%02d", p6, p7, p8);
                index = 10;
            }
            if (length >= 15) {
                // Duration is the two bytes at 11 and 12. Speed, incline, heart rate, calories,
                // distance, steps and resistance follow one byte each at 13 through 19.
                status.duration = (int) ByteUtils.readShort(payload, ++index, true);
                index += 2;
                status.speed = (int) payload[index] & 0xff;
                ++index;
                status.incline = (int) payload[index] & 0xff;
                ++index;
                status.heartRate = (int) payload[index] & 0xff;
                ++index;
                status.calories = (int) payload[index] & 0xff;
                ++index;
                status.distance = (int) payload[index] & 0xff;
                ++index;
                status.steps = (int) payload[index] & 0xff;
                ++index;
                status.resistance = (int) payload[index] & 0xff;
            }
            packet.status = status;
            packet.success = true;
        } else {
            packet.errorMessage = "Check status length error.";
        }
        return packet;
    }

    /**
     * 获取当前状态的请求包
     */
    public static byte[] buildStatusQuery() {
        // Builds a frame with the encodeConfig layout, protocol 0x20 and every switch, strength
        // and span byte zero. No config is attached, so acknowledged is not taken from any
        // config's pending flag.
        ConfigPacket packet = new ConfigPacket();
        packet.setProtocol((byte) 0x20);
        ByteBuffer bb = ByteBuffer.allocate(packet.getFrameLength());
        setBigEndian(bb);
        bb.put((byte) 0x00);//pointer
        bb.put(HEAD_BYTE);
        bb.put(packet.getProtocol());
        bb.put(ConfigPacket.PAYLOAD_LENGTH);
        bb.put((byte) 0xed);//-19
        bb.put((byte) REQUEST_TYPE);
        //开关
        bb.put((byte) 0x00);
        bb.put((byte) 0x00);
        //强度
        for (int i = 0; i < 10; i++) {
            bb.put((byte) 0);
        }
        //频率及剩余频率
        bb.put((byte) 0x00);
        bb.put((byte) 0x00);
        bb.put((byte) 0x00);
        bb.put((byte) 0x00);
        // 0xec is the byte encodeConfig writes when the main switch is off.
        bb.put((byte) 0xec);
        byte[] data = bb.array();
        byte checksum = computeChecksum(data, ConfigPacket.PAYLOAD_LENGTH);
        if (packet.acknowledged) {
            data[data.length - 2] = (byte) ((checksum & 0xff) >> 4);
            data[data.length - 1] = (byte) (checksum & 0x0f);
        } else {
            data[data.length - 1] = checksum;
        }
        return data;
    }

    /**
     * After the 6-byte header with type 3 come the total in bytes 6 and 7, the sequence at 8, the
     * date at 9 to 11 and the start date at 12 to 14, with the checksum from byte 15.
     */
    public static byte[] encodeDateTime(DateTimePacket time) {
        ByteBuffer bb = ByteBuffer.allocate(time.getFrameLength());
        setBigEndian(bb);
        bb.put((byte) 0x00);//pointer
        bb.put(HEAD_BYTE);
        bb.put(time.getProtocol());
        bb.put(DateTimePacket.PAYLOAD_LENGTH);
        // 0xf5 is the complement of PAYLOAD_LENGTH 0x0a.
        bb.put((byte) 0xf5);//-11
        bb.put((byte) 3);
        // The total is cut to 16 bits and the sequence to 8; a total of 300 goes out as 0x01 0x2c.
        bb.putShort((short) time.getTotalValue());
        bb.put((byte) time.getSequence());
        bb.put((byte) time.getYear());
        bb.put((byte) time.getMonth());
        bb.put((byte) time.getDay());
        bb.put((byte) time.getStartYear());
        bb.put((byte) time.getStartMonth());
        bb.put((byte) time.getStartDay());
        byte[] data = bb.array();
        byte checksum = computeChecksum(data, DateTimePacket.PAYLOAD_LENGTH);
        if (time.acknowledged) {
            data[data.length - 2] = (byte) ((checksum & 0xff) >> 4);
            data[data.length - 1] = (byte) (checksum & 0x0f);
        } else {
            data[data.length - 1] = checksum;
        }
        return data;
    }

    /**
     * buffer 开始位置为 00 FA，并且第5字节为第4字节的反码时返回整帧长度；
     * 数据不足返回 0，格式不符返回 -1，数据为空或过短返回 -2
     */
    public static int validateFrame(byte[] buffer, int start, int available) {
        int result;
        if (buffer == null || available < 6) {
            result = -2;
        } else if (buffer[start] == 0x00 && buffer[start + 1] == RESPONSE_HEAD_BYTE
                && (~buffer[start + 3]) == buffer[start + 4]) {
            // A reply with payload length 4 spans 10 bytes, and fewer available returns 0 so the
            // caller can wait for more. The ~ test works on sign-extended bytes, so a length of
            // 0x04 matches 0xfb.
            int length = 6 + buffer[start + 3];
            result = length <= available ? length : 0;
        } else
            result = -1;
        return result;
    }

    /**
     * 判断长度校验是否正确
     */
    @Deprecated
    public static boolean isLengthChecksumValid(byte[] response) {
        if (response == null || response.length < 6) return false;
        byte length = response[3];
        //总长度去掉固定头尾长度6位
        if (length != (response.length - 6)) return false;
        return (~length) == response[4];
    }

    /**
     * 返回特定代表意义的数字.
     *
     * @param payloadLength 数据长度.
     * @return 0: 校验失败, 1: 正常的数据包, 2:校验后的Ack数据包
     */
    public static int classifyResponse(byte[] payload, int payloadLength) {
        // The checksum byte sits at payloadLength + 5.
        if (payload == null || payloadLength < 0 || payload.length < payloadLength + 6) {
            return 0;
        }
        // A frame whose protocol byte is above 0 and whose checksum slot holds 1, and which ends
        // there or is followed by 0xff, counts as plain without the XOR being computed.
        if (payload[2] > 0 && payload[payloadLength + 5] == 1 &&
                (payload.length == payloadLength + 6 || payload[payloadLength + 6] == -1)) {
            return 1;
        }
        byte checksum = computeChecksum(payload, payloadLength);
        // In the acknowledged form both nibble bytes must match, and the frame must be exactly
        // length + 7 bytes.
        if (payload[payloadLength + 5] == (byte) ((checksum & 0xff) >> 4) && payload.length == payloadLength + 7 &&
                payload[payloadLength + 6] == (byte) (checksum & 0x0f)) {
            return 2;
        }
        return payload[payloadLength + 5] == checksum ? 1 : 0;
    }
}
