package com.cmcm.common.base;

import androidx.annotation.Keep;

/**
 * 将被观察者的操作及状态通知（回调）出去。<br/>
 */
@Keep
public interface IObserver {
}
