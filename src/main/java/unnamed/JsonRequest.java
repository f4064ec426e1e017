/*
 * Sends a JSON string as a request body and turns the reply into an object of the subclass's type
 * argument. The string is optionally transformed by getEncoder and wrapped as the "code" field. On
 * success the reply is optionally transformed by getDecoder, reparsed as a JSONObject and mapped
 * with fastjson to the class found by getBeanClass. Results and errors reach the BidCallback
 * through CallbackDispatcher; with a null callback the reply is neither parsed nor reported.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRequest<T> {
    public JsonRequest(){}
    /**
     * JSON请求入口
     * @param json json字符串
     */
    public void request(Context context, String url, String json, final BidCallback<T> callback){
        AdLog.log("anti_addiction", "json : " + json);
        JSONObject body = buildRequestBody(json);
        HttpRequestBuilder.create(context)
                .url(url)
                .method(1)
                .json(body)
                .success(response -> deliverResponse(callback, response))
                .fail(error -> {
                    AdLog.log("anti_addiction", "error : " + error.getMessage());
                    if (callback != null){
                        // Only the error message is passed on, not the exception itself.
                        CallbackDispatcher.onFailure(callback, error.getMessage());
                    }

                })
                .build()
                .request();
    }


    private void deliverResponse(BidCallback<T> callback, JSONObject response) {
        AdLog.log("anti_addiction", "response : " + response);
        if (callback != null){
            // t is null when decoding or the class lookup fails, and onSuccess is still called
            // with that null.
            T t = parseResponse(response);
            AdLog.log("anti_addiction", "response bean: " + (t == null ? "null" : t));
            CallbackDispatcher.onSuccess(callback, t);
        }
    }

    /**
     * 构造Body
     * @param json json字符串
     * @return JSONObject
     */
    public final JSONObject buildRequestBody(String json){
        // With a null encoder the JSON string is sent unchanged as the value of the "code" field.
        if (getEncoder() != null){
            json = getEncoder().encrypt(json);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("code", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取JSON加密器
     * @return Encryptor
     */
    public abstract Encryptor getEncoder();

    /**
     * 解析响应体
     * @param response 响应体
     * @return T
     */
    public final T parseResponse(JSONObject response){
        JSONObject decodeResponse = decodeResponse(response);
        Class<T> tClass = getBeanClass();
        T t = null;
        if (decodeResponse != null && tClass != null){
            t = JSON.parseObject(decodeResponse.toString(), tClass);
        }
        return t;
    }

    /**
     * 获取泛型[T]的Class
     * @return Class<T>
     */
    public final Class<T> getBeanClass(){
        // The cast requires the runtime class to extend JsonRequest directly with a type argument,
        // e.g. a class extending JsonRequest<Bean> yields Bean.class; a type argument that is
        // itself parameterized is not a Class, so the cast fails and null is returned.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        if (type != null){
            Type[] types = type.getActualTypeArguments();
            try {
                return (Class<T>) types[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 数据解密
     * @param encryptedResponse 数据
     * @return JSONObject
     */
    public final JSONObject decodeResponse(JSONObject encryptedResponse){
        if (encryptedResponse == null){
            return null;
        }
        String shouldDecode = encryptedResponse.toString();
        // The decoder's encrypt method is the transform applied to the reply; its output must be
        // JSON object text, otherwise the parse below fails, the exception is printed and null is
        // returned.
        if (getDecoder() != null){
            shouldDecode =  getDecoder().encrypt(shouldDecode);
        }

        JSONObject object = null;
        try {
            object = new JSONObject(shouldDecode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取JSON解密器
     * @return Encryptor
     */
    public abstract Encryptor getDecoder();

}
