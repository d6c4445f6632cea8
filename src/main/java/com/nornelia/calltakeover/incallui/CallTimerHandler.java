package com.nornelia.calltakeover.incallui;

/**
 * Type named by IncallProvider, whose getCallTimerHandler gives none.
 */
public class CallTimerHandler {
}
