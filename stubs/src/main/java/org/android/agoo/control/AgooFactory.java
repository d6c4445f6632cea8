// Stand-in for the Umeng/Agoo push core (not served by any registry). The vendor message payload is
// encrypted with keys of the push service; nothing here can or does decode it: the answer is null,
// "no usable message".
package org.android.agoo.control;

public class AgooFactory {
    public static String parseEncryptedMsg(String msg) {
        return null;
    }
}
