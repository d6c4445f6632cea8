package cloudconfig.sdk.core.info;

/**
 * The description of the app and the device that the cloud-config SDK sends with each pull and
 * matches push conditions against.
 */
public interface CloudConfigInfoProvider {

    String getProductName();

    String getPackageName();

    String getApkVersion();

    String getOs();

    String getMinSdkVersion();

    String getLanguage();

    String getRealChannelId();

    String getChannelId();

    String getMcc();

    String getMnc();

    String getGaid();

    String getExtraInfo();
}
