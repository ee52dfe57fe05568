package com.welsalor.Limkokwing.Utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches XML documents and reads them as DOM, from the network, the app's files or its assets.
 * Each method answers null (or "") where the document can't be had.
 */
public class XMLParser {

    private static final String TAG = "XMLParser";

    /** The body of a GET of url, or null. */
    public String getXmlFromUrl(String url) {
        try {
            return HttpRequest.get(url).body();
        } catch (RuntimeException e) {
            Log.e(TAG, "getXmlFromUrl " + url, e);
            return null;
        }
    }

    /** xml as a DOM, or null when it is null or not XML. */
    public Document getDomElement(String xml) {
        if (xml == null) {
            return null;
        }
        return parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** The text of the first tag below item, or "". */
    public String getValue(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Node child = nodes.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }

    /** Keeps the document at url among the app's files, as name, for use offline. */
    public void DownloadFiles(String url, String name, Context context) {
        DownloadFilesToInternalMemory(url, name, context);
    }

    public void DownloadFilesToInternalMemory(String url, String fileName, Context context) {
        String xml = getXmlFromUrl(url);
        if (xml == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "DownloadFilesToInternalMemory " + fileName, e);
        }
    }

    public Document getDomElementfromInternalMemory(String fileName, Context context) {
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), fileName))) {
            return parse(in);
        } catch (Exception e) {
            Log.e(TAG, "getDomElementfromInternalMemory " + fileName, e);
            return null;
        }
    }

    /** Reads the app's files, where the FAQ download keeps faq.xml. */
    public Document getDomElementfromCacheDirectory(String fileName, Context context) {
        return getDomElementfromInternalMemory(fileName, context);
    }

    /** The asset's text, or null. */
    public String fetchTextFileFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "fetchTextFileFromAssets " + name, e);
            return null;
        }
    }

    private Document parse(InputStream in) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(true);
            return factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            Log.e(TAG, "parse", e);
            return null;
        }
    }
}
