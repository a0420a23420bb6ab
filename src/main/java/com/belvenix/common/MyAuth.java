/*
 * Answers every authentication request with one fixed user name and password; it takes effect once
 * installed with Authenticator.setDefault.
 */
package com.belvenix.common;

import android.util.Log;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class MyAuth  extends Authenticator {

	public MyAuth() {
        super();
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication()  //覆盖
    {
        System.out.println("myAuth");
        Log.i("-------->>>", "getPasswordAuthentication");
        return new PasswordAuthentication("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER".toCharArray());
    }

}
