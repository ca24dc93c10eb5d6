/*
 * Each check stores three values as encrypted parameters on the activity under fixed field ids. It
 * then sends validatePwd naming those ids and a password type, and returns the answer. Passing
 * cases answer result true. Each failing case answers result false and shows a dialog whose text
 * names the broken rule, which dialogText reads back. A type outside the password types answers an
 * empty object.
 */
package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.app.Dialog;
import android.widget.TextView;

import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * validatePwd: the page names the fields its password keyboards filled; the plugin checks the
 * decrypted passwords against the login and trade password rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInputPluginTest {
    /**
     * A fresh page is opened by open before each test.
     */
    private H5Page page;

    @Before
    public void open() {
        page = H5Page.open("http://127.0.0.1/h5/pwd.html");
    }

    /** The keyboards' typed values, then the page's validatePwd call; the answer's result. */
    private String check(String type, String first, String second, String old) throws Exception {
        // Each value is stored under the id the message names: first as f1, the confirmation as
        // f2, and the old password as f0.
        page.activity.putEncryptedParam("f1", first);
        page.activity.putEncryptedParam("f2", second);
        page.activity.putEncryptedParam("f0", old);
        page.send("validatePwd", "{\"type\":\"" + type + "\",\"firstID\":\"f1\",\"secondID\":\"f2\",\"originalID\":\"f0\",\"callback\":\"onCheck\"}");
        return page.answer();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the content text view of the latest dialog. It throws if no dialog has been shown.
        return ((TextView) dialog.findViewById(torvonor.iosdialog.R.id.dialog_iosokcancle_content_neirong)).getText().toString();
    }

    @Test
    public void aWellFormedNewPasswordPasses() throws Exception {
        // A letters-and-digits login password, confirmed and different from the old one, passes. A
        // six-digit trade password passes with no old one.
        assertEquals("onCheck({\"result\":true})", check("LPwd", "abc12345", "abc12345", "old12345"));
        assertEquals("onCheck({\"result\":true})", check("TPWD", "135790", "135790", ""));
        // stored encrypted, not as typed
        assertNotEquals("abc12345", com.brinevik.mobile.biz.h5.container.WebViewActivity.encryptedValues.get("f1"));
    }

    @Test
    public void brokenRulesAreRefusedWithTheirReason() throws Exception {
        String refused = "onCheck({\"result\":false})";
        // Letters alone fail the format rule even though both entries match.
        assertEquals(refused, check("LPwd", "abcdefgh", "abcdefgh", ""));
        assertEquals("密码格式有误，请输入6-18位数字字母组合", dialogText());
        // Three characters fail on length before the empty confirmation is looked at.
        assertEquals(refused, check("LPwd", "ab1", "", ""));
        assertEquals("新密码长度不得小于6位", dialogText());
        assertEquals(refused, check("LPwd", "abc12345", "abc12346", ""));
        assertEquals("两次密码输入不一致，请重新输入", dialogText());
        // Matching entries that equal the old password fail the new-versus-old rule.
        assertEquals(refused, check("LPwd", "abc12345", "abc12345", "abc12345"));
        assertEquals("新密码不可以与旧密码相同，请重新输入", dialogText());
        // A trade password of six repeated digits is refused with its own message.
        assertEquals(refused, check("TPwd", "888888", "", ""));
        assertEquals("密码不能为相同的数字", dialogText());
        // An ascending run such as 456789 gets a different message from repeated digits.
        assertEquals(refused, check("TPwd", "456789", "456789", ""));
        assertEquals("密码不能为连续的数字", dialogText());
        // A letter among the digits falls to the general rule message.
        assertEquals(refused, check("TPwd", "12345a", "", ""));
        assertEquals("新密码不符合规则，请重新输入", dialogText());
        // A type that is not a password type answers an empty object, not a result.
        assertEquals("onCheck({})", check("QPwd", "135790", "", ""));
    }
}
