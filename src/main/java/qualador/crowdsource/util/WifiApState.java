package qualador.crowdsource.util;

/**
 * Hotspot states in the order of WifiManager's WIFI_AP_STATE_* codes (10..14), so the code minus
 * 10 is the ordinal.
 */
public enum WifiApState {
    /**
     * getWifiApState indexes this enum by ordinal, so the order must not change.
     */
    WIFI_AP_STATE_DISABLING,
    WIFI_AP_STATE_DISABLED,
    WIFI_AP_STATE_ENABLING,
    WIFI_AP_STATE_ENABLED,
    /**
     * Also returned when the state cannot be read.
     */
    WIFI_AP_STATE_FAILED
}
