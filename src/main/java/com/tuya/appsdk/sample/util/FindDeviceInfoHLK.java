/*
 * Runs a one-shot LAN discovery on its own thread. A single probe datagram goes out, and the same
 * socket collects replies until a fixed deadline. Each well-formed reply is posted to the caller's
 * Handler. The Handler is the only channel back to the caller; nothing reports the end of the
 * listening window or a failure.
 */
package com.tuya.appsdk.sample.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tuya.appsdk.sample.data.UDPDevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Finds frames on the LAN: one UDP probe "FIND_DEVICE" to port 48899, then every reply
 * "name,ip,id,info" heard within LISTEN_TIME ms goes to the handler as what -123654 with a Bundle
 * holding the UDPDevice under "DEVIEC_INFO".
 */
public class FindDeviceInfoHLK {
    private static final String TAG = "FindDeviceInfoHLK";
    private static final int PORT = 48899;
    private static final String FIND_COMMAND = "FIND_DEVICE";
    private static final int LISTEN_TIME = 1000;

    /**
     * Returns at once. Socket I/O stays off the caller's thread, and each reply arrives on the
     * Handler's own thread.
     */
    public void startFindCommand(Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The target is the LAN broadcast address unless the frame.discovery.host setting
                // names another.
                String strHost = System.getProperty("frame.discovery.host", "255.255.255.255");
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setBroadcast(true);
                    byte[] probe = FIND_COMMAND.getBytes(StandardCharsets.US_ASCII);
                    socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(strHost), PORT));

                    long endTime = System.currentTimeMillis() + LISTEN_TIME;
                    byte[] buffer = new byte[512];
                    while (true) {
                        long waitTime = endTime - System.currentTimeMillis();
                        // This check matters because setSoTimeout(0) means wait forever. With 3 ms
                        // left the receive waits 3 ms; with 0 ms left the loop ends instead of
                        // blocking.
                        if (waitTime <= 0) {
                            break;
                        }
                        socket.setSoTimeout((int) waitTime);
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        try {
                            socket.receive(packet);
                        } catch (SocketTimeoutException e) {
                            break;
                        }
                        // Only the received length is decoded, so bytes left in the reused buffer
                        // by an earlier, longer reply are ignored. Replies longer than 512 bytes
                        // are cut short.
                        String reply = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).trim();
                        // The limit keeps commas inside the last field: "a,b,c,d,e" gives info
                        // "d,e", while a reply with only three fields is skipped.
                        String[] fields = reply.split(",", 4);
                        if (fields.length < 4) {
                            continue;
                        }
                        UDPDevice device = new UDPDevice();
                        device.setStrName(fields[0]);
                        device.setStrIP(fields[1]);
                        device.setStrID(fields[2]);
                        device.setStrInfo(fields[3]);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DEVIEC_INFO", device);
                        // The Bundle travels as msg.obj, not through setData, so the receiver has
                        // to read obj.
                        Message.obtain(handler, -123654, bundle).sendToTarget();
                    }
                } catch (Exception e) {
                    // An unresolvable host or a socket error only logs and ends the search; the
                    // handler is sent nothing about it.
                    Log.e(TAG, "startFindCommand: " + e.getMessage());
                }
            }
        }).start();
    }
}
