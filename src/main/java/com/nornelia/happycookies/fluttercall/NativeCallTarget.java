/*
 * Marker type; NativeCallManager.registerTarget scans implementations by reflection.
 */
package com.nornelia.happycookies.fluttercall;

public interface NativeCallTarget {

    // 实现类中非私有、非抽象的方法会被注册，Flutter 端可按方法名调用


}
