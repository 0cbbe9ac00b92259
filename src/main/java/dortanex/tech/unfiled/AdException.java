package dortanex.tech.unfiled;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK error: a code, a message and the part of the SDK it was tagged by.
 */
public class AdException extends Exception {
    public final int code;
    private String caused;

    public AdException(int code, String message) {
        super(message);
        this.code = code;
    }

    public void setCaused(String caused) {
        this.caused = caused;
    }

    public String toJSONString() {
        try {
            return new JSONObject().put("code", code).put("message", getMessage()).put("caused", caused).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
