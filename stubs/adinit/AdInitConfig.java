// Stand-in for the maker's ad SDK (not the SDK): its start-up settings.
package adinit;

public class AdInitConfig {
    private final int channel;
    private final long installTime;
    private final boolean testServer;

    public AdInitConfig(int channel, long installTime, boolean testServer) {
        this.channel = channel;
        this.installTime = installTime;
        this.testServer = testServer;
    }

    public int getChannel() {
        return channel;
    }

    public long getInstallTime() {
        return installTime;
    }

    public boolean isTestServer() {
        return testServer;
    }
}
