package com.lorvatix.mobile.sipkeyboard.model;

/**
 * Turns a key's text into the input token ("input time") the cryptor records for it.
 */
public interface InputTimeSource {
    long getInputTime(String key);
}
