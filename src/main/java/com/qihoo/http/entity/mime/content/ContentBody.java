/*
 * One MIME part body: reports its file name and writes content to a stream.
 */
package com.qihoo.http.entity.mime.content;

import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {
    String getFilename();

    void writeTo(OutputStream out) ;

}
