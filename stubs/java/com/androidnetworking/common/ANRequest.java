/*
 * Replacement for the Fast Android Networking library: a built request. It runs on OkHttp's
 * threads; its listener is called on the main thread. A status outside 2xx, a failure or a body
 * that is not the asked-for type goes to onError, with the body in ANError.getErrorBody().
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Request.Builder request;
    private final String url;

    private ANRequest(Request.Builder request, String url) {
        this.request = request;
        this.url = url;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(new BodyHandler() {
            @Override
            public void onBody(String body) {
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (Exception e) {
                    listener.onError(new ANError(0, body, e));
                    return;
                }
                listener.onResponse(json);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        execute(new BodyHandler() {
            @Override
            public void onBody(String body) {
                listener.onResponse(body);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    private interface BodyHandler {
        void onBody(String body);

        void onError(ANError error);
    }

    private void execute(final BodyHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request built;
        try {
            built = request.url(url).build();
        } catch (final RuntimeException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.onError(new ANError(0, null, e));
                }
            });
            return;
        }
        CLIENT.newCall(built).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onError(new ANError(0, null, e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            handler.onBody(body);
                        } else {
                            handler.onError(new ANError(code, body, null));
                        }
                    }
                });
            }
        });
    }

    /** Common part of both builders: headers, tag and priority. */
    @SuppressWarnings("unchecked")
    abstract static class Builder<T extends Builder<T>> {
        final Request.Builder request = new Request.Builder();
        final String url;

        Builder(String url) {
            this.url = url;
        }

        public T addHeaders(String key, String value) {
            if (key != null && value != null) {
                request.addHeader(key, value);
            }
            return (T) this;
        }

        /**
         * The tag only goes onto the OkHttp request. The library uses it to cancel requests by
         * tag, and nothing here cancels by tag.
         */
        public T setTag(Object tag) {
            request.tag(tag);
            return (T) this;
        }

        /**
         * The priority is ignored and requests go to OkHttp in the order they are made, while the
         * library orders its queued requests by priority.
         */
        public T setPriority(Priority priority) {
            return (T) this;
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        public ANRequest build() {
            return new ANRequest(request.get(), url);
        }
    }

    /** A form POST. A parameter whose value is null is left out of the body. */
    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        private final FormBody.Builder form = new FormBody.Builder();

        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            if (key != null && value != null) {
                form.add(key, value);
            }
            return this;
        }

        public ANRequest build() {
            return new ANRequest(request.post(form.build()), url);
        }
    }
}
