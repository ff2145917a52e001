/*
 * An SSLSocketFactory for an HttpsURLConnection whose URL names an IP address. When a TLS socket
 * is layered over the already connected plain socket, it reads the connection's "host" request
 * property and uses that name both as the handshake's peer host and as its only SNI server name.
 * Cipher suite queries and every socket built from scratch go straight to the platform's default
 * factory.
 */
package dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens TLS sockets for a connection made to an IP address, naming the original host (the
 * connection's "host" property) in the handshake (SNI).
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private final HttpsURLConnection connection;
    /**
     * Captured when the object is built, so a default factory installed later is not used by this
     * instance.
     */
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    public TlsSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This is read on every layered socket, so a host property set after construction still
        // counts. It is null when none was set; then the URL's host is passed on and SNI is left
        // to the default parameters.
        String peerHost = connection.getRequestProperty("host");
        SSLSocket ssl = (SSLSocket) delegate.createSocket(socket, peerHost == null ? host : peerHost, port, autoClose);
        if (peerHost != null) {
            SSLParameters parameters = ssl.getSSLParameters();
            // The singleton list replaces any server names the default parameters held.
            // SNIHostName throws IllegalArgumentException for a value that is not a legal host
            // name.
            parameters.setServerNames(Collections.singletonList(new SNIHostName(peerHost)));
            ssl.setSSLParameters(parameters);
        }
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
