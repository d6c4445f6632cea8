package com.nornelia.calltakeover.incallui;

/**
 * Type named by IncallProvider, whose createCallCardPresenter gives none.
 */
public class CallCardPresenter {

    public interface CallCardListener {
    }
}
