/*
 * Stand-in for the BLE library's scan rule (the library is not served; see BleManager.java): the
 * names and the MAC address a scan looks for. A default rule has neither and matches any device.
 */
package com.clj.fastble.scan;

import com.clj.fastble.data.BleDevice;

public class BleScanRuleConfig {
    private String[] names;
    private boolean fuzzy;
    private String mac;

    /** The names the rule looks for, or null. */
    public String[] getDeviceNames() {
        return names;
    }

    /** The MAC address the rule looks for, or null. */
    public String getDeviceMac() {
        return mac;
    }

    /** Names match as given, or, when fuzzy, when the device's name contains one. */
    public boolean matches(BleDevice device) {
        if (mac != null && !mac.equals(device.getMac())) {
            return false;
        }
        if (names == null || names.length == 0) {
            return true;
        }
        String name = device.getName();
        for (String n : names) {
            if (n != null && name != null && (fuzzy ? name.contains(n) : name.equals(n))) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final BleScanRuleConfig rule = new BleScanRuleConfig();

        public Builder setDeviceMac(String mac) {
            rule.mac = mac;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            rule.fuzzy = fuzzy;
            rule.names = names;
            return this;
        }

        public BleScanRuleConfig build() {
            return rule;
        }
    }
}
