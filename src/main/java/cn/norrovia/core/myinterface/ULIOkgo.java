package cn.norrovia.core.myinterface;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a request made through ULOkgoUtils.
 */
public interface ULIOkgo {
    void onSuccess(Object body, Call call, Response response);

    /**
     * call and response may be null; response is null when no HTTP answer arrived.
     */
    void onError(Call call, Response response, Exception e);
}
