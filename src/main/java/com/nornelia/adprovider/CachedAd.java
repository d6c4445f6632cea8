package com.nornelia.adprovider;

/**
 * One loaded ad stored per pos; adClass lets getAd reject an ad of another type.
 */
final class CachedAd {
    Object ad;
    int pos;
    Class<?> adClass;
}
