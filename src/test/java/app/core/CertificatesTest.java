/*
 * Checks CertificateChain issuer lookup and its value equality, and checks that AppUtils.pinSha256
 * agrees with OkHttp's CertificatePinner.pin. The four certificates are parsed once, when the
 * class is loaded, by cert(). The issuer test relies on one certificate that shares the root's
 * subject name but has a different key.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import okhttp3.CertificatePinner;

import org.junit.Test;

/** EC certificates made once with openssl: a root CA, a leaf it signed, a CA with the root's name but another key, and an unrelated self-signed one. */
public class CertificatesTest {
    static final X509Certificate ROOT = cert("MIIBfjCCASWgAwIBAgIULvZosAdYikEPvbx7A9Z6BuCufxswCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJVGVzdCBSb290MCAXDTI2MTIxNjE1MDA0MVoYDzIxMjYxMTIyMTUwMDQxWjAUMRIwEAYDVQQDDAlUZXN0IFJvb3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAS952MGIcCb1dDYpckfJr7QpU7uP+iOpCh/t2tSJrbiAjqIOWgUagHgO1NSRwmciUPSnbnGGgW7B0NA9A6G5CRzo1MwUTAdBgNVHQ4EFgQU+KvaKqbs0fcMWK5fK/4D1PqFyzAwHwYDVR0jBBgwFoAU+KvaKqbs0fcMWK5fK/4D1PqFyzAwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiAIz0aEsH5hzv/bAQUJUmq3oZ7shmz8bRUa7SbNUDh3wAIgP4SWL8F++dczLZrsDq4+PStecO7wftckWy8lPciijoc=");
    static final X509Certificate FAKE_ROOT = cert("MIIBgDCCASWgAwIBAgIUCbrLWR27MWlg3NUwLyLK5h7OYOwwCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJVGVzdCBSb290MCAXDTI2MTIxNjE1MDA0MVoYDzIxMjYxMTIyMTUwMDQxWjAUMRIwEAYDVQQDDAlUZXN0IFJvb3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAASvpWhHr0bAzeQ2Iewco3DqE2kZVgBDCYFY/aj4cXaIXVAUAY3GB91YOvm+ihdc5xwS3QCLuj2WeKCTQXjIBuyRo1MwUTAdBgNVHQ4EFgQUCXFutZwXwuyhWf/jMqwZ1GsZDb4wHwYDVR0jBBgwFoAUCXFutZwXwuyhWf/jMqwZ1GsZDb4wDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEAu+mbyAMDkRt7XcKZZR696dE30O+8QcU5zs1qWvpIxXMCIQCNRwjx7CTZZxxZBFDr7KJa3XEUvLni7mNLra8+4TjHGg==");
    static final X509Certificate LEAF = cert("MIIBHzCBxgIUCt6QZU3t5YrI+aqWyt+dyCC7//EwCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJVGVzdCBSb290MCAXDTI2MTIxNjE1MDA0MVoYDzIxMjYxMTIyMTUwMDQxWjAPMQ0wCwYDVQQDDARsZWFmMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEaqs4BsZeq/1+WX1Ug7qzufJtdiXSCpVQBlc/hjM/HhQtN3ozT9bY5M7gEpPlnoGJ5cJlR5HRHuuutvGmHH5YCDAKBggqhkjOPQQDAgNIADBFAiEAmrZrnwIVoQ2NFh36YsXJIuWlRtSqsOozi9Cdhm5q9UACIB/yl20cruTAraOQGi1rCf4oA7TI2nFVulZB+HC9px6d");
    static final X509Certificate OTHER = cert("MIIBdzCCAR2gAwIBAgIUbCY+3m0W5NgLr8PW6CMNu/iJ/SswCgYIKoZIzj0EAwIwEDEOMAwGA1UEAwwFT3RoZXIwIBcNMjYxMjE2MTUwMDQxWhgPMjEyNjExMjIxNTAwNDFaMBAxDjAMBgNVBAMMBU90aGVyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEHH8bL+7oeeDXd5Emt0CKfby1nzFRE859O2tQl4dIx11EBNtnuANry2ouIeyf7Wd6C0oR6hXT8LI5UJgiP1UCWKNTMFEwHQYDVR0OBBYEFLZ6EzVthyLi55lKrwOT3yWOuyb6MB8GA1UdIwQYMBaAFLZ6EzVthyLi55lKrwOT3yWOuyb6MA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIhAPJR6TAVU2JBJ//5PjIRKtp7Rz5DxIKTKLoyol6Ws6yfAiBvCUhTbhwjNp0pyHsFRUQYJXJMRaY/Vv5w45urFJLx5w==");

    /**
     * The base64 text is decoded to DER and parsed as X.509; any failure becomes an
     * AssertionError, so a bad fixture stops class initialisation instead of yielding a null
     * certificate.
     */
    static X509Certificate cert(String base64) {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void findIssuerNeedsTheNameAndAVerifyingKey() {
        // FAKE_ROOT comes first and has the same subject name as ROOT.
        CertificateChain chain = new CertificateChain(FAKE_ROOT, ROOT, OTHER);
        // Lookup must check the signature with the candidate's key, skip FAKE_ROOT and return
        // ROOT.
        assertSame(ROOT, chain.findIssuer(LEAF));
        // A chain holding only the same-named certificate with the wrong key finds no issuer.
        assertNull(new CertificateChain(FAKE_ROOT).findIssuer(LEAF));
        // A self-signed certificate from another subject is not matched by ROOT.
        assertNull(new CertificateChain(ROOT).findIssuer(OTHER));
        assertEquals(chain, new CertificateChain(FAKE_ROOT, ROOT, OTHER));
        // Chains built from the same certificates in the same order must be equal and hash alike.
        assertEquals(chain.hashCode(), new CertificateChain(FAKE_ROOT, ROOT, OTHER).hashCode());
        // A chain with fewer certificates is not equal.
        assertNotEquals(chain, new CertificateChain(ROOT));
    }

    @Test
    public void pinSha256HashesTheSubjectPublicKeyInfo() throws Exception {
        // CertificatePinner.pin yields "sha256/" followed by the base64 SHA-256 of the
        // certificate's SubjectPublicKeyInfo, so both strings must match exactly.
        assertEquals(CertificatePinner.pin(ROOT), AppUtils.pinSha256(ROOT));
    }
}
