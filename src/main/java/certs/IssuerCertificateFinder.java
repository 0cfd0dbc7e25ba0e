package certs;

import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * An [IssuerLookup] that finds issuer certificates among the given CA certificates.
 */
public final class IssuerCertificateFinder implements IssuerLookup {

    /**
     * Keys are subject names. Insertion-ordered collections keep input order, and equal
     * certificates under one subject collapse into one entry.
     */
    private final Map<X500Principal, Set<X509Certificate>> issuersByPrincipal;

    public IssuerCertificateFinder(X509Certificate... caCerts) {
        Map map = (Map) (new LinkedHashMap());
        int k = 0;
        int j = caCerts.length;

        while(k < j) {
            X509Certificate caCert = caCerts[k];
            X500Principal key = caCert.getSubjectX500Principal();
            Object cerificates = map.get(key);
            if (cerificates == null) {
                cerificates = (Set) (new LinkedHashSet());
                map.put(key, cerificates);
            }

            ((Set) cerificates).add(caCert);
            ++k;
        }

        this.issuersByPrincipal = (Map) map;
    }

    /** Finds the issuer of [cert] in the collection. */
    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        // Candidates are matched by name, then confirmed by signature. The first one in input
        // order that verifies wins. Returns null when no subject matches or none verifies.
        X500Principal issuerDn = cert.getIssuerX500Principal();
        Iterable issuers = (Iterable) this.issuersByPrincipal.get(issuerDn);
        Object found = null;
        if (issuers != null) {
            Iterator iterator = issuers.iterator();

            while(iterator.hasNext()) {
                Object element = iterator.next();
                X509Certificate it = (X509Certificate)element;

                boolean verified;
                try {
                    cert.verify(it.getPublicKey());
                    verified = true;
                } catch (Exception e) {
                    // Any verify failure, not only a bad signature, counts as "not the issuer".
                    verified = false;
                }

                if (verified) {
                    found = element;
                    break;
                }
            }
        }

        return (X509Certificate)found;
    }

    @Override
    public boolean equals(Object other) {
        // Two finders are equal when their subject-to-certificates maps are equal.
        return ((Object)this == other) || other instanceof certs.IssuerCertificateFinder && Intrinsics.areEqual(((certs.IssuerCertificateFinder)other).issuersByPrincipal, this.issuersByPrincipal);
    }

    @Override
    public int hashCode() {
        return this.issuersByPrincipal.hashCode();
    }
}
