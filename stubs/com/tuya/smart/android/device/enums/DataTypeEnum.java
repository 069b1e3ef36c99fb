// Stand-in for the cloud SDK's data-point kinds (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.android.device.enums;

public enum DataTypeEnum {
    OBJ("obj"),
    RAW("raw");

    private final String type;

    DataTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
