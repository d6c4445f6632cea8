/*
 * Integer codes for the phone, WeChat and QQ channels, passed as login and pay types.
 */
package com.nornelia.login.d;

public interface ChannelType {
    int TYPE_PHONE = 0x100;
    int TYPE_WECHAT = 0x101;
    int TYPE_QQ = 0x102;
}
