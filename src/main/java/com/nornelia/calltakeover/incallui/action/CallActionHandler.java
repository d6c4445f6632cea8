package com.nornelia.calltakeover.incallui.action;

/**
 * Type named by IncallProvider, whose getCallActionHandler gives none.
 */
public class CallActionHandler {
}
