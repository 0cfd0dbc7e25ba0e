/*
 * Wraps the OkHttp platform's CertificateChainCleaner behind the abstract cleanChain method.
 * FACTORY.create asks the current Platform for a cleaner bound to the given trust manager and
 * returns an anonymous subclass that forwards every call to it.
 */
package certs;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;
import okhttp3.internal.tls.CertificateChainCleaner;

/**
 * Cleans a certificate chain; instances come from the platform through FACTORY.
 */
public abstract class CertificateCleaner {

    abstract public List<Certificate> cleanChain(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException;

    public static final class Factory {
        /**
         * The marker argument is ignored and only forwards to the private constructor; FACTORY
         * passes null for it.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final CertificateCleaner create(X509TrustManager trustManager) {
            final CertificateChainCleaner cleaner = Platform.Companion.get().buildCertificateChainCleaner(trustManager);
            return new CertificateCleaner() {
                @Override
                public List<Certificate> cleanChain(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
                    // The wildcard list is cast to List<Certificate> to match clean's signature;
                    // an SSLPeerUnverifiedException thrown by clean propagates to the caller.
                    return cleaner.clean((List<Certificate>) chain, hostname);
                }
            };
        }
    }

    public static final CertificateCleaner.Factory FACTORY = new CertificateCleaner.Factory(null);
}
