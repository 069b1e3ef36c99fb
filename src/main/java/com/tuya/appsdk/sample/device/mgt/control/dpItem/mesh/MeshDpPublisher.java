/*
 * Sends data point JSON for one sig mesh, either to a single node or as a multicast to a group.
 * The choice follows isGroup, which is fixed at construction. Each send reports its result through
 * a new DpPublishCallback.
 */
package com.tuya.appsdk.sample.device.mgt.control.dpItem.mesh;

import android.content.Context;

import com.tuya.appsdk.sample.device.mgt.control.dpItem.DpPublishCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaMeshDevice;

/**
 * Sends a mesh item's data points to its sig mesh node, or to the mesh group when isGroup.
 */
class MeshDpPublisher {
    private final Context context;
    private final ITuyaMeshDevice meshDevice;
    private final boolean isGroup;
    private final String nodeId;
    private final String category;

    MeshDpPublisher(Context context, String meshId, boolean isGroup, String nodeId, String category) {
        this.context = context;
        // The mesh instance is obtained once per publisher, so each mesh item holds its own.
        this.meshDevice = TuyaHomeSdk.newSigMeshDeviceInstance(meshId);
        this.isGroup = isGroup;
        this.nodeId = nodeId;
        this.category = category;
    }

    void publish(String dps) {
        if (isGroup) {
            // For a group, nodeId is passed as the multicast target. category goes along in both
            // branches.
            meshDevice.multicastDps(nodeId, category, dps, new DpPublishCallback(context, dps));
        } else {
            meshDevice.publishDps(nodeId, category, dps, new DpPublishCallback(context, dps));
        }
    }
}
