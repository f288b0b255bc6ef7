/*
 * Contract for screens that switch one area between loading, error and empty states.
 */
package com.netease.awakeing.base.loading;

public interface LoadingStateView {
    void showLoading();
    void showError();
    void showEmpty();
}
