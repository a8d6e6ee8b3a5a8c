/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.braveno.app.android.entityM;

public class LoginResponse {
}
