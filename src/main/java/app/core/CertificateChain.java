/*
 * Groups CA certificates by subject name and finds, for a given certificate, the CA whose public
 * key verifies its signature. The constructor builds this grouping once. findIssuer looks up the
 * group named by the certificate's issuer and tries each key in insertion order. Equality and hash
 * code depend only on the grouping.
 */
package app.core;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CertificateChain implements IssuerFinder {
    /**
     * Despite the field name, the keys are the CA certificates' subject principals; each set keeps
     * certificates in the order they were passed in, and equal certificates collapse into one
     * entry.
     */
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> certificatesByIssuer;

    public CertificateChain(X509Certificate... caCerts) {
        // A null array is rejected, and so is any certificate whose subject is null; an empty
        // array leaves the map empty, so findIssuer then always returns null.
        NullSafety.checkParameter(caCerts, "caCerts");
        LinkedHashMap<X500Principal, Set<X509Certificate>> bySubject = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            NullSafety.checkExpression(subjectX500Principal, "caCert.subjectX500Principal");
            Set<X509Certificate> certificates = bySubject.get(subjectX500Principal);
            if (certificates == null) {
                certificates = new LinkedHashSet();
                bySubject.put(subjectX500Principal, certificates);
            }
            certificates.add(caCert);
        }
        this.certificatesByIssuer = bySubject;
    }

    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        X509Certificate match;
        NullSafety.checkParameter(cert, "cert");
        // A certificate is found under its issuer name, which matches a CA's subject key in the
        // map; no entry means no candidate and null is returned at once.
        Set<X509Certificate> issuers = this.certificatesByIssuer.get(cert.getIssuerX500Principal());
        if (issuers == null) {
            return null;
        }
        // Several CAs may share one subject, e.g. an old and a renewed key; the first whose public
        // key verifies cert wins, any exception from verify moves on to the next candidate, and
        // running out yields null.
        Iterator<X509Certificate> candidates = issuers.iterator();
        while (true) {
            if (!candidates.hasNext()) {
                match = null;
                break;
            }
            match = candidates.next();
            try {
                cert.verify(match.getPublicKey());
                break;
            } catch (Exception ignored) {
            }
        }
        return match;
    }

    public boolean equals(Object other) {
        // Map equality ignores entry order, so two chains built from the same certificates in
        // different orders are equal.
        return other == this || ((other instanceof CertificateChain) && NullSafety.equal(((CertificateChain) other).certificatesByIssuer, this.certificatesByIssuer));
    }

    public int hashCode() {
        return this.certificatesByIssuer.hashCode();
    }
}
