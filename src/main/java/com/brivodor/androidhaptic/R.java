package com.brivodor.androidhaptic;

public final class R {
   private R() {
   }
}
