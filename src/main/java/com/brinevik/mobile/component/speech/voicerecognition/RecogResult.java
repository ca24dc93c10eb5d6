/*
 * Parses the JSON string of one recognition event into fields for callers to query. parseJson
 * always returns an object holding the raw string, even when parsing fails. Error and sub error
 * start at -1, but optInt yields 0 for a missing key, so valid JSON without an error key counts as
 * success.
 */
package com.brinevik.mobile.component.speech.voicerecognition;

import com.brinevik.mobile.component.logging.Logs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别事件的 JSON 参数：结果文字、结果类型、错误码和描述
 */
public class RecogResult {
    /**
     * The success value; any other error, including the initial -1, makes hasError true.
     */
    private static final int ERROR_NONE = 0;

    private String origalJson;
    private String[] resultsRecognition;
    private String origalResult;
    private String sn;
    private String desc;
    private String resultType;
    /**
     * Stays -1 only when the string is not valid JSON, so such a result reports an error.
     */
    private int error = -1;
    private int subError = -1;

    public static RecogResult parseJson(String jsonStr) {
        RecogResult result = new RecogResult();
        result.setOrigalJson(jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr);
            int error = json.optInt("error");
            int subError = json.optInt("sub_error");
            result.setError(error);
            result.setSubError(subError);
            result.setDesc(json.optString("desc"));
            result.setResultType(json.optString("result_type"));
            result.setSn(json.optString("sn"));
            // On an error the origin result and the recognition texts are not read, so their
            // getters return null.
            if (error == ERROR_NONE) {
                result.setOrigalResult(json.optString("origin_result"));
                JSONArray arr = json.optJSONArray("results_recognition");
                // Without the results_recognition key the array field stays null rather than
                // empty.
                if (arr != null) {
                    int size = arr.length();
                    String[] recogs = new String[size];
                    for (int i = 0; i < size; i++) {
                        recogs[i] = arr.getString(i);
                    }
                    result.setResultsRecognition(recogs);
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the first failure; fields set before it keep their values, and the
            // object is still returned.
            Logs.e("RecogResult", e.getMessage(), e);
        }
        return result;
    }

    public boolean hasError() {
        return error != ERROR_NONE;
    }

    /**
     * optString gives an empty string for a missing result_type, so all three type checks are then
     * false.
     */
    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public boolean isNluResult() {
        return "nlu_result".equals(resultType);
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public void setOrigalJson(String origalJson) {
        this.origalJson = origalJson;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public void setResultsRecognition(String[] resultsRecognition) {
        this.resultsRecognition = resultsRecognition;
    }

    public String getOrigalResult() {
        return origalResult;
    }

    public void setOrigalResult(String origalResult) {
        this.origalResult = origalResult;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getSubError() {
        return subError;
    }

    public void setSubError(int subError) {
        this.subError = subError;
    }
}
