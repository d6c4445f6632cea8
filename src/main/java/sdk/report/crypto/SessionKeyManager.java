/*
 * Issues AES-128 session keys, each paired with its bytes encrypted under an RSA public key built
 * from the embedded hex spec. The constructor loads that public key and prepares the AES
 * generator, and CryptoManager obtains an instance through create. getSessionKey reuses one cached
 * key until it is 1200 seconds old or has been handed out 1000 times, then makes a fresh one. A
 * static lock guards the cache fields, while key generation and RSA encryption run outside the
 * lock.
 */
package sdk.report.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class SessionKeyManager {
    private static final Object lock;

    private KeyGenerator              keyGenerator;
    private PublicKey                 publicKey;
    /**
     * Hand-outs of cachedKey since it was generated; lastGenerated holds that moment in epoch
     * seconds, starting at 0.
     */
    private int                       useCount;
    private SessionKey                cachedKey;
    private long                      lastGenerated;

    public static int getVersion() {
        return 1;
    }

    private SessionKeyManager() throws GeneralSecurityException {
        super();
        SecureRandom random = new SecureRandom();
        X509EncodedKeySpec spec = decodePublicKeySpec();
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        this.publicKey = keyFactory.generatePublic(spec);
        this.keyGenerator = KeyGenerator.getInstance("AES");
        // Every key this generator makes is 128 bits long.
        this.keyGenerator.init(128, random);
        this.useCount = 0;
        this.lastGenerated = 0L;
    }

    static SessionKeyManager create() throws GeneralSecurityException {
        return new SessionKeyManager();
    }

    private static X509EncodedKeySpec decodePublicKeySpec() {
        String s = "30819f300d06092a864886f70d010101050003818d0030818902818100b646df99e524554bcb6eb8ad331f94cd142a79546abae324cb52afe5551ad9db5ae41c2ea1fd62a23c3ef137f581274fab30475b55a68142775f8b1d80bf4548e0d10d9d866b7d0af7a52f75cafda3a22fcdafc99740915960dcec35e893f3c202b580b1e8dd2e9b43395d2bf36a1a9b51d5506be8fa56ccbed79d3558d356cf0203010001";
        byte[] spec = new byte[162];
        // Each pair of hex characters becomes one byte: the first digit is shifted left by 4 and
        // the second added, so a pair like "a","f" gives 160 + 15 = 175, stored as byte -81; 324
        // characters fill all 162 bytes.
        for (int i = 0; i < 324; i += 2) {
            spec[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return new X509EncodedKeySpec(spec);
    }

    /**
     * 返回缓存的会话密钥，超过1200秒或使用满1000次后重新生成
     */
    public final SessionKey getSessionKey() {
        try {
            long now = (new java.util.Date()).getTime() / 1000;

            synchronized (lock) {
                if (now - this.lastGenerated < 1200 && this.useCount < 1000) {
                    this.useCount++;
                    return this.cachedKey;
                }
            }
            SecretKey key = this.keyGenerator.generateKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE; the public key wraps the raw AES key bytes with OAEP
            // padding using SHA-256.
            cipher.init(1, this.publicKey);
            byte[] encrypted = cipher.doFinal(key.getEncoded());
            SessionKey sessionKey = new SessionKey(key, encrypted);
            synchronized (lock) {
                // The test is repeated because another thread may have refreshed the cache between
                // the two locked blocks; in that case the key made here is dropped, the other
                // thread's key is returned and its count is raised by one.
                if ((now - this.lastGenerated >= 1200) || (this.useCount >= 1000)) {
                    this.cachedKey = sessionKey;
                    this.lastGenerated = now;
                    this.useCount = 0;
                }
                this.useCount++;
                return this.cachedKey;
            }
        } catch (GeneralSecurityException e) {
            // The checked exception leaves unchanged even though this method declares none, so
            // callers may receive a GeneralSecurityException they were never forced to catch.
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The method never returns normally; its RuntimeException return type only lets callers
        // write it after throw, which satisfies the compiler's check that the method ends.
        throw (T) thrown;
    }

    static {
        lock = new Object();
    }

}
