package com.nornelia.happycookies;

import org.android.agoo.mezu.MeizuPushReceiver;

// 继承 MeizuPushReceiver
public class MyMeizuPushReceiver extends MeizuPushReceiver { 
}
