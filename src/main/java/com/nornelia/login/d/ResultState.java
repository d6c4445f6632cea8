package com.nornelia.login.d;

/**
 * Outcome codes passed to the login and pay result handlers.
 */
public interface ResultState {
    int RESULT_SUCCESS = 0;
    int RESULT_FAILURE = 1;
    int RESULT_CANCEL = 2;
}
