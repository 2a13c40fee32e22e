package com.beltelio.blelogger.okhttp;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * What OkHttpHelper calls back on the main thread. T is what the answer's body is read as:
 * String keeps the raw body, any other type is parsed from JSON with Gson.
 */
public abstract class BaseCallback<T> {

    public Type mType;

    public BaseCallback() {
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onRequestBefore();

    public abstract void onFailure(Request request, Exception e);

    public abstract void onSuccess(Response response, T data);

    public abstract void onError(Response response, int errorCode, Exception e);
}
