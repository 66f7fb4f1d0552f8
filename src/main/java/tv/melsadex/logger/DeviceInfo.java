package tv.melsadex.logger;

/**
 * The device and app values SumoLogger adds to each remote log entry. Empty text fields are left out
 * of the entry; osv is always sent.
 */
public class DeviceInfo {
    public String pid;
    public String mf;
    public String mft;
    public String app;
    public int osv;
    public String dm;
    public String adp;
    public String sdk;
    public String appv;
}
