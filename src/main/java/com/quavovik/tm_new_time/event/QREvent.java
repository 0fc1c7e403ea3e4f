package com.quavovik.tm_new_time.event;

/** A scanned QR code, with the timestamp of the request that opened the scanner. */
public class QREvent {

    private final String result;
    private final long timeStamp;

    public QREvent(String result, long timeStamp) {
        this.result = result;
        this.timeStamp = timeStamp;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
