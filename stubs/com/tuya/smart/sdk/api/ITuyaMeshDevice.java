// Stand-in for the cloud SDK's handle on a sig mesh (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.sdk.api;

public interface ITuyaMeshDevice {
    /** Sends dps (a JSON object of data-point id to new value) to the mesh node nodeId. */
    void publishDps(String nodeId, String category, String dps, IResultCallback callback);

    /** Sends dps to the mesh group localId, which every node of that category in the mesh joins. */
    void multicastDps(String localId, String category, String dps, IResultCallback callback);
}
