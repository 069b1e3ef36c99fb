/* Stand-in for the BLE client library (com.inuker.bluetooth.library) and, at the far end of the
 * link, a photo frame waiting to be put on Wi-Fi. Any address connects; the frame offers service
 * 0000ff00-... with characteristic ff01 (notify) and ff02 (write). A WiFi_Config JSON written to
 * ff02 is answered on ff01 with {"cmd":"WiFi_Config","reply":"OK"} when it names an ssid, with
 * reply "FAIL" otherwise. Every answer arrives later on the main thread, as from a radio. */
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetoothClient {
    private static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final int DEFAULT_MTU = 23;

    private final Handler handler;
    private final Set<String> connected = new HashSet<>();
    private final Map<String, Set<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();

    public BluetoothClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        Set<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners == null) {
            listeners = new LinkedHashSet<>();
            statusListeners.put(mac, listeners);
        }
        listeners.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        Set<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * In this stub options goes unused, whereas the library applies its retry counts and timeouts
     * to the connect.
     */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected.add(mac);
                tellStatus(mac, Constants.STATUS_CONNECTED);
                BleGattService service = new BleGattService(SERVICE,
                        Arrays.asList(new BleGattCharacter(NOTIFY), new BleGattCharacter(WRITE)));
                response.onResponse(Code.REQUEST_SUCCESS, new BleGattProfile(Collections.singletonList(service)));
            }
        });
    }

    public int getConnectStatus(String mac) {
        return connected.contains(mac) ? Constants.STATUS_DEVICE_CONNECTED : Constants.STATUS_DEVICE_DISCONNECTED;
    }

    public void disconnect(final String mac) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyResponses.remove(mac);
                if (connected.remove(mac)) {
                    tellStatus(mac, Constants.STATUS_DISCONNECTED);
                }
            }
        });
    }

    /**
     * This stub hands back whatever MTU was asked for, with no upper bound, while the library
     * reports the MTU the device actually agreed to.
     */
    public void requestMtu(final String mac, final int mtu, final BleMtuResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected.contains(mac)) {
                    response.onResponse(Code.REQUEST_SUCCESS, mtu);
                } else {
                    response.onResponse(Code.REQUEST_FAILED, DEFAULT_MTU);
                }
            }
        });
    }

    public void notify(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected.contains(mac) && SERVICE.equals(service) && NOTIFY.equals(character)) {
                    notifyResponses.put(mac, response);
                    response.onResponse(Code.REQUEST_SUCCESS);
                } else {
                    response.onResponse(Code.REQUEST_FAILED);
                }
            }
        });
    }

    public void writeNoRsp(final String mac, final UUID service, final UUID character, final byte[] value, final BleWriteResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected.contains(mac) || !SERVICE.equals(service) || !WRITE.equals(character)) {
                    response.onResponse(Code.REQUEST_FAILED);
                    return;
                }
                response.onResponse(Code.REQUEST_SUCCESS);
                BleNotifyResponse notifyResponse = notifyResponses.get(mac);
                if (notifyResponse != null) {
                    byte[] reply = wifiConfigReply(new String(value, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    notifyResponse.onNotify(SERVICE, NOTIFY, reply);
                }
            }
        });
    }

    private void tellStatus(String mac, int status) {
        Set<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            for (BleConnectStatusListener listener : new ArrayList<>(listeners)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    // The frame's answer to what was written: OK for a WiFi_Config command that names an ssid.
    private static String wifiConfigReply(String written) {
        String cmd = "";
        boolean ok = false;
        try {
            JSONObject command = new JSONObject(written);
            cmd = command.optString("cmd");
            JSONObject params = command.optJSONObject("params");
            ok = cmd.equals("WiFi_Config") && params != null && !params.optString("ssid").isEmpty();
        } catch (JSONException e) {
            // not JSON: answered as a failure
        }
        try {
            return new JSONObject().put("cmd", cmd).put("reply", ok ? "OK" : "FAIL").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
