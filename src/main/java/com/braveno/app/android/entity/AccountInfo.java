package com.braveno.app.android.entity;

public class AccountInfo {
}
