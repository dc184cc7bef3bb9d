// Stand-in for the PlugPDF SDK's exceptions (see PlugPDF.java): the licence failures that callers tell apart.
package com.epapyrus.plugpdf.core;

public class PlugPDFException extends RuntimeException {

    public static class InvalidLicense extends PlugPDFException {
    }

    public static class LicenseWrongProductVersion extends PlugPDFException {
    }

    public static class LicenseTrialTimeOut extends PlugPDFException {
    }

    public static class LicenseUnusableOS extends PlugPDFException {
    }

    public static class LicenseMismatchAppID extends PlugPDFException {
    }
}
