// Stand-in for the PlugPDF SDK, a commercial, licensed PDF engine that no registry serves. Its licence
// server always refuses here: init throws InvalidLicense, and without a licence nothing opens or renders.
package com.epapyrus.plugpdf.core;

import android.content.Context;

public class PlugPDF {

    public static void init(Context context, String licenseKey) {
        checkLicense();
    }

    // No key is valid here.
    static void checkLicense() {
        throw new PlugPDFException.InvalidLicense();
    }

    public static void deployAssetFontResource(Context context) {
        checkLicense();
    }

    public static void enableUncaughtExceptionHandler() {
        checkLicense();
    }

    public static void setUpdateCheckEnabled(boolean enabled) {
        checkLicense();
    }
}
