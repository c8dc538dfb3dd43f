/*
 * Holds a count, a sequence number and two year-month-day triples that PacketCodec.encodeDateTime
 * writes into a 16-byte frame, or 17 bytes when acknowledged. Only initialize sets these fields,
 * so it must run before encoding.
 */
package com.talronex.fitness.service;

import java.util.Calendar;
import java.util.Date;

class DateTimePacket extends Frame {

    private int totalValue;
    private int sequence;
    private int year;
    private int month;
    private int day;
    private int startYear;
    private int startMonth;
    private int startDay;

    final static byte PAYLOAD_LENGTH = 0x0a;

    public void initialize(int totalValue, int sequence) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Years are stored as an offset from 2000 so they fit in one byte; Calendar.MONTH is
        // zero-based, so adding one gives 1 to 12.
        int yy = calendar.get(Calendar.YEAR) - 2000;
        int mm = calendar.get(Calendar.MONTH) + 1;
        int dd = calendar.get(Calendar.DATE);
        this.totalValue = totalValue;
        this.sequence = sequence;
        // Both triples come from the same clock read, so the start date always equals the current
        // date.
        this.startYear = this.year = yy;
        this.startMonth = this.month = mm;
        this.startDay = this.day = dd;
    }

    public int getSequence() {
        return sequence;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getTotalValue() {
        return totalValue;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }


    @Override
    public int getFrameLength() {
        return (acknowledged ? 1 : 0) + 16;
    }

    @Override
    public int getPayloadLength() {
        return PAYLOAD_LENGTH;
    }
}
