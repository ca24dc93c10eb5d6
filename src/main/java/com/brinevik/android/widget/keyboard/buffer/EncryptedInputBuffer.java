/*
 * Keeps money input as separate integer and decimal parts, each held only in the form an
 * InputCipher returns under a key the buffer generates, with counters for how many characters each
 * part holds. append sends digits to the integer part until a point is typed, then to the decimal
 * part up to decimalLimit, and replaces a lone leading zero. deleteLast works backwards and drops
 * the point once the decimals are gone. getText either reports the key and both stored parts, or
 * has the cipher encrypt each part and joins them with a point.
 */
package com.brinevik.android.widget.keyboard.buffer;

import com.brinevik.android.widget.keyboard.util.NumberChecker;
import com.brinevik.android.widget.keyboard.crypto.DefaultInputCipher;
import com.brinevik.android.widget.keyboard.crypto.InputCipher;

/**
 * 加密缓冲区的实现类.
 *
 */
public class EncryptedInputBuffer implements InputBuffer {
    // 整数位上限
    private int maxLength = 999;

    // 相关长度
    private int integerLength = -1;
    /**
     * getLength and the limits use these counters rather than the lengths of the stored strings,
     * which hold the cipher's form.
     */
    private int decimalLength = -1;
    /**
     * append stops adding decimals once decimalLength reaches this value.
     */
    private int decimalLimit = 2;

    // 密钥
    private String cipherKey;
    // 加密对象
    private InputCipher cipher;


    // 内部表示的字符串缓冲区,其中 integerText 的输入字符数为 integerLength, decimalText 的输入字符数为 decimalLength
    private StringBuffer integerText;
    private StringBuffer decimalText;

    // 小数标记
    private boolean hasDecimalPoint = false;

    // 整数部分首位是否为0
    private boolean lastWasZero = false;

    // 默认为2位小数
    public EncryptedInputBuffer(int maxLength) {
        // Defaults: two decimals and a DefaultInputCipher.
        this(maxLength, 2, new DefaultInputCipher());
    }

    /**
     * 构造方法.
     *
     * @param maxLength     整数长度限制
     * @param decimalLimit  小数长度限制
     * @param cipher        加密对象
     */
    public EncryptedInputBuffer(int maxLength, int decimalLimit, InputCipher cipher) {
        this.maxLength = maxLength;
        this.decimalLimit = decimalLimit;
        this.cipher = cipher;

        this.integerText = new StringBuffer();
        this.integerLength = 0;
        this.decimalText = new StringBuffer();
        this.decimalLength = 0;
        // Each buffer generates its own key; clear and setText replace it and reset both parts at
        // the same time.
        this.cipherKey = cipher.generateKey();
        this.hasDecimalPoint = false;
    }

    @Override
    public void setMaxInputLength(int length) {
        // This also resets the decimal limit to 2; the call is ignored if either new limit is
        // below what is already entered.
        setLimits(length, 2);
    }

    /**
     * 追加一个输入字符
     * @param str str 将要输入的字符
     */
    @Override
    public void append(String str){
        // A point on an empty integer part first enters a 0, so typing . then 5 gives 0.5; a
        // second point is ignored.
        if(str.equals(".")){
            if(this.integerLength == 0)
            {
                this.append("0");
                this.append(".");
            }
            else if(!hasDecimalPoint)
            {
                hasDecimalPoint = true;
            }
            return;
        }
        // 已输入小数点时只能输入小数部分
        if(hasDecimalPoint ) {
            // 如果小数个数已经达到上限则不能再添加任何数
            if(decimalLength == decimalLimit){
                // Decimals past decimalLimit are dropped without notice.
                return;
            }
            else{
                // The cipher returns the new stored text; null leaves both the text and the
                // counter unchanged.
                String tempText = cipher.appendChar(this.decimalText.toString(), str, this.cipherKey);
                // 新的字符串不能为空
                if(tempText != null) {
                    // 如果字符正常添加,则更新内部状态
                    this.decimalText = new StringBuffer(tempText);
                    this.decimalLength += 1;
                }
            }
        }
        else {
            // 如果整数部分已经达到上限则不能添加任何数
            if(integerLength == maxLength) {
                // This check comes before the leading-zero rule, so with a limit of 1 a lone 0
                // cannot be replaced.
                return ;
            }
            else {
                // 消除0开头情况
                if(integerLength == 1 && this.lastWasZero){
                    // A lone leading 0 is replaced by the next digit: 0 then 7 gives 7, while 0
                    // then 0 enters 0 again.
                    this.deleteLast();
                    this.lastWasZero = false;
                    this.append(str);
                    return ;
                }
                if(this.integerLength == 0){
                    // Remembers whether the first integer digit is 0, for the rule above.
                    this.lastWasZero = str.equals("0");
                }
                String tempText = cipher.appendChar(this.integerText.toString(), str, this.cipherKey);
                // 新的字符串不能为空
                if (tempText != null) {
                    // 如果字符正常添加,则更新内部状态
                    this.integerText = new StringBuffer(tempText);
                    integerLength += 1;
                }
            }
        }
    }

