// Stand-in for the cloud SDK's data-point schema bean (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.android.device.bean;

public class SchemaBean {
    /** "obj" or "raw", see DataTypeEnum. */
    public String type;
    private final String id;
    private final String name;
    private final String schemaType;
    /** JSON: {"min","max","unit"} for value, {"range":[...]} for enum, {"label":[...]} for bitmap. */
    private final String property;

    public SchemaBean(String id, String name, String type, String schemaType, String property) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.schemaType = schemaType;
        this.property = property;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSchemaType() {
        return schemaType;
    }

    public String getProperty() {
        return property;
    }
}
