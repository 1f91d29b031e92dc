package com.lanmetro.common.library.sdcard;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The output stream of a document opened through the Storage Access Framework. */
public class QCL_DocumentFile extends FilterOutputStream {

    public QCL_DocumentFile(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
