package app.core;

import java.security.cert.X509Certificate;

/** Finds the CA certificate that signed a certificate. */
public interface IssuerFinder {
    X509Certificate findIssuer(X509Certificate cert);
}
