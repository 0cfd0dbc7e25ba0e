/*
 * Builds a three-level test hierarchy (root signs intermediate, intermediate signs leaf) with
 * okhttp's HeldCertificate. It checks that the issuer lookup matches by signature, and that the
 * chain cleaner completes a chain up to a trusted root or rejects it.
 */
package certs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class CertsTest {

    /**
     * certificateAuthority(1) lets one CA sit below the root. The intermediate's 0 allows only end
     * certificates below it.
     */
    private final HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(1).commonName("root").build();
    private final HeldCertificate intermediate = new HeldCertificate.Builder().certificateAuthority(0).commonName("intermediate").signedBy(root).build();
    private final HeldCertificate leaf = new HeldCertificate.Builder().commonName("leaf").signedBy(intermediate).build();

    @Test
    public void issuerIsTheCertificateThatSignedIt() {
        IssuerCertificateFinder finder = new IssuerCertificateFinder(root.certificate(), intermediate.certificate());
        assertSame(intermediate.certificate(), finder.findIssuer(leaf.certificate()));
        assertSame(root.certificate(), finder.findIssuer(intermediate.certificate()));

        // This one has the same subject name as the intermediate but a different key, so a lookup
        // that matched by name alone would wrongly return it instead of null.
        HeldCertificate sameName = new HeldCertificate.Builder().certificateAuthority(0).commonName("intermediate").build();
        assertNull(new IssuerCertificateFinder(sameName.certificate()).findIssuer(leaf.certificate()));
    }

    @Test
    public void cleanerBuildsTheChainToATrustedRootOrRefusesIt() throws Exception {
        HandshakeCertificates trusted = new HandshakeCertificates.Builder().addTrustedCertificate(root.certificate()).build();
        // The trust manager trusts only the root, so the intermediate must come from the presented
        // chain.
        CertificateCleaner cleaner = CertificateCleaner.FACTORY.create(trusted.trustManager());
        // The presented chain lacks the root; the cleaned result adds it and orders the chain from
        // leaf to root.
        assertEquals(List.of(leaf.certificate(), intermediate.certificate(), root.certificate()),
                cleaner.cleanChain(List.of(leaf.certificate(), intermediate.certificate()), "localhost"));

        HeldCertificate stranger = new HeldCertificate.Builder().commonName("stranger").build();
        // A self-signed certificate outside the trusted set cannot be chained, so cleaning throws
        // instead of returning a partial chain.
        assertThrows(SSLPeerUnverifiedException.class, () -> cleaner.cleanChain(List.of(stranger.certificate()), "localhost"));
    }
}
