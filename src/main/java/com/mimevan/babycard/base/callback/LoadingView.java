/*
 * Callbacks a screen implements to switch between loading, content and empty states.
 */
package com.mimevan.babycard.base.callback;

/**
 * loading view monitor
 */
public interface LoadingView {

    void showLoading();

    void hideLoading();

    void showContent();

    void showEmpty();
}
