/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.brinevik.mobile.common.function.event;

public class PressionNumConfig {
}
