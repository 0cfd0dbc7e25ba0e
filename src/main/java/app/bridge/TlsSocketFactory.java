package app.bridge;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps another SSLSocketFactory and limits every socket it creates to the protocols in
 * tlsProtocols; everything else is delegated.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * setEnabledProtocols replaces the socket's list, so any version not named here is switched
     * off even if the delegate allows it.
     */
    private static final String[] tlsProtocols = {"TLSv1.2"};

    final SSLSocketFactory delegate;

    /**
     * Create a TLS socket factory with the given delegate factory
     * @param delegate delegate factory
     */
    public TlsSocketFactory(final SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Enable TLS protocols on this socket
     * @param socket socket to modify
     * @return Modified sockets with TLS protocols enabled
     */
    private Socket enableTls(final Socket socket) {
        // Non-SSL sockets are returned unchanged. setEnabledProtocols throws
        // IllegalArgumentException if the socket does not support a listed protocol.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(tlsProtocols);
        }

        return socket;
    }

    /**
     * Create a socket
     * @param host domain to connect to
     * @param port port to connect to
     * @return TLS enabled socket
     * @throws IOException if the socket cannot be created
     */
    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        // Every createSocket overload must go through enableTls; one that skipped it would hand
        // out sockets with the delegate's default protocols.
        return enableTls(this.delegate.createSocket(host, port));
    }

    /**
     * Create a socket
     * @param host domain to connect to
     * @param port port to connect to
     * @param localHost client host
     * @param localPort client port
     * @return TLS enabled socket
     * @throws IOException if the socket cannot be created
     */
    @Override
    public Socket createSocket(final String host, final int port,
                               final InetAddress localHost, final int localPort) throws IOException {
        return enableTls(this.delegate.createSocket(host, port, localHost, localPort));
    }

    /**
     * Create a socket
     * @param host address to connect to
     * @param port port to connect to
     * @return TLS enabled socket
     * @throws IOException if the socket cannot be created
     */
    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return enableTls(this.delegate.createSocket(host, port));
    }

    /**
     * Create a socket
     * @param address address to connect to
     * @param port port to connect to
     * @param localAddress client host
     * @param localPort client port
     * @return TLS enabled socket
     * @throws IOException if the socket cannot be created
     */
    @Override
    public Socket createSocket(final InetAddress address, final int port,
                               final InetAddress localAddress, final int localPort) throws IOException {
        return enableTls(this.delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Create a socket
     * @param s existing socket to layer over
     * @param host domain to connect to
     * @param port port to connect to
     * @param autoClose auto-close
     * @return TLS enabled socket
     * @throws IOException if the socket cannot be created
     */
    @Override
    public Socket createSocket(final Socket s, final String host,
                               final int port, final boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // returned socket also closes s.
        return enableTls(this.delegate.createSocket(s, host, port, autoClose));
    }

    /**
     * Get a list of default cipher suites
     * @return String array of default cipher suites
     */
    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are passed through unchanged; only the protocol list is restricted.
        return this.delegate.getDefaultCipherSuites();
    }

    /**
     * Get a list of supported cipher suites
     * @return String array of supported cipher suites
     */
    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }
}
