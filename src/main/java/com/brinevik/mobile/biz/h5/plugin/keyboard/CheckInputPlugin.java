/*
 * Checks a new login or trade password typed on the secure keyboards before the page submits it.
 * execute reads the type, the values for the new, confirm and old password fields and the callback
 * name. It turns each value into plain text through WebViewActivity.decryptParam and applies the
 * login rules or the trade rules. A failed check shows a one-button dialog with the reason, and
 * the page receives {"result":true} or {"result":false}.
 */
package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.app.Activity;
import android.view.View;

import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 密码输入校验
 */
public class CheckInputPlugin extends YTBasePlugin {
    /**
     * H5调用参数-type 修改登录密码：LPwd 、修改交易密码：TPwd
     */
    private String type;
    /**
     * H5调用参数-IDCard
     */
    private String idCard;
    /**
     * H5调用参数-新密码
     */
    private String firstPwd;
    /**
     * H5调用参数-确认新密码
     */
    private String secondPwd;
    /**
     * H5调用参数- callback
     */
    private String callbackId;
    /**
     * H5调用参数- 原密码
     */
    private String oldPwd;

    /**
     * Returned by pluginName.
     */
    private final String validatorName = "validatePwd";
    private IosSureCancleDialog dialog;

    public CheckInputPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    /**
     * 登录校验密码
     * 1)仅有新密码时，只校验新密码格式
     * 2)新密码与确认新密码须一致
     * 3)旧密码不为空时，新密码与确认新密码均不可为空，且新密码不可与旧密码相同
     * 4)校验新密码的长度为6-18，且须为数字字母组合
     *
     * @return 若校验通过则返回true
     */
    private boolean checkLoginPassword() {
        // The cast requires the host activity to be a WebViewActivity; empty decryption results
        // are turned into "" before the checks.
        String realFirstPwd = ((WebViewActivity) activity).decryptParam(firstPwd);
        realFirstPwd = StringUtil.isEmpty(realFirstPwd) ? "" : realFirstPwd;

        String realSecondPwd = ((WebViewActivity) activity).decryptParam(secondPwd);
        realSecondPwd = StringUtil.isEmpty(realSecondPwd) ? "" : realSecondPwd;

        String realOldPwd = ((WebViewActivity) activity).decryptParam(oldPwd);
        realOldPwd = StringUtil.isEmpty(realOldPwd) ? "" : realOldPwd;

        // Only three combinations can pass: new alone, new with confirm, or all three. Any other
        // combination, such as an empty new password or new and old without confirm, returns false
        // with no dialog.
        if (!StringUtil.isEmpty(realFirstPwd) && StringUtil.isEmpty(realSecondPwd) && StringUtil.isEmpty(realOldPwd)) {
            return checkPasswordFormat(realFirstPwd);
        } else if (!StringUtil.isEmpty(realFirstPwd) && !StringUtil.isEmpty(realSecondPwd) && StringUtil.isEmpty(realOldPwd)) {
            if (realFirstPwd.equals(realSecondPwd)) {
                return checkPasswordFormat(realFirstPwd);
            } else {
                showIosDailog("两次密码输入不一致，请重新输入");
                return false;
            }
        } else if (!StringUtil.isEmpty(realFirstPwd) && !StringUtil.isEmpty(realSecondPwd) && !StringUtil.isEmpty(realOldPwd)) {
            if (realFirstPwd.equals(realSecondPwd)) {
                // Checked only after confirm matches, so a mismatch message wins over the
                // same-as-old message.
                if (realFirstPwd.equals(realOldPwd)) {
                    showIosDailog("新密码不可以与旧密码相同，请重新输入");
                    return false;
                }
                return checkPasswordFormat(realFirstPwd);
            } else {
                showIosDailog("两次密码输入不一致，请重新输入");
                return false;
            }
        }
        return false;
    }


