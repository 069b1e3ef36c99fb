package com.tuya.appsdk.sample.device.mgt.control.dpItem.mesh;

import android.content.Context;
import android.util.AttributeSet;

import com.tuya.appsdk.sample.device.mgt.control.dpItem.normal.DpBooleanItem;
import com.tuya.smart.android.device.bean.SchemaBean;

/**
 * A bool data point of a sig mesh node (or of a mesh group when isGroup), sent through the mesh.
 */
public class MeshDpBooleanItem extends DpBooleanItem {
    private final MeshDpPublisher publisher;

    public MeshDpBooleanItem(Context context, AttributeSet attrs, int defStyle, SchemaBean schemaBean, Boolean value,
                     String meshId, boolean isGroup, String nodeId, String category) {
        super(context, attrs, defStyle, schemaBean, value, null);
        this.publisher = new MeshDpPublisher(context, meshId, isGroup, nodeId, category);
    }

    @Override
    protected void publish(String dps) {
        publisher.publish(dps);
    }
}
