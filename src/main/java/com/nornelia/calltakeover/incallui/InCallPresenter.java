package com.nornelia.calltakeover.incallui;

/**
 * Type named by IncallProvider, whose getInCallStateListener gives none.
 */
public class InCallPresenter {

    public interface InCallStateListener {
    }
}
