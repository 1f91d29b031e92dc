/*
 * Walks the parser's events to the end of the document and adds each type element's extension and
 * mime type to a new MimeTypes.
 */
package com.zendavel.mobile.qrmplus.openintent.filemanager.util;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the mime type table of res/xml/mimetypes.xml:
 * &lt;MimeTypes&gt;&lt;type extension=".jpg" mimetype="image/jpeg"/&gt;...&lt;/MimeTypes&gt;.
 */
public class MimeTypeParser {

    public MimeTypes fromXmlResource(XmlResourceParser in) throws XmlPullParserException, IOException {
        MimeTypes mimeTypes = new MimeTypes();
        for (int event = in.getEventType(); event != XmlPullParser.END_DOCUMENT; event = in.next()) {
            // Matches a type tag at any depth, not only under MimeTypes; a missing attribute is
            // passed on as null.
            if (event == XmlPullParser.START_TAG && "type".equals(in.getName())) {
                mimeTypes.put(in.getAttributeValue(null, "extension"), in.getAttributeValue(null, "mimetype"));
            }
        }
        return mimeTypes;
    }
}
