/*
 * Empty class with no fields, so no response values are kept in its instances.
 */
package com.braveno.app.android.entity;

public class UpdateCustomerResponse {
}
