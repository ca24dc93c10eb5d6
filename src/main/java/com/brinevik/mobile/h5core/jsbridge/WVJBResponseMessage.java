/*
 * Holds a JavaScript function name and an optional argument, and responseCommand turns them into a
 * call expression for the page. The message type decides how the argument is written: left out,
 * quoted as an escaped single-quoted string, or inserted verbatim as JSON. The fields are set only
 * in the constructor and have no setters.
 */
package com.brinevik.mobile.h5core.jsbridge;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

public class WVJBResponseMessage implements Serializable {

    public static final int MESSAGE_TYPE_NULL = 0;
    public static final int MESSAGE_TYPE_STRING = 1;
    public static final int MESSAGE_TYPE_JSON = 2;

    private String args;//参数，可以为json字符串等
    private String functionName;
    private int messageType;//消息类型 0，null无消息 1，字符串消息 2，json消息

    public WVJBResponseMessage(String function) {
        this(function, MESSAGE_TYPE_NULL, null);
    }

    public WVJBResponseMessage(String function, int messageType, String args) {
        this.functionName = function;
        this.messageType = messageType;
        this.args = args;
    }

    /**
     * Returns null when the function name is null or empty, and also for any message type other
     * than the three constants, because command stays null. With function cb: type 1 and args it's
     * gives cb('it\'s'), and type 2 and {"a":1} gives cb({"a":1}). JSON args are not escaped, so
     * they must already be valid JavaScript. For type 1, a null args formats as cb('null').
     */
    public String responseCommand() {
        if (!TextUtils.isEmpty(functionName)) {
            String command = null;
            switch (messageType) {
                case MESSAGE_TYPE_NULL:
                    String temp = functionName;
                    // A name that already ends in a closing parenthesis, such as cb(1), is used as
                    // is; otherwise an empty argument list is appended, giving cb().
                    if(!temp.endsWith(")")){
                        temp += "()";
                    }
                    command = temp;
                    break;
                case MESSAGE_TYPE_STRING:
                    command = String.format("%s('%s')", functionName, escapeJsString(args));
                    break;
                case MESSAGE_TYPE_JSON:
                    command = String.format("%s(%s)", functionName, args);
                    break;
            }
            return command;
        }
        return null;
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
