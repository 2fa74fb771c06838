package com.brivodor.permissions;

public final class R {
   private R() {
   }

   public static final class string {
      public static int permission_body = 2131820669;
      public static int permission_ok = 2131820670;
      public static int permission_title = 2131820671;

      private string() {
      }
   }
}
