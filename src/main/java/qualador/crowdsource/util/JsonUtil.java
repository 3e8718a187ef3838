package qualador.crowdsource.util;

import com.google.gson.Gson;

public class JsonUtil {

    private static Gson gson;

    /**
     * The field is never assigned, so each call builds a new Gson.
     */
    public static Gson getGson(){
        return (gson == null) ? new Gson() : gson;
    }

    public static <T> T fromJson2(String json, Class<T> cls) {
        return getGson().fromJson(json, cls);

    }
}
