/*
 * Immutable settings for opening the menu database: context, schema version, file name, password
 * and an initial SQL script. Callers fill a Builder, and build() applies defaults for any field
 * left unset before copying the values into a DBConfig. The fields are package-private so that
 * DBHelper in this package can read them directly.
 */
package com.brinevik.mobile.common.function.menu.sqlite;

import android.content.Context;

import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.security.codec.Md5Util;

public final class DBConfig {

    final Context context;
    final int version;
    final String name;
    final String password;
    final String initSql;

    private DBConfig(Builder builder) {
        context = builder.context;
        version = builder.version;
        name = builder.name;
        password = builder.password;
        initSql = builder.initSql;
    }

    public static class Builder {
        private int version = -1;
        private String name = null;
        private String password = null;
        /**
         * An empty script is the default, so DBHelper runs nothing on first creation unless
         * setInitSql is called.
         */
        private String initSql = "";
        private Context context;

        public Builder(Context context) {
            // Only the application context is kept, so a builder made from an Activity does not
            // hold on to that Activity.
            this.context = context.getApplicationContext();
        }

        private void applyDefaults() {
            // The -1 sentinel means "not set"; an unset version becomes 1.
            if (this.version == -1) {
                this.version = 1;
            }
            if (this.name == null) {
                this.name = "PLMbank.db";
            }
            if (this.password == null) {
            	// The builder has no password setter, so the password is always the MD5 of the
            	// application id.
            	String pkgName = AndroidUtil.getApplicationId(context);
                this.password = Md5Util.encode(pkgName);
            }
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public DBConfig build() {
            applyDefaults();
            return new DBConfig(this);
        }
        
        public Builder setInitSql(String initSql){
        	this.initSql = initSql;
        	return this;
        }

     
    }
}
