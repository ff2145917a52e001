package dns;

import java.util.List;

/** The addresses one host name resolved to. */
public class DnsRecord {

    /**
     * Kept as given, not copied. Order follows the lookup, and DnsResolver uses the first entry.
     */
    private final List<String> ips;

    public DnsRecord(List<String> ips) {
        this.ips = ips;
    }

    public List<String> getIps() {
        return ips;
    }
}
