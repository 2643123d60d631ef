package com.mimevan.babycard.base.callback;

import com.mimevan.babycard.base.entity.HttpErrorInfo;

public interface HttpCallback {
    /**
     * id tells which request finished, so one callback can serve several calls.
     */
    void onSuccess(int id, Object ret);

    void onError(int id, HttpErrorInfo error);

    /**
     * Called first whenever a sent request ends, answered or not; onSuccess or onError follows.
     */
    void onFinished(int id);
}
