package certs;

import java.security.cert.X509Certificate;

/**
 * Finds the certificate that issued a given certificate.
 */
public interface IssuerLookup {

    /**
     * IssuerCertificateFinder returns null when only a same-named certificate with another key is
     * known.
     */
    X509Certificate findIssuer(X509Certificate cert);
}
