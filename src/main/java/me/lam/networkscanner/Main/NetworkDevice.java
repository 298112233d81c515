/*
 * Plain mutable record for one host found in a scan. HostScanFunction fills it field by field from
 * the NetworkConfig and ARP lookups, and the presenter and view read it. cidr, speed, hostName and
 * netmaskIp have setters only and surface through toString.
 */
package me.lam.networkscanner.Main;

public final class NetworkDevice {

    private int cidr;
    private int speed;
    /**
     * For the network-address entry this is the SSID; for the two directly reported entries it is
     * the name DeviceNameStore returns for the MAC. HostScanFunction sets it to null for other
     * hosts.
     */
    private String  hostName;
    private String  intf;
    private String  ip;
    private String  ssid;
    private String  bssid;
    /**
     * The all-zero MAC means unresolved; NetworkScanPresenter drops devices with that MAC or an
     * empty one.
     */
    private String  macAddress;
    private String  netmaskIp;
    private String  gatewayIp;
    /**
     * Equals ip only for the subnet's network-address entry, which the presenter uses to remember
     * the BSSID.
     */
    private String  networkIp;
    /**
     * Looked up from the MAC by HostScanFunction once a MAC is known.
     */
    private String  nicVendor;

    public void setCidr(int cidr) {
        this.cidr = cidr;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIntf() {
        return intf;
    }

    public void setIntf(String intf) {
        this.intf = intf;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }


    public String getGatewayIp() {
        return gatewayIp;
    }

    public String getNetworkIp() {
        return networkIp;
    }

    public void setNetmaskIp(String netmaskIp) {
        this.netmaskIp = netmaskIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public void setNetworkIp(String networkIp) {
        this.networkIp = networkIp;
    }

    public String getNicVendor() {
        return nicVendor;
    }

    public void setNicVendor(String nicVendor) {
        this.nicVendor = nicVendor;
    }

    @Override
    public String toString() {
        return "NetworkDevice{" +
                "cidr=" + cidr +
                ", speed=" + speed +
                ", hostName='" + hostName + '\'' +
                ", intf='" + intf + '\'' +
                ", ip='" + ip + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", netmaskIp='" + netmaskIp + '\'' +
                ", gatewayIp='" + gatewayIp + '\'' +
                ", networkIp='" + networkIp + '\'' +
                ", nicVendor='" + nicVendor + '\'' +
                '}';
    }
}
