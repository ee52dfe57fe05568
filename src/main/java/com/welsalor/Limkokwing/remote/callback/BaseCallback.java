package com.welsalor.Limkokwing.remote.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands a parsed body to onResponse(T), and anything else, as a
 * message that is never null, to onFailure(String).
 */
public abstract class BaseCallback<T> extends AbstractCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onResponse(response.body());
        } else {
            onFailure("HTTP " + response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t.getMessage() != null ? t.getMessage() : t.toString());
    }
}
