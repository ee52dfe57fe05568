/*
 * Abstract listener that receives either a parsed result of type T or an error message.
 */
package com.welsalor.Limkokwing.remote.callback;

public abstract class AbstractCallback<T> {
    public abstract void onResponse(T response);

    public abstract void onFailure(String errorMessage);
}
