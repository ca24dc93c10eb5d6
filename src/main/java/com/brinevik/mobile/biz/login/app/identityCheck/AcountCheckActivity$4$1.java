package com.brinevik.mobile.biz.login.app.identityCheck;

import android.view.View;

import com.secidea.helper.NativeHelper;

/**
 * Click listener that keeps the AcountCheckActivity$4 that created it in owner. Its handler is
 * native.
 */
class AcountCheckActivity$4$1 implements View.OnClickListener {
   final AcountCheckActivity$4 owner;

   static {
      NativeHelper.a(AcountCheckActivity$4$1.class, 45);
   }

   AcountCheckActivity$4$1(AcountCheckActivity$4 owner) {
      this.owner = owner;
   }

   @Override
   public native void onClick(View v);
}
