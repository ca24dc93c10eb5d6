package com.brinevik.mobile.biz.login.app.identityCheck;

import android.view.View;

import com.secidea.helper.NativeHelper;

/**
 * Second click listener tied to the same AcountCheckActivity$4 owner; its onClick is native.
 */
class AcountCheckActivity$4$2 implements View.OnClickListener {
   final AcountCheckActivity$4 owner;

   static {
      NativeHelper.a(AcountCheckActivity$4$2.class, 43);
   }

   AcountCheckActivity$4$2(AcountCheckActivity$4 owner) {
      this.owner = owner;
   }

   @Override
   public native void onClick(View v);
}
