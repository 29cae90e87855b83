/*
 * Builds a SOAP 1.1 request for one web-service method and posts it over HTTP. addProperty appends
 * escaped parameter elements in call order, and start() wraps them in the envelope. start() then
 * sends the envelope with the SOAPAction header and reads the whole reply. It returns the
 * unescaped text that StringHelp.getXMLAtt picks out for "ns:return". Every failure along the way
 * collapses to "".
 */
package com.quaralia.frame.core.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.quaralia.frame.core.String.StringHelp;

/**
 * One SOAP call: the properties go out as the method's parameters, and start() returns the text of
 * the reply's return element, or "" when the service can't be reached.
 */
public class WebServiceUtilDAL {
    private final String url;
    private final String method;
    private final String namespace;
    /**
     * Holds the escaped parameter elements in the order addProperty was called; start() never
     * clears it, so a second start() sends the same parameters again.
     */
    private final StringBuilder params = new StringBuilder();

    public WebServiceUtilDAL(String url, String method, String namespace) {
        this.url = url;
        this.method = method;
        this.namespace = namespace;
    }

    public void addProperty(String name, String value) {
        // Only the value is escaped: value "a<b" goes out as "<ns:name>a&lt;b</ns:name>", and a
        // null value gives an empty element.
        params.append("<ns:").append(name).append('>').append(escape(value)).append("</ns:").append(name).append('>');
    }

    public String start() {
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns:" + method + " xmlns:ns=\"" + namespace + "\">" + params + "</ns:" + method + "></soap:Body></soap:Envelope>";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The action header is the namespace and the method joined by "/", matching the
            // element name used in the body.
            connection.setRequestProperty("SOAPAction", namespace + "/" + method);
            OutputStream out = connection.getOutputStream();
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads 4096-byte chunks until read() signals end of stream, so the whole reply is
            // buffered before it is decoded as UTF-8.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            String reply = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            return unescape(StringHelp.getXMLAtt(reply, "ns:return"));
        } catch (Exception e) {
            return "";
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text) {
        // "&amp;" is replaced last so that "&amp;lt;" becomes the literal "&lt;" rather than "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
