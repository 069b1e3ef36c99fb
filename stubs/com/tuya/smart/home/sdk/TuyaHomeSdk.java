/*
 * Stand-in for the cloud SDK's entry point, which reaches the cloud servers that sign users in and
 * command their devices: a plain in-memory cloud, built afresh by init(), with one user signed in
 * until logout, two more accounts to share devices with, and one home holding a Wi-Fi light whose
 * data points cover every type, a sig mesh light, and a gateway with a sub-device.
 */
package com.tuya.smart.home.sdk;

import android.app.Application;
import android.util.Log;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IUserApi;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeDeviceShare;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaMeshDevice;
import com.tuya.smart.sdk.api.ITuyaRequest;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class TuyaHomeSdk {
    private static final String TAG = "TuyaHomeSdk";
    private static boolean debugMode;
    private static Cloud cloud;

    /**
     * The application is ignored in this stub, while Tuya's SDK sets itself up from it.
     */
    public static void init(Application application) {
        cloud = new Cloud();
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static IUserApi getUserInstance() {
        return cloud;
    }

    public static ITuyaHomeDeviceShare getDeviceShareInstance() {
        return cloud;
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return cloud;
    }

    public static ITuyaRequest getRequestInstance() {
        return cloud;
    }

    public static ITuyaDevice newDeviceInstance(final String devId) {
        return new ITuyaDevice() {
            @Override
            public void publishDps(String dps, IResultCallback callback) {
                // In this stub the values go straight into the device's dps map, unchecked against
                // its schema, so a wrong type or an out-of-range number is stored as sent; Tuya's
                // SDK instead waits for the device to report them. Only JSON that cannot be parsed
                // fails, with DPS_INVALID.
                cloud.publish(d -> d.getDevId().equals(devId), dps, callback);
            }

            // A device reset to factory settings leaves the account, as a removed one does.
            @Override
            public void resetFactory(IResultCallback callback) {
                cloud.unbind(devId, callback);
            }

            @Override
            public void removeDevice(IResultCallback callback) {
                cloud.unbind(devId, callback);
            }
        };
    }

    public static ITuyaMeshDevice newSigMeshDeviceInstance(final String meshId) {
        return new ITuyaMeshDevice() {
            @Override
            public void publishDps(String nodeId, String category, String dps, IResultCallback callback) {
                cloud.publish(d -> meshId.equals(d.getMeshId()) && nodeId.equals(d.getNodeId()), dps, callback);
            }

            @Override
            public void multicastDps(String localId, String category, String dps, IResultCallback callback) {
                // localId is ignored in this stub: every node of this mesh whose category equals
                // the given one takes the values.
                cloud.publish(d -> meshId.equals(d.getMeshId()) && category.equals(d.getCategory()), dps, callback);
            }
        };
    }

    /**
     * In this stub every callback runs at once on the calling thread, before the method returns,
     * while Tuya's SDK answers later, after a round trip to its cloud.
     */
    private static class Cloud implements IUserApi, ITuyaHomeDataManager, ITuyaHomeDeviceShare, ITuyaRequest {
        final List<User> accounts = new ArrayList<>();
        User user;
        final HomeBean home = new HomeBean(1001, "我的家");
        final Map<String, DeviceBean> devices = new LinkedHashMap<>();
        final Map<String, Map<String, SchemaBean>> schemas = new HashMap<>();
        final Map<String, List<SharedUserInfoBean>> shares = new HashMap<>();

        Cloud() {
            accounts.add(new User(1, "13800138000", "我", "86"));
            accounts.add(new User(2, "13900139000", "小王", "86"));
            accounts.add(new User(3, "tom@example.com", "Tom", "1"));
            user = accounts.get(0);
            SchemaBean power = new SchemaBean("1", "开关", "obj", "bool", "{}");
            SchemaBean bright = new SchemaBean("2", "亮度", "obj", "value", "{\"min\":10,\"max\":1000,\"unit\":\"lux\"}");
            SchemaBean mode = new SchemaBean("3", "模式", "obj", "enum", "{\"range\":[\"white\",\"colour\",\"scene\"]}");
            SchemaBean fault = new SchemaBean("4", "故障告警", "obj", "bitmap", "{\"label\":[\"灯珠故障\",\"驱动故障\",\"过温\"]}");
            SchemaBean note = new SchemaBean("5", "备注", "obj", "string", "{}");
            SchemaBean raw = new SchemaBean("6", "透传数据", "raw", "raw", "{}");
            add(new DeviceBean("wifi_light", "客厅灯", true, dps("1", true, "2", 500, "3", "white", "4", 5, "5", "", "6", "0a0b"),
                    null, null, "dj", null), power, bright, mode, fault, note, raw);
            add(new DeviceBean("mesh_light", "卧室灯", true, dps("1", false, "2", 100, "3", "colour", "5", ""),
                    "mesh1", "0001", "dj", null), power, bright, mode, note);
            add(new DeviceBean("gateway", "网关", true, dps(), null, null, "wg", null));
            add(new DeviceBean("door_sensor", "门磁", true, dps("1", true), null, null, "mcs", "gateway"),
                    new SchemaBean("1", "告警开关", "obj", "bool", "{}"));
        }

        private static Map<String, Object> dps(Object... idValues) {
            Map<String, Object> dps = new HashMap<>();
            for (int i = 0; i < idValues.length; i += 2) {
                dps.put((String) idValues[i], idValues[i + 1]);
            }
            return dps;
        }

        private void add(DeviceBean device, SchemaBean... schema) {
            devices.put(device.getDevId(), device);
            Map<String, SchemaBean> map = new LinkedHashMap<>();
            for (SchemaBean bean : schema) {
                map.put(bean.getId(), bean);
            }
            schemas.put(device.getDevId(), map);
        }

        void publish(Predicate<DeviceBean> target, String dps, IResultCallback callback) {
            if (debugMode) Log.d(TAG, "publish " + dps);
            List<DeviceBean> targets = new ArrayList<>();
            for (DeviceBean device : devices.values()) {
                if (target.test(device)) targets.add(device);
            }
            if (targets.isEmpty()) {
                callback.onError("DEVICE_NOT_EXIST", "设备不存在");
                return;
            }
            try {
                JSONObject json = new JSONObject(dps);
                for (DeviceBean device : targets) {
                    for (Iterator<String> ids = json.keys(); ids.hasNext(); ) {
                        String id = ids.next();
                        device.getDps().put(id, json.get(id));
                    }
                }
            } catch (JSONException e) {
                callback.onError("DPS_INVALID", e.getMessage());
                return;
            }
            callback.onSuccess();
        }

        void unbind(String devId, IResultCallback callback) {
            if (devices.remove(devId) == null) {
                callback.onError("DEVICE_NOT_EXIST", "设备不存在");
                return;
            }
            devices.values().removeIf(d -> devId.equals(d.getParentId()));
            shares.remove(devId);
            callback.onSuccess();
        }

        @Override
        public boolean isLogin() {
            return user != null;
        }

        @Override
        public User getUser() {
            return user;
        }

        @Override
        public void logout(ILogoutCallback callback) {
            user = null;
            callback.onSuccess();
        }

        @Override
        public List<HomeBean> getHomeList() {
            return user == null ? Collections.emptyList() : Collections.singletonList(home);
        }

        @Override
        public HomeBean getHomeBean(long homeId) {
            return homeId == home.getHomeId() ? home : null;
        }

        @Override
        public List<DeviceBean> getHomeDeviceList(long homeId) {
            List<DeviceBean> list = new ArrayList<>();
            for (DeviceBean device : devices.values()) {
                if (homeId == home.getHomeId() && device.getParentId() == null) list.add(device);
            }
            return list;
        }

        @Override
        public List<DeviceBean> getSubDeviceBean(String gatewayId) {
            List<DeviceBean> list = new ArrayList<>();
            for (DeviceBean device : devices.values()) {
                if (gatewayId.equals(device.getParentId())) list.add(device);
            }
            return list;
        }

        @Override
        public DeviceBean getDeviceBean(String devId) {
            return devices.get(devId);
        }

        @Override
        public Map<String, SchemaBean> getSchema(String devId) {
            return schemas.get(devId);
        }

        @Override
        public void addShareWithHomeId(long homeId, String countryCode, String userAccount, List<String> devIds, ITuyaResultCallback<SharedUserInfoBean> callback) {
            User member = null;
            for (User account : accounts) {
                if (account.getPhoneCode().equals(countryCode) && account.getUsername().equals(userAccount)) member = account;
            }
            if (member == null) {
                callback.onError("USER_NOT_EXIST", "该账号不存在");
                return;
            }
            for (String devId : devIds) {
                if (homeId != home.getHomeId() || !devices.containsKey(devId)) {
                    callback.onError("DEVICE_NOT_EXIST", "设备不存在");
                    return;
                }
            }
            SharedUserInfoBean bean = new SharedUserInfoBean(member.getUid(), member.getNickName(), member.getUsername(), null);
            for (String devId : devIds) {
                List<SharedUserInfoBean> list = shares.computeIfAbsent(devId, id -> new ArrayList<>());
                list.removeIf(m -> m.getMemeberId() == bean.getMemeberId());
                list.add(bean);
            }
            callback.onSuccess(bean);
        }

        @Override
        public void queryDevShareUserList(String devId, ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
            callback.onSuccess(new ArrayList<>(shares.getOrDefault(devId, Collections.emptyList())));
        }

        @Override
        public void disableDevShare(String devId, long memberId, IResultCallback callback) {
            List<SharedUserInfoBean> list = shares.get(devId);
            if (list == null || !list.removeIf(m -> m.getMemeberId() == memberId)) {
                callback.onError("SHARE_NOT_EXIST", "该用户没有此设备的权限");
                return;
            }
            callback.onSuccess();
        }

        @Override
        public <T> void requestWithApiName(String apiName, String version, Map<String, Object> postData, Class<T> clazz, ITuyaDataCallback<T> callback) {
            if (debugMode) Log.d(TAG, "request " + apiName + " " + version);
            if (user == null) {
                callback.onError("USER_SESSION_LOSS", "请重新登录");
                return;
            }
            // No API is reached here: the answer is a JSON string echoing apiName, version and
            // postData, so clazz.cast throws ClassCastException unless clazz is String or a
            // supertype of it, whereas Tuya's SDK parses the server's reply into clazz.
            try {
                JSONObject answer = new JSONObject()
                        .put("apiName", apiName)
                        .put("version", version)
                        .put("params", new JSONObject(postData));
                callback.onSuccess(clazz.cast(answer.toString()));
            } catch (JSONException e) {
                callback.onError("PARAMS_INVALID", e.getMessage());
            }
        }
    }
}
