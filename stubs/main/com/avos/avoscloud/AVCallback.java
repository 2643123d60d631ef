// Stand-in for LeanCloud's AVCallback: a result handed to internalDone0.
package com.avos.avoscloud;

public abstract class AVCallback<T> {
    public void internalDone(T result, AVException e) {
        internalDone0(result, e);
    }

    protected abstract void internalDone0(T result, AVException e);
}
