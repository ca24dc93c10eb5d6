package com.brinevik.mobile.common.function.openpadf;

/**
 * Abstract class with no members; it declares nothing to implement.
 */
public abstract class CharacterEncoder {

}