    /**
     * 校验密码格式:长度为6-18,且须为数字字母组合
     */
    private boolean checkPasswordFormat(String pwd) {
        // Length is checked before the pattern so the user sees a specific message; for example,
        // "ab1" gets the too-short text.
        if (pwd.length() < 6) {
            showIosDailog("新密码长度不得小于6位");
            return false;
        } else if (pwd.length() > 18) {
            showIosDailog("新密码长度不得大于18位");
            return false;
        } else if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$")) {
            showIosDailog("密码格式有误，请输入6-18位数字字母组合");
            return false;
        } else {
            return true;
        }
    }


    /**
     * 交易校验密码
     * 1)仅有新密码时，只校验新密码格式
     * 2)新密码与确认新密码须一致
     * 3)旧密码不为空时，新密码与确认新密码均不可为空，且新密码不可与旧密码相同
     * 4)校验新密码是否为6位纯数字、不可以是连续的数字、不可以为相同的数字
     *
     * @return 若校验通过则返回true
     */
    private boolean checkTradePassword() {
        // Unlike the login check, these results go to the checks without being turned into "".
        String realFirstPwd = ((WebViewActivity) activity).decryptParam(firstPwd);
        String realSecondPwd = ((WebViewActivity) activity).decryptParam(secondPwd);
        String realOldPwd = ((WebViewActivity) activity).decryptParam(oldPwd);

        if (!StringUtil.isEmpty(realFirstPwd) && StringUtil.isEmpty(realSecondPwd) && StringUtil.isEmpty(realOldPwd)) {
            return checkTradePasswordFormat(realFirstPwd);
        } else if (!StringUtil.isEmpty(realFirstPwd) && !StringUtil.isEmpty(realSecondPwd) && StringUtil.isEmpty(realOldPwd)) {
            if (realFirstPwd.equals(realSecondPwd)) {
                return checkTradePasswordFormat(realFirstPwd);
            } else {
                showIosDailog("两次密码输入不一致，请重新输入");
                return false;
            }
        } else if (!StringUtil.isEmpty(realFirstPwd) && !StringUtil.isEmpty(realSecondPwd) && !StringUtil.isEmpty(realOldPwd)) {
            if (realFirstPwd.equals(realSecondPwd)) {
                if (realFirstPwd.equals(realOldPwd)) {
                    showIosDailog("新密码不可以与旧密码相同，请重新输入");
                    return false;
                }
                return checkTradePasswordFormat(realFirstPwd);

            } else {
                showIosDailog("两次密码输入不一致，请重新输入");
                return false;
            }
        }
        return false;
    }


    /**
     * 校验交易密码格式，是否为6位纯数字、是否为相同的数字、是否为连续的数字
     */
    private boolean checkTradePasswordFormat(String pwd) {
        // Length is checked first, so "12345a" passes the length check and then fails the digit
        // check.
        if (pwd.length() != 6) {
            showIosDailog("新密码长度不符合要求，请重新输入");
            return false;
        } else if (!pwd.matches("^\\d+$")) {
            showIosDailog("新密码不符合规则，请重新输入");
            return false;
        } else {
            // Rejects the ten six-digit strings made of one repeated digit, such as "777777".
            String samePwd[] = {"000000", "111111", "222222", "333333", "444444", "555555", "666666", "777777", "888888", "999999"};
            boolean bool = false;
            for (int i = 0; i < samePwd.length; i++) {
                if (pwd.equals(samePwd[i])) {
                    bool = true;
                }
            }
            if (bool) {
                showIosDailog("密码不能为相同的数字");
                return false;
            } else if ("0123456789".contains(pwd) || "9876543210".contains(pwd)) {
                showIosDailog("密码不能为连续的数字");
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void execute(String param, WVJBResponseCallback callback) {
        try {
            JSONObject json = new JSONObject(param);
            type = json.optString("type");
            idCard = json.optString("IDCard");
            firstPwd = json.optString("firstID");
            secondPwd = json.optString("secondID");
            callbackId = json.optString("callback");
            oldPwd = json.optString("originalID");
            //密码
            JSONObject pwdJson = new JSONObject();
            // Two spellings are accepted for each type; any other type leaves pwdJson empty, so
            // the page gets {} with no result key.
            if (type != null && (type.equals("TPwd") || type.equals("TPWD"))) {
                //交易密码
                if (!checkTradePassword()) {
                    pwdJson.put("result", false);
                } else {
                    pwdJson.put("result", true);
                }
            } else if (type != null && (type.equals("LPwd") || type.equals("LPWD"))) {
                //登录密码
                if (!checkLoginPassword()) {
                    pwdJson.put("result", false);
                } else {
                    pwdJson.put("result", true);
                }
            }
            // The page is answered whether the check passed or failed; only a JSON error skips the
            // callback.
            callback.onCallback(callbackId, pwdJson);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return validatorName;
    }

    /**
     * Each call builds a new dialog and replaces the field, which the button's listener reads to
     * dismiss the dialog it belongs to.
     */
    public void showIosDailog(String contentText) {
        dialog = new IosSureCancleDialog(activity, "温馨提示", contentText, "确定", new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 2);

        if (!dialog.isShowing())
            dialog.show();
    }

}
