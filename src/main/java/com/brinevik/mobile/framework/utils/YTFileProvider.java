/*
 * Subclasses FileProvider without adding any behaviour.
 */
package com.brinevik.mobile.framework.utils;

import android.support.v4.content.FileProvider;

public class YTFileProvider extends FileProvider {
}
