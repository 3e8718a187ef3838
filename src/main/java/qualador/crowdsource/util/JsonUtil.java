package qualador.crowdsource.util;

import com.google.gson.Gson;

public class JsonUtil {

    private static Gson gson;

    /**
     * Built on first use and shared after that.
     */
    public static Gson getGson(){
        return (gson == null) ? (gson = new Gson()) : gson;
    }

    public static <T> T fromJson2(String json, Class<T> cls) {
        return getGson().fromJson(json, cls);

    }
}
