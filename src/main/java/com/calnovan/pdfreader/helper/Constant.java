package com.calnovan.pdfreader.helper;

public class Constant {
    // Request code of the storage permission; MainActivity.onRequestPermissionsResult answers 101.
    public static final int EXTERNAL_PERMISSION = 101;
}
