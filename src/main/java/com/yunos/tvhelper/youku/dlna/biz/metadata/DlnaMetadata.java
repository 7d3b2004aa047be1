/*
 * Builds and reads the DIDL-Lite XML metadata that goes with a DLNA projection request.
 * getMetadata reads the current projection request from the DLNA API, writes a single video item
 * with an XmlSerializer, and returns the text without its XML declaration. For devices whose
 * manufacturer name contains the checked marker string, the media URL is left out and a custom
 * "yunos" element carries the request details instead. parseMetadata does the reverse with a SAX
 * handler, filling a DlnaMetadataInfo from that element and from the res and title text. One
 * instance is created and freed through the static methods.
 */
package com.yunos.tvhelper.youku.dlna.biz.metadata;

import android.util.Xml;

import androidx.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.io.IOException;
import java.io.StringWriter;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class DlnaMetadata implements DlnaPublic.IDlnaMetadata {

    /**
     * The single shared instance. createInst sets it, freeInstIf clears it, and getInst asserts
     * that it is set, so createInst must run before any getInst.
     */
    private static DlnaMetadata instance;

    /**
     * Writes the request's fields as attributes of one empty "yunos" element, which the caller
     * places inside the item.
     */
    private void writeYunosTag(DlnaPublic.DlnaProjReq proj, XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "yunos");

        serializer.attribute(null, "os", "android");
        serializer.attribute(null, "ver", LegoApp.verName());
        serializer.attribute(null, "name", LegoApp.appName());
        serializer.attribute(null, "pkg", LegoApp.ctx().getPackageName());
        serializer.attribute(null, "proj_mode", proj.mMode.name());
        serializer.attribute(null, "yk_vid", proj.mVid);
        serializer.attribute(null, "yk_showtitle", proj.mShowTitle);
        serializer.attribute(null, "yk_showid", proj.mShowId);
        serializer.attribute(null, "duration", String.valueOf(proj.mDuration));
        serializer.attribute(null, "startpos", String.valueOf(proj.mStartPos));
        serializer.attribute(null, "definition", proj.mDefinition);
        // Language is optional, so it is written only when the request has a valid string for it.
        if (StrUtil.isValidStr(proj.mLang)) {
            serializer.attribute(null, "language", proj.mLang);
        }

        if (proj.mDev.getManufacturer().contains("www.yunos.com")) {
            // DRM attributes are added only when the device's extended info reports a positive
            // drm_type; the two key and tracker values inside are each written only if valid.
            if (proj.mDev.getExtInfo().drm_type > 0) {
                serializer.attribute(null, "drm_type", String.valueOf(proj.mDrmType));
                if (StrUtil.isValidStr(proj.mDrmCopyrightKey)) {
                    serializer.attribute(null, "drm_copyright_key", proj.mDrmCopyrightKey);
                }

                if (StrUtil.isValidStr(proj.mLiveTracker)) {
                    serializer.attribute(null, "live_tracker", proj.mLiveTracker);
                }
            }

            // The request sequence number is written for every marked device, whether or not DRM
            // applies.
            serializer.attribute(null, "proj_seq", String.valueOf(proj.mReqSeq));
        }

        serializer.endTag(null, "yunos");
    }

    private DlnaMetadata() {
        LogEx.i(tag(), "hit");
    }

    private void release() {
        LogEx.i(tag(), "hit");
    }

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        // A second createInst without a freeInstIf in between fails this assertion.
        AssertEx.logic(null == instance);
        instance = new DlnaMetadata();
    }

    public static void freeInstIf() {
        DlnaMetadata obj = instance;
        if (null != obj) {
            // The field is cleared before release runs, so haveInst already reports false while
            // the old object is being released.
            instance = null;
            obj.release();
        }
    }

    public static DlnaMetadata getInst() {
        AssertEx.logic(null != instance);
        return instance;
    }

    public static boolean haveInst() {
        return null != instance;
    }

    /**
     * Produces the metadata string for the request currently held by the projection API. The
     * result depends on the target device: marked devices get the "yunos" element and an empty
     * res, all others get the URL as the res text.
     */
    public String getMetadata() {
        final DlnaPublic.DlnaProjReq proj = DlnaApiBu.api().proj().req();

        final String META_DATA = "DIDL-Lite";

        final StringWriter writer = new StringWriter();
        try {
            final XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
            serializer.setOutput(writer);
            // The declaration written here is removed again at the end, before the string is
            // returned.
            serializer.startDocument("utf-8", true);

            serializer.startTag(null, META_DATA);
            serializer.attribute(null, "xmlns", "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/");
            serializer.attribute(null, "xmlns:dc", "http://purl.org/dc/elements/1.1/");
            serializer.attribute(null, "xmlns:upnp", "urn:schemas-upnp-org:metadata-1-0/upnp/");
            {
                serializer.startTag(null, "item");
                serializer.attribute(null, "id", "123");
                serializer.attribute(null, "parentID", "-1");
                serializer.attribute(null, "restricted", "1");

                serializer.startTag(null, "upnp:storageMedium");
                serializer.text("UNKNOWN");
                serializer.endTag(null, "upnp:storageMedium");

                serializer.startTag(null, "upnp:writeStatus");
                serializer.text("UNKNOWN");
                serializer.endTag(null, "upnp:writeStatus");

                serializer.startTag(null, "upnp:class");
                serializer.text("object.item.videoItem");
                serializer.endTag(null, "upnp:class");

                serializer.startTag(null, "dc:title");
                try {
                    // the serializer may reject characters in the title
                    serializer.text(proj.mTitle);
                } catch (IllegalArgumentException e) {
                    // A fixed title keeps the document complete instead of letting the exception
                    // abort the whole serialization.
                    LogEx.e(tag(), "IllegalArgumentException: " + e.toString() + ", title: " + proj.mTitle);
                    serializer.text("UNTITLED");
                }
                serializer.endTag(null, "dc:title");

                serializer.startTag(null, "dc:creator");
                serializer.text("youku");
                serializer.endTag(null, "dc:creator");

                serializer.startTag(null, "res");
                serializer.attribute(null, "protocolInfo",
                    "http-get:*:video/mp4:*;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01700000000000000000000000000000");
                // For marked devices the URL is not put in res, because the receiver gets its
                // details from the "yunos" element instead.
                if (!proj.mDev.getManufacturer().contains("www.yunos.com")) {
                    serializer.text(proj.mUrl);
                }
                serializer.endTag(null, "res");

                if (proj.mDev.getManufacturer().contains("www.yunos.com")) {
                    writeYunosTag(proj, serializer);
                }
                serializer.endTag(null, "item");
            }
            serializer.endTag(null, META_DATA);

            serializer.endDocument();
        } catch (XmlPullParserException e) {
            // Serializer errors are only logged; whatever was written before the failure is still
            // returned below.
            LogEx.e(tag(), e.toString());
        } catch (IOException e) {
            LogEx.e(tag(), e.toString());
        }

        String xmlStr = writer.toString();
        // Drops everything up to and including the first '>', which removes the XML declaration.
        // For example, "<?xml ... ?><DIDL-Lite ...>" becomes "<DIDL-Lite ...>". On an empty
        // writer, indexOf gives -1, so substring(0) returns the empty string.
        xmlStr = xmlStr.substring(xmlStr.indexOf('>') + 1);
        LogEx.i(tag(), "meta data: " + xmlStr);

        return xmlStr;
    }

    /**
     * Parses metadata text into a new DlnaMetadataInfo. It returns null only when the SAX parse
     * throws; fields with no matching element or attribute keep their defaults.
     */
    @Nullable
    @Override
    public DlnaPublic.DlnaMetadataInfo parseMetadata(String metadata) {
        DlnaPublic.DlnaMetadataInfo info = new DlnaPublic.DlnaMetadataInfo();

        boolean failed = false;
        try {
            final DlnaPublic.DlnaMetadataInfo metadataInfo = info;
            // The handler tracks the local name of the element last opened and reacts only to a
            // "yunos" start tag and to text inside res or title elements.
            Xml.parse(metadata, new ContentHandler() {

                private String elementName;

                @Override
                public void startDocument() {
                }

                @Override
                public void endDocument() {
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts) {
                    elementName = localName;
                    if (elementName.equalsIgnoreCase("yunos")) {
                        // Every field comes from this one element's attributes; getValue returns
                        // null for a missing attribute.
                        metadataInfo.mProjMode = DlnaPublic.DlnaProjMode.safeValueOf(atts.getValue("proj_mode"));
                        metadataInfo.mVid = atts.getValue("yk_vid");
                        metadataInfo.mShowTitle = atts.getValue("yk_showtitle");
                        metadataInfo.mShowId = atts.getValue("yk_showid");
                        try {
                            // A missing or non-numeric duration falls back to 0, since
                            // Integer.parseInt throws NumberFormatException for both null and bad
                            // digits.
                            metadataInfo.mDuration = Integer.parseInt(atts.getValue("duration"));
                        } catch (NumberFormatException e) {
                            metadataInfo.mDuration = 0;
                        }

                        try {
                            metadataInfo.mStartPos = Integer.parseInt(atts.getValue("startpos"));
                        } catch (NumberFormatException e) {
                            metadataInfo.mStartPos = 0;
                        }

                        metadataInfo.mDefinition = atts.getValue("definition");
                        metadataInfo.mLang = atts.getValue("language");
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    // Clearing the name on every end tag keeps text that follows a closing tag,
                    // such as whitespace between elements, from being appended to res or title.
                    elementName = "";
                }

                @Override
                public void setDocumentLocator(Locator locator) {
                }

                @Override
                public void startPrefixMapping(String prefix, String uri) {
                }

                @Override
                public void endPrefixMapping(String prefix) {
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    // SAX may deliver one text node in several chunks, so the text is appended
                    // instead of assigned.
                    if (elementName.equalsIgnoreCase("res")) {
                        // Starting from an empty string stops the first += from adding the text
                        // "null" in front when the field is still null.
                        if (!StrUtil.isValidStr(metadataInfo.mUri)) {
                            metadataInfo.mUri = "";
                        }

                        metadataInfo.mUri += new String(ch, start, length);
                    } else if (elementName.equalsIgnoreCase("title")) {
                        if (!StrUtil.isValidStr(metadataInfo.mTitle)) {
                            metadataInfo.mTitle = "";
                        }

                        metadataInfo.mTitle += new String(ch, start, length);
                    }
                }

                @Override
                public void ignorableWhitespace(char[] ch, int start, int length) {
                }

                @Override
                public void processingInstruction(String target, String data) {
                }

                @Override
                public void skippedEntity(String name) {
                }
            });
        } catch (SAXException e) {
            // Only a SAX failure turns the result into null; a document that parses but holds no
            // matching elements still returns the filled-in object.
            LogEx.w(tag(), "SAXException: " + e.toString());
            failed = true;
        }

        if (failed) {
            info = null;
        }

        return info;
    }
}
