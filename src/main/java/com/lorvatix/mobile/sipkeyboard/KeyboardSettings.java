/*
 * One mutable set of options per keyboard, with defaults in the field initializers: a QWERT
 * keyboard in light mode, no disorder, at most 20 and at least 0 characters, an empty regex,
 * server random and keyword list, and language and cipher 0. Encrypt mode and recording are not
 * stored but derived from the keyboard type. Setters store what they get with no checks, so nulls
 * and contradictory lengths pass straight to the readers.
 */
package com.lorvatix.mobile.sipkeyboard;

import java.util.Collections;
import java.util.List;

/**
 * Options of one keyboard. Some are written by the field under one name and read by the
 * controller under another: passwordMaxLength is the controller's max length, the click sound
 * its sound, key feedback its vibration, key animation its key preview, and the language the
 * error language.
 */
public final class KeyboardSettings {
    private SIPKeyboardType keyboardType = SIPKeyboardType.QWERT_KEYBOARD;
    private DisplayMode displayMode = DisplayMode.LIGHT;
    private DisorderType disorderType = DisorderType.NONE;
    private int passwordMaxLength = 20;
    private int passwordMinLength = 0;
    /**
     * Empty by default; this class never compiles or checks it, and setInputRegex stores any
     * string.
     */
    private String inputRegex = "";
    private String serverRandom = "";
    /**
     * Starts as the shared immutable empty list; setKeywords replaces it with the caller's list
     * itself, null included.
     */
    private List<String> keywords = Collections.emptyList();
    private int language = 0;
    /**
     * No setter exists, so the cipher type stays 0 for every settings object.
     */
    private int cipherType = 0;
    private boolean accessibilityEnabled;
    private boolean lastCharacterShown = true;
    /**
     * Click sound and key feedback start off, while key animation starts on.
     */
    private boolean hasButtonClickSound;
    private boolean keyFeedback;
    private boolean keyAnimation = true;
    private boolean outsideDisappear = true;
    /**
     * Boxed, so setNumericKeysEnabled can also store null.
     */
    private Boolean numericKeysEnabled = Boolean.TRUE;
    private String customText;
    /**
     * The range arrays are stored by reference, so later changes the caller makes to them show
     * here.
     */
    private int[] customTextRange;
    private String styledText;
    private int[] styledTextRange;
    private String customImage;

    public SIPKeyboardType getKeyboardType() { return keyboardType; }
    public void setKeyboardType(SIPKeyboardType keyboardType) { this.keyboardType = keyboardType; }
    public DisplayMode getDisplayMode() { return displayMode; }
    public void setDisplayMode(DisplayMode displayMode) { this.displayMode = displayMode; }
    public DisorderType getDisorderType() { return disorderType; }
    public void setDisorderType(DisorderType disorderType) { this.disorderType = disorderType; }

    /**
     * Input is encrypted (recorded by the cryptor, shown masked) on every keyboard but the amount
     * keyboard, whose plain digits the field formats.
     */
    public boolean isEncryptMode() { return keyboardType != SIPKeyboardType.NUMBER_DECIMAL_KEYBOARD; }
    /**
     * Always equal to isEncryptMode; for example, NUMBER_DECIMAL_KEYBOARD gives false for both and
     * every other type gives true.
     */
    public boolean isInputRecorded() { return isEncryptMode(); }

    public int getPasswordMaxLength() { return passwordMaxLength; }
    /**
     * Reads the same field as getPasswordMaxLength, so setPasswordMaxLength(6) makes both return
     * 6.
     */
    public int getMaxLength() { return passwordMaxLength; }
    public void setPasswordMaxLength(int passwordMaxLength) { this.passwordMaxLength = passwordMaxLength; }
    public int getPasswordMinLength() { return passwordMinLength; }
    /**
     * Not compared with the maximum; a minimum above the maximum is stored as given.
     */
    public void setPasswordMinLength(int passwordMinLength) { this.passwordMinLength = passwordMinLength; }
    public String getInputRegex() { return inputRegex; }
    public void setInputRegex(String inputRegex) { this.inputRegex = inputRegex; }
    public String getServerRandom() { return serverRandom; }
    public void setServerRandom(String serverRandom) { this.serverRandom = serverRandom; }
    public List<String> getKeywords() { return keywords; }
    public void setKeywords(List<String> keywords) { this.keywords = keywords; }
    public int getErrorLanguage() { return language; }
    public void setLanguage(int language) { this.language = language; }
    public int getCipherType() { return cipherType; }
    public boolean isAccessibilityEnabled() { return accessibilityEnabled; }
    public void setAccessibilityEnabled(boolean accessibilityEnabled) { this.accessibilityEnabled = accessibilityEnabled; }
    public boolean isLastCharacterShown() { return lastCharacterShown; }
    public void setLastCharacterShown(boolean lastCharacterShown) { this.lastCharacterShown = lastCharacterShown; }
    public boolean isSoundEnabled() { return hasButtonClickSound; }
    public void setHasButtonClickSound(boolean hasButtonClickSound) { this.hasButtonClickSound = hasButtonClickSound; }
    public boolean isVibrationEnabled() { return keyFeedback; }
    public void setKeyFeedback(boolean keyFeedback) { this.keyFeedback = keyFeedback; }
    public boolean isKeyPreviewEnabled() { return keyAnimation; }
    public void setKeyAnimation(boolean keyAnimation) { this.keyAnimation = keyAnimation; }
    public void setOutsideDisappear(boolean outsideDisappear) { this.outsideDisappear = outsideDisappear; }
    public void setNumericKeysEnabled(Boolean numericKeysEnabled) { this.numericKeysEnabled = numericKeysEnabled; }
    public void setCustomText(String customText) { this.customText = customText; }
    public void setCustomTextRange(int[] customTextRange) { this.customTextRange = customTextRange; }
    public void setStyledText(String styledText) { this.styledText = styledText; }
    public void setStyledTextRange(int[] styledTextRange) { this.styledTextRange = styledTextRange; }
    public void setCustomImage(String customImage) { this.customImage = customImage; }
}
