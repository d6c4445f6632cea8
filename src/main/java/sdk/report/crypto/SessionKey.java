/*
 * Pairs an AES session key with its RSA-encrypted bytes; only this package can construct one.
 */
package sdk.report.crypto;

import javax.crypto.SecretKey;

public final class SessionKey {

    public  SecretKey key;
    public  byte[]    encryptedKey;

    SessionKey(SecretKey key, byte[] encryptedKey) {
        super();
        this.key = key;
        this.encryptedKey = encryptedKey;
    }

}
