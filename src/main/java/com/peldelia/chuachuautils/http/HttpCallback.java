package com.peldelia.chuachuautils.http;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives the outcome of a request on the main thread. mType is the type argument the subclass
 * gives, which HttpManager hands to Gson; a subclass without one gets the raw body as a String.
 */
public abstract class HttpCallback<T> {
    Type mType;

    public HttpCallback() {
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? TypeToken.get(((ParameterizedType) superclass).getActualTypeArguments()[0]).getType()
                : String.class;
    }

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
