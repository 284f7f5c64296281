package com.caldara.tapwrench.util;

/**
 * What a module fragment asks of the activity that hosts it.
 */
public interface IFragmentInteractionListener {

    void dismissProgressDialog();

    void showProgressDialog();

    void showToastWithMessage(String message);

    void handleFailedFetch(String message);

    void finishMyActivity();

    String getMyPackageName();
}
