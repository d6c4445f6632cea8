/*
 * Holds one process-wide SessionKeyManager and SecureRandom, created when InstanceHolder is first
 * loaded. If the key manager cannot be built, the GeneralSecurityException is kept in initError
 * and keyManager stays null, so callers need to check initError before using keyManager.
 */
package sdk.report.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

public final class CryptoManager {

    public SessionKeyManager      keyManager;
    public SecureRandom           random;
    public GeneralSecurityException initError;

    public static final class InstanceHolder {

        private static final CryptoManager instance;

        static{
            instance = new CryptoManager();
        }
        public static CryptoManager getInstance(){
            return instance;
        }
    }

    private CryptoManager(){
        super();
        this.initError = null;
        this.random = new SecureRandom();
        // The failure is stored rather than thrown, because an exception thrown during static
        // initialization of InstanceHolder would make getInstance unusable.
        try{
            this.keyManager = SessionKeyManager.create();

        }catch (GeneralSecurityException e) {
            this.initError = e;
        }
    }
}