    /**
     * 重置缓冲区并输入字符串
     *
     * @param str           要加入的字符串
     * @param inputLength   字符串长度，与 str 长度不一致时忽略
     */
    @Override
    public void setText(String str, int inputLength) {
        // 检查参数是否合法
        if (str.length() != inputLength) {
            // Example: "12.5" is accepted only with inputLength 4; any other length leaves the
            // buffer unchanged.
            return;
        };

        String[] arr = str.split("\\.");
        // Both sides of the first point must pass NumberChecker before the buffer is reset.
        if (arr.length >= 2) {
            if (!NumberChecker.isNumeric(arr[0])) {
                return;
            }
            if (!NumberChecker.isNumeric(arr[1])) {
                return;
            }
            this.cipherKey = cipher.generateKey();
            this.hasDecimalPoint = false;
            this.integerText = new StringBuffer();
            this.integerLength = 0;
            this.decimalText = new StringBuffer();
            this.decimalLength = 0;
            // The whole string, point included, is replayed through append, so the limits and the
            // leading-zero rule apply: if NumberChecker accepts both parts, "007.123" becomes 7.12
            // with two decimals.
            for (int i = 0; i < str.length(); i++) {
                this.append("" + str.charAt(i));
            }
        } else {
            // String.split drops trailing empty parts, so "12." lands here and only 12 is entered,
            // without the point; "." alone splits into no parts and is rejected.
            if (arr.length == 0 || !NumberChecker.isNumeric(arr[0])) {
                return;
            }
            this.cipherKey = cipher.generateKey();
            this.hasDecimalPoint = false;
            this.integerText = new StringBuffer();
            this.integerLength = 0;
            this.decimalText = new StringBuffer();
            this.decimalLength = 0;
            for (int i = 0; i < arr[0].length(); i++) {
                this.append("" + arr[0].charAt(i));
            }
        }


    }

    /**
     * 获取文本
     * @return 文本内容
     */
    @Override
    public String getText(boolean plain) {
        if (plain) {
            // plain=true returns the key, the stored integer text and the stored decimal text,
            // separated by the (char)0x1D character.
            String text = this.cipherKey + (char)0x1D;
            text += this.integerText.toString() + (char)0x1D;
            text += this.decimalText.toString();
            return text;
        } else {
            String text = "";
            // Otherwise the cipher encrypts each part with its character count; a typed point is
            // kept even with no decimals, as in "12.".
            text += cipher.encrypt(this.integerText.toString(), this.integerLength, this.cipherKey);
            if (this.hasDecimalPoint) {
                text += ".";
                if (this.decimalLength > 0) {
                    text += cipher.encrypt(this.decimalText.toString(), decimalLength, this.cipherKey);
                }
            }
            return text;
        }
    }

    /**
     * 返回整个缓冲区长度,如："1.00"则长度为4.
     * @return 整个缓冲区
     */
    @Override
    public int getLength() {
        // The point counts as one character, so "12." gives 3.
        if (this.hasDecimalPoint) {
            return integerLength + decimalLength + 1;
        }
        else {
            return integerLength;
        }
    }

    /**
     * 清空输入.
     */
    @Override
    public void clear() {
        // A new key is generated along with the empty parts.
        this.cipherKey = cipher.generateKey();
        this.integerText = new StringBuffer();
        this.integerLength = 0;
        this.decimalText = new StringBuffer();
        this.decimalLength = 0;
        this.hasDecimalPoint = false;
    }

    /**
     * 设置小数位限制.
     * @param decimalLimit 小数位限制
     */
    public void setDecimalLimit(int decimalLimit) {
        if (decimalLimit < this.decimalLength) {
            return;
        }
        setLimits(this.maxLength, decimalLimit);
    }

    /**
     * 删除最后一个字符
     */
    @Override
    public void deleteLast(){
        // A point with no decimals after it is removed by itself.
        if(this.hasDecimalPoint && decimalLength == 0) {
            hasDecimalPoint = false;
            return;
        }
        // Nothing is left to delete; decimals cannot exist without an integer part, because a
        // leading point enters 0 first.
        if(this.integerLength <= 0) {
            return;
        }

        // 如果还有小数点,则删除小数中的字符
        if(this.hasDecimalPoint) {
            String tempText = cipher.removeLast(this.decimalText.toString(), this.cipherKey);
            if(tempText != null) {
                this.decimalText = new StringBuffer(tempText);
                this.decimalLength -= 1;
            }

            // Deleting the last decimal also removes the point, so one delete turns "1.5" into
            // "1".
            if(decimalLength == 0) {
                // 如果小数位为0, 则删除最后小数点,递归调用
                this.deleteLast();
            }
        }
        else {
            String tempText = cipher.removeLast(this.integerText.toString(), this.cipherKey);
            if(tempText != null) {
                this.integerText = new StringBuffer(tempText);
                integerLength -= 1;
            }

            // 如果为没有整数,则小数一定已经为0,此时需要将零处理标志设为false
            if(integerLength == 0){
                lastWasZero = false;
            }
        }

    }


    /*============================= 非接口方法 ================================*/

    /**
     * 设置当前可输入的长度.
     *
     * @param integerLimit  整数长度限制
     * @param decimalLimit  小数长度限制
     */
    public void setLimits(int integerLimit, int decimalLimit) {
        // Either limit below what is already entered rejects the whole call, and both limits stay
        // as they were.
        if (integerLimit < this.integerLength) {
            return;
        }
        if (decimalLimit < this.decimalLength) {
            return;
        }
        this.maxLength = integerLimit;
        this.decimalLimit = decimalLimit;
    }

}
