package com.u8.sdk;

import java.util.Properties;

/** Stand-in for the U8 framework's SDK parameters, read from assets/u8_sdk.properties. */
public class SDKParams {
    private final Properties props;

    public SDKParams(Properties props) {
        this.props = props;
    }

    /** Null when the key is missing. */
    public String getString(String key) {
        return props.getProperty(key);
    }

    /** False when the key is missing. */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(props.getProperty(key));
    }
}
