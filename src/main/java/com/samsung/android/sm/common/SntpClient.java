/*
 * Queries an SNTP server over UDP port 123 and keeps the resulting time estimate. requestTime
 * sends one 48-byte packet that carries only the first header byte and the local transmit
 * timestamp. It waits for the reply within the timeout, then combines the reply's timestamps with
 * the locally measured round trip. The helpers convert between Java milliseconds and the packet's
 * big-endian seconds-and-fraction timestamps.
 */
package com.samsung.android.sm.common;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {
    /**
     * Despite the name, this holds the estimated server time in milliseconds at the moment the
     * reply arrived. It is 0 until a request succeeds.
     */
    private long clockOffset;
    private long lastResponseTime;
    private long roundTripDelay;

    public long getClockOffset() {
        return this.clockOffset;
    }

    public boolean requestTime(String host, int tiemout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // tiemout is in milliseconds. A late reply makes receive throw, and requestTime then
            // returns false with the fields unchanged.
            socket.setSoTimeout(tiemout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[48];
            DatagramPacket requestPacket = new DatagramPacket(buffer, buffer.length, address, 123);
            buffer[0] = (byte) 27;
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(requestPacket);
            socket.receive(new DatagramPacket(buffer, buffer.length));
            long responseTicks = SystemClock.elapsedRealtime();
            // The response time is built from elapsedRealtime deltas, so a wall-clock change
            // during the exchange cannot skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // Example: originate 1000, receive 1600, transmit 1610 and response 1020 give
            // ((1610-1020)+(1600-1000))/2 + 1020 = 1615. The round-trip delay below is then 20 -
            // 10 = 10.
            this.clockOffset = ((transmitTime - responseTime) + (receiveTime - originateTime)) / 2 + responseTime;
            this.lastResponseTime = responseTicks;
            this.roundTripDelay = (responseTicks - requestTicks) - (transmitTime - receiveTime);
            return true;
        } catch (Exception e) {
            Log.d("SntpClient", "request time failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private long readUnsigned32(byte[] buffer, int offset) {
        // Java bytes are signed, so each byte with its high bit set is mapped back into 128..255
        // before the big-endian combine. For example, -1 becomes 255.
        int b0 = buffer[offset];
        int b1 = buffer[offset + 1];
        int b2 = buffer[offset + 2];
        int b3 = buffer[offset + 3];
        if ((b0 & 128) == 128) {
            b0 = (b0 & 127) + 128;
        }
        if ((b1 & 128) == 128) {
            b1 = (b1 & 127) + 128;
        }
        if ((b2 & 128) == 128) {
            b2 = (b2 & 127) + 128;
        }
        if ((b3 & 128) == 128) {
            b3 = (b3 & 127) + 128;
        }
        return (((long) b0) << 24) + ((((long) b1) << 16) + (((long) b2) << 8)) + ((long) b3);
    }

    // NTP timestamps count seconds from 1900; 2208988800 seconds separate that epoch from 1970.
    private long readTimestamp(byte[] buffer, int offset) {
        // The low word is a fraction of a second in units of 2^-32. For example, 0x80000000
        // becomes 500 ms.
        return (1000 * readUnsigned32(buffer, offset + 4)) / 4294967296L
                + (1000 * (readUnsigned32(buffer, offset) - 2208988800L));
    }

    private void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000;
        long milliseconds = time - (1000 * seconds);
        seconds += 2208988800L;
        int offset2 = offset + 1;
        buffer[offset] = (byte) ((int) (seconds >> 24));
        offset = offset2 + 1;
        buffer[offset2] = (byte) ((int) (seconds >> 16));
        offset2 = offset + 1;
        buffer[offset] = (byte) ((int) (seconds >> 8));
        offset = offset2 + 1;
        buffer[offset2] = (byte) ((int) (seconds >> 0));
        // Example: time 1500 gives 1 second, moved to the 1900 epoch above, and a fraction of 500
        // * 2^32 / 1000 = 0x80000000. Only its top three bytes are written, and the last byte gets
        // a random value from 0 to 254.
        long fraction = (milliseconds * 4294967296L) / 1000;
        offset2 = offset + 1;
        buffer[offset] = (byte) ((int) (fraction >> 24));
        offset = offset2 + 1;
        buffer[offset2] = (byte) ((int) (fraction >> 16));
        offset2 = offset + 1;
        buffer[offset] = (byte) ((int) (fraction >> 8));
        offset = offset2 + 1;
        buffer[offset2] = (byte) ((int) (Math.random() * 255.0d));
    }
}
