package com.calnovan.pdfreader.helper;

public class Constant {
    // Request code of the storage permission, answered in MainActivity.onRequestPermissionsResult
    public static final int EXTERNAL_PERMISSION = 101;
}
