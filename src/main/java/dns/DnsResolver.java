package dns;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the addresses that host names were looked up to, so a request can go to the IP while it
 * keeps the name as its Host (and SNI); hosts whose lookup failed are skipped afterwards.
 */
public final class DnsResolver {

    /**
     * Concurrent maps, because lookups and requests may run on different threads.
     */
    private static final Map<String, DnsRecord> records = new ConcurrentHashMap<>();
    private static final Set<String> skipHosts = ConcurrentHashMap.newKeySet();

    private DnsResolver() {
    }

    /**
     * Returns the live set: callers see later additions, and their changes affect it too.
     */
    public static Set<String> getSkipHosts() {
        return skipHosts;
    }

    /** Looks the host up and keeps its record; null (and the host skipped) when it does not resolve. */
    public static DnsRecord lookup(String host) {
        try {
            List<String> ips = new ArrayList<>();
            // On success getAllByName returns at least one address. When nothing resolves it
            // throws instead.
            for (InetAddress address : InetAddress.getAllByName(host)) {
                ips.add(address.getHostAddress());
            }
            DnsRecord record = new DnsRecord(ips);
            // A later lookup replaces the record. A host once skipped stays skipped, even after it
            // resolves.
            records.put(host, record);
            return record;
        } catch (UnknownHostException e) {
            skipHosts.add(host);
            return null;
        }
    }

    /** The first address kept for the host, or null. */
    public static String resolve(String host) {
        // ConcurrentHashMap rejects null keys, hence the null check.
        DnsRecord record = host == null ? null : records.get(host);
        if (record == null || record.getIps().isEmpty()) {
            return null;
        }
        // Always the first address. The others are never tried.
        return record.getIps().get(0);
    }

    /** The URL with its host replaced by the kept address, or the URL as it is. */
    public static String resolve(URL url) throws MalformedURLException {
        String ip = resolve(url.getHost());
        if (ip == null) {
            return url.toString();
        }
        // getFile keeps the path and query but drops the #ref. Port -1 keeps the scheme's default
        // port.
        return new URL(url.getProtocol(), ip, url.getPort(), url.getFile()).toString();
    }
}
