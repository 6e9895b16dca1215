package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import standin.server.StandInServer;

/**
 * Stand-in for the maker's network client (outside code, not available here). getService gives a
 * proxy of a service interface: each call sends its request, as JSON, to the in-process stand-in
 * server under the method's @ThorApi name, parses the JSON answer into the callback's type
 * argument and delivers it (or the server's error) on the main thread.
 */
public class ThorManager {
    private static final ThorManager INSTANCE = new ThorManager();

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        default: return service.getName() + " (stand-in)";
                    }
                }
                ThorApi api = method.getAnnotation(ThorApi.class);
                if (api == null) {
                    throw new UnsupportedOperationException(method + " has no @ThorApi");
                }
                Object request = null;
                ThorCallback<?> callback = null;
                for (Object arg : args == null ? new Object[0] : args) {
                    if (arg instanceof ThorCallback) {
                        callback = (ThorCallback<?>) arg;
                    } else {
                        request = arg;
                    }
                }
                execute(api.name(), request, callback, true);
                return null;
            }
        });
    }

    /** Sends one call; the answer goes to callback on the main thread (onUi) or at once on this thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void execute(String apiName, Object request, final ThorCallback callback, boolean onUi) {
        JSONObject body = request == null ? new JSONObject() : JSON.parseObject(JSON.toJSONString(request));
        final ThorStatus status = new ThorStatus(apiName);
        Runnable delivery;
        try {
            String answer = JSON.toJSONString(StandInServer.get().call(apiName, body));
            if (callback == null) {
                return;
            }
            Type type = callback.resultType();
            final Object result = JSON.parseObject(answer, type);
            delivery = new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(status, result);
                }
            };
        } catch (StandInServer.ApiError error) {
            if (callback == null) {
                return;
            }
            final ThorException e = new ThorException(error.code, error.getMessage());
            delivery = new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            };
        }
        if (onUi) {
            new Handler(Looper.getMainLooper()).post(delivery);
        } else {
            delivery.run();
        }
    }
}
