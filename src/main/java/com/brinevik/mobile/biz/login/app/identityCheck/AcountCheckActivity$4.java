package com.brinevik.mobile.biz.login.app.identityCheck;

import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.secidea.helper.NativeHelper;

/**
 * Picker CustomListener that keeps the activity, so customLayout can reach its fields and views.
 */
class AcountCheckActivity$4 implements CustomListener {
   final AcountCheckActivity activity;

   static {
      NativeHelper.a(AcountCheckActivity$4.class, 41);
   }

   AcountCheckActivity$4(AcountCheckActivity activity) {
      this.activity = activity;
   }

   @Override
   public native void customLayout(View v);
}
