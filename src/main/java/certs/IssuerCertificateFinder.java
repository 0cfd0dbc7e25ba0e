/*
 * Indexes CA certificates by subject name and finds a certificate's issuer among them. The issuer
 * must match by name and must also verify the certificate's signature. The constructor groups the
 * given certificates into a LinkedHashMap of LinkedHashSets keyed by subject, keeping input order
 * and dropping set-equal duplicates. findIssuer looks up the certificate's issuer name and tries
 * each candidate with that subject in order. equals and hashCode depend only on that map.
 */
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

    private final Map<X500Principal, Set<X509Certificate>> issuersByPrincipal;

    public IssuerCertificateFinder(X509Certificate... caCerts) {
        Map<X500Principal, Set<X509Certificate>> map = new LinkedHashMap<>();
        int k = 0;
        int j = caCerts.length;

        while(k < j) {
            X509Certificate caCert = caCerts[k];
            X500Principal key = caCert.getSubjectX500Principal();
            // CAs sharing a subject share one set, e.g. two certificates both with subject CN=Root
            // give one key mapped to a two-element set.
            Set<X509Certificate> certificates = map.get(key);
            if (certificates == null) {
                certificates = new LinkedHashSet<>();
                map.put(key, certificates);
            }

            certificates.add(caCert);
            ++k;
        }

        this.issuersByPrincipal = map;
    }

    /** Finds the issuer of [cert] in the collection. */
    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        X500Principal issuerDn = cert.getIssuerX500Principal();
        Iterable<X509Certificate> issuers = this.issuersByPrincipal.get(issuerDn);
        X509Certificate found = null;
        if (issuers != null) {
            Iterator<X509Certificate> iterator = issuers.iterator();

            while(iterator.hasNext()) {
                X509Certificate candidate = iterator.next();

                boolean verified;
                try {
                    // verify throws if the candidate's key did not sign cert; any exception marks
                    // the candidate as not verified, so the next one is tried and null is returned
                    // if none verifies.
                    cert.verify(candidate.getPublicKey());
                    verified = true;
                } catch (Exception e) {
                    verified = false;
                }

                if (verified) {
                    found = candidate;
                    break;
                }
            }
        }

        return found;
    }

    @Override
    public boolean equals(Object other) {
        // Map equality ignores insertion order, so two finders built from the same certificates in
        // a different order are equal.
        return (this == other) || other instanceof IssuerCertificateFinder && Intrinsics.areEqual(((IssuerCertificateFinder) other).issuersByPrincipal, this.issuersByPrincipal);
    }

    @Override
    public int hashCode() {
        return this.issuersByPrincipal.hashCode();
    }
}
