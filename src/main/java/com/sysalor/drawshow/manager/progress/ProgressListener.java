package com.sysalor.drawshow.manager.progress;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Upload progress as reported by ProgressRequestBody, plus the outcome of the call.
 */
public interface ProgressListener<T> {

    void onProgress(long total, long written);

    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
