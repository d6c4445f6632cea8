package com.cmcm.permission.messaging;

import android.os.Bundle;

/**
 * 功能描述：消息发送器
 */ 
public interface MessageSender {
	/**
	 * 以指定的msgType和msgSubType为标识发送一个消息
	 * @param msgType
	 * @param msgSubType
	 */
	void send(int msgType, int msgSubType) ;

    /**
     * 以指定的msgType为标识发送一个带对象参数的消息
     * @param msgType
     * @param arg
     */
    void send(int msgType, Object arg) ;
    /**
     * 以指定的msgType和msgSubType为标识发送一个消息
     * @param msgType
     * @param msgSubType
     */
    void send(int msgType, int msgSubType, Object obj) ;

    /**
     * 以指定的msgType和bundle为标识发送一个消息
     * @param msgType
     * @param bundle
     */
    void send(int msgType, Bundle bundle) ;

}
