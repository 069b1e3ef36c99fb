// Stand-in for the cloud SDK's device bean (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.sdk.bean;

import java.util.Map;

public class DeviceBean {
    public String name;
    private final String devId;
    private final boolean isOnline;
    private final Map<String, Object> dps;
    private final String meshId;
    private final String nodeId;
    private final String category;
    private final String parentId;

    /** meshId and nodeId are null for a device that is not in a sig mesh; parentId names the gateway of a sub-device. */
    public DeviceBean(String devId, String name, boolean isOnline, Map<String, Object> dps,
                      String meshId, String nodeId, String category, String parentId) {
        this.devId = devId;
        this.name = name;
        this.isOnline = isOnline;
        this.dps = dps;
        this.meshId = meshId;
        this.nodeId = nodeId;
        this.category = category;
        this.parentId = parentId;
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public boolean isSigMesh() {
        return meshId != null;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getCategory() {
        return category;
    }

    public String getParentId() {
        return parentId;
    }
}
