/*
 * Lists the outcomes of a password reset request, each tagged with a distinct integer code from 1
 * to 6.
 */
package com.dravalix.scs.scstracksdk;

public enum PasswordResetResult {
   PASSWORD_RESET_REQUEST_SUCCESSFUL(1),
   PASSWORD_RESET_REQUEST_FAILED(2),
   INVALID_EMAIL(3),
   EMAIL_NOT_FOUND(4),
   EMAIL_MISSING(5),
   CONNECTION_FAILED(6);

   private final int code;

   PasswordResetResult(int code){
       this.code = code;
   }

};
