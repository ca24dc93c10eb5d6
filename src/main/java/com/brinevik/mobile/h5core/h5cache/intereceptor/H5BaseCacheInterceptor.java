/*
 * Answers WebView requests from the H5 cache. The query string is stripped and the rest is checked
 * against optional regex filters. A match is served from H5CacheService with a MIME type taken
 * from the URL's extension. A null result lets the request go to the network as usual.
 */
package com.brinevik.mobile.h5core.h5cache.intereceptor;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.brinevik.mobile.h5core.h5cache.H5CacheService;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

public class H5BaseCacheInterceptor implements H5CacheInterceptor {

    /**
     * Pattern.matches needs the whole string to match, and the surrounding .* let the extension
     * sit anywhere, e.g. "/a/app.js" and "/a/app.js.map" both match the JS pattern.
     */
    public static final String REGEX_URL_JPG = ".*\\.[j|J][p|P][g|G].*";
    public static final String REGEX_URL_PNG = ".*\\.[p|P][n|N][g|G].*";
    public static final String REGEX_URL_CSS = ".*\\.[c|C][s|S][s|S].*";
    public static final String REGEX_URL_JS = ".*\\.[j|J][s|S].*";
    public static final String REGEX_URL_TTF = ".*\\.[t|T][t|T][f|F].*";
    public static final String REGEX_URL_HTML = ".*\\.[h|H][t|T][m|M][l|L].*";

    /**
     * Null means no filtering, so every URL is looked up in the cache; an empty list means no URL
     * matches.
     */
    private List<String> urlFilters = null;


    private String stripQuery(String url) {
        return url.split("\\?")[0];
    }

    private WebResourceResponse loadFromCache(String url) {
        InputStream in = H5CacheService.getInstance().loadResource(url);
        if(in != null){
            return new WebResourceResponse(this.getMimeType(url.toString()), "UTF-8", in);
        }
        return null;
    }

    private boolean matchesFilters(String path) {

        if (urlFilters == null) {
            return true;
        }

        boolean matches = false;

        for (int i = 0; i < urlFilters.size(); i++) {
            if (Pattern.matches(urlFilters.get(i), path)) {
                matches = true;
            }
        }

        return matches;
    }

    private String getMimeType(String url){
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return null;
    }

    public void clearUrlInterceptRegexFilters() {
        this.urlFilters = null;
    }

    @Override
    public WebResourceResponse loadUrl(String url){

        String clearUrl = stripQuery(url);

        if(matchesFilters(clearUrl)){
            return loadFromCache(clearUrl);
        }

        return null;
    }

    public void setUrlInterceptRegexFilters(List<String> expressions) {
        this.urlFilters = expressions;
    }

}
