package etc.obu.data;

/**
 * Stand-in for the Genvict OBU library's link states.
 */
public enum ConnectStatus {
    DISCONNECTED, CONNECTING, CONNECTED, SERVICES_DISCOVERED
}
