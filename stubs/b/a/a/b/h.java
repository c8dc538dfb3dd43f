/*
 * Stand-in for the BLE library's scan rule (the library is not served; see b/a/a/a_2.java): the
 * names and the MAC address a scan looks for. A default rule has neither and matches any device.
 */
package b.a.a.b;

import com.clj.fastble.data.BleDevice;

public class h {
    private String[] names;
    private boolean fuzzy;
    private String mac;

    /** The names the rule looks for, or null. */
    public String[] a() {
        return names;
    }

    /** The MAC address the rule looks for, or null. */
    public String b() {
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
        String name = device.i();
        for (String n : names) {
            if (n != null && name != null && (fuzzy ? name.contains(n) : name.equals(n))) {
                return true;
            }
        }
        return false;
    }

    public static class a_2 {
        private final h rule = new h();

        public a_2 a(String mac) {
            rule.mac = mac;
            return this;
        }

        public a_2 a(boolean fuzzy, String... names) {
            rule.fuzzy = fuzzy;
            rule.names = names;
            return this;
        }

        public h a() {
            return rule;
        }
    }
}
