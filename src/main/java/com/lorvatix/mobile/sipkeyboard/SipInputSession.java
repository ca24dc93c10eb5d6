/*
 * Wraps the SipCryptor instance for one secure input. Seed, text and keys pass straight through.
 * Each input or delete that the cryptor accepts moves a local counter. Results and cipher text
 * come from the cryptor. Most methods do nothing, or return false or null, when getInstance gave
 * null. getResult and getCipherText call the cryptor without that check.
 */
package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipcryptor.SipCryptor;

import java.util.List;

/**
 * 加密会话 <br/>
 */
public class SipInputSession {
    /**
     * Counts accepted inputs minus accepted deletes since the last reset. It changes only when the
     * cryptor reports success.
     */
    private int count = 0;
    protected SipCryptor cryptor = SipCryptor.getInstance();

    /**
     * 设置随机种子  <br/><br/>
     */
    public final void setSeed(int seed) {
        if (cryptor != null)
            cryptor.setSeed(seed);
    }

    /**
     * 添加文本 <br/><br/>
     */
    public final void addText(String text) {
        if (cryptor != null)
            cryptor.addText(text);
    }

    /**
     * 设置key<br/><br/>
     */
    public final void setKeys(List<String> keys) {
        if (cryptor != null)
            cryptor.setKeys(keys);
    }

    /**
     * 添加输入 <br/><br/>
     */
    public final boolean addInput(long inputData) {
        if (cryptor != null)
            if (cryptor.addInput(inputData)) {
                // For example, three accepted inputs and one accepted delete leave a count of 2.
                count++;
                return true;
            }
        return false;
    }

    /**
     * 获取密钥键盘边界 <br/><br/>
     */
    public final int[] getBounds() {
        if (cryptor != null)
            return cryptor.getBounds();
        return null;
    }

    /**
     * 加密结果<br/>
     * 计算后返回SipResult  <br/><br/>
     */
    public final SipResult getResult(int startIndex) throws CodeException {
        SipResult result = new SipResult();
        // Pairs the cryptor's encryption from startIndex with its current key.
        result.setText(cryptor.encrypt(startIndex));
        result.setKey(cryptor.getKey());
        return result;
    }

    /**
     * 重置，清除正在输入的内容  <br/><br/>
     */
    public final void reset() {
        // With a null cryptor, the count is kept as it is.
        if (cryptor != null) {
            cryptor.reset();
            count = 0;
        }
    }

    /**
     * 删除最后一次输入 <br/><br/>
     */
    public final boolean deleteInput() {
        if (cryptor != null)
            if (cryptor.deleteInput()) {
                count--;
                return true;
            }
        return false;
    }

    /**
     * 获取当前正在输入的长度  <br/><br/>
     */
    public final int getInputCount() {
        return count;
    }

    /**
     * 获取密文  <br/><br/>
     */
    public final String getCipherText() throws CodeException {
        return cryptor.getCipherText();
    }
}
