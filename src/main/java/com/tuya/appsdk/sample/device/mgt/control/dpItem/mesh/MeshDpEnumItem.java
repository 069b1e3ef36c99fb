package com.tuya.appsdk.sample.device.mgt.control.dpItem.mesh;

import android.content.Context;
import android.util.AttributeSet;

import com.tuya.appsdk.sample.device.mgt.control.dpItem.normal.DpEnumItem;
import com.tuya.smart.android.device.bean.SchemaBean;

/**
 * A enum data point of a sig mesh node (or of a mesh group when isGroup), sent through the mesh.
 */
public class MeshDpEnumItem extends DpEnumItem {
    private final MeshDpPublisher publisher;

    public MeshDpEnumItem(Context context, AttributeSet attrs, int defStyle, SchemaBean schemaBean, String value,
                     String meshId, boolean isGroup, String nodeId, String category) {
        super(context, attrs, defStyle, schemaBean, value, null);
        this.publisher = new MeshDpPublisher(context, meshId, isGroup, nodeId, category);
    }

    @Override
    protected void publish(String dps) {
        publisher.publish(dps);
    }
}
