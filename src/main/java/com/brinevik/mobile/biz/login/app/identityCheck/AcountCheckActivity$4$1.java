package com.brinevik.mobile.biz.login.app.identityCheck;

import android.view.View;

import com.secidea.helper.NativeHelper;

/**
 * Click listener that keeps the AcountCheckActivity$4 that created it in owner: the picker's
 * finish button.
 */
class AcountCheckActivity$4$1 implements View.OnClickListener {
   final AcountCheckActivity$4 owner;

   static {
      NativeHelper.a(AcountCheckActivity$4$1.class, 45);
   }

   AcountCheckActivity$4$1(AcountCheckActivity$4 owner) {
      this.owner = owner;
   }

   /** 完成：交回所选账户并关闭选择器 */
   @Override
   public void onClick(View v) {
      AcountCheckActivity.access$4600(owner.activity).k();
      AcountCheckActivity.access$4600(owner.activity).f();
   }
}
