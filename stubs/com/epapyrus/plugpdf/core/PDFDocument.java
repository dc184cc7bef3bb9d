// Stand-in for the PlugPDF SDK's document (see PlugPDF.java): without a licence it neither opens nor renders.
package com.epapyrus.plugpdf.core;

public class PDFDocument {

    public PDFDocument(String path) {
        PlugPDF.checkLicense();
    }

    // JPEG bytes of one page
    public byte[] getPageImage(int page) {
        PlugPDF.checkLicense();
        return null;
    }
}
