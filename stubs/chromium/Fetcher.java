/*
 * Turns a navigation into a response: content stored by loadData comes first, then about:blank,
 * data:, file: and http(s) by scheme. A response that is not a page goes to Download and comes
 * back as null, and any exception becomes a NetError failure.
 */
package chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;
import com.teamdev.jxbrowser.chromium.internal.HttpHeadersImpl;
import com.teamdev.jxbrowser.chromium.internal.PostDataUtils;

import java.io.*;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Part of the stand-in engine: fetches what a navigation asks for (about:blank, data:, file:,
 * http: and https:, the latter by {@link HttpLoad}). A response that is not a page becomes a
 * {@link Download}.
 */
class Fetcher {
    static {
        // Headers the delegate sets (Host, Referer, Origin...) go out as set.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    /**
     * What a navigation asks for.
     */
    static final class Request {
        String url;
        String method = "GET";
        /** Extra request headers, "Name: value" lines. */
        String headers = "";
        byte[] body;
        /** Paths of the files a multipart body uploads, one a line. */
        String fileList = "";
        /** Set by a reload that ignores the cache. */
        boolean bypassCache;
        /** What loadData shows (for it, its reloads and back/forward), in place of a fetch. */
        Response data;
    }

    /**
     * What came back: a page, or an error code from {@link NetError}.
     */
    static final class Response {
        String url;
        int status = 200;
        String contentType = "text/html";
        /** Response headers, "Name: value" lines. */
        String headers = "";
        byte[] body = new byte[0];
        int error;
        String errorText = "";

        static Response failed(String url, NetError error, String text) {
            Response response = new Response();
            response.url = url;
            response.error = error.getValue();
            response.errorText = text;
            return response;
        }
    }

    /**
     * Returns the page, a failure, or null when the response became a download.
     */
    Response fetch(EngineBrowser browser, Request request) {
        String url = request.url;
        if (request.data != null) {
            return request.data;
        }
        try {
            if (url.equals("about:blank") || url.isEmpty()) {
                Response response = new Response();
                response.url = "about:blank";
                return response;
            }
            if (url.startsWith("data:")) {
                return page(browser, data(url));
            }
            if (url.startsWith("file:")) {
                File file = new File(new URL(url.replaceFirst("[?#].*", "")).toURI());
                if (!file.isFile()) {
                    return Response.failed(url, NetError.FILE_NOT_FOUND, "No such file: " + file);
                }
                Response response = new Response();
                response.url = url;
                response.body = Files.readAllBytes(file.toPath());
                response.contentType = contentTypeOf(file.getName());
                return page(browser, response);
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return new HttpLoad(browser, request).run();
            }
            return Response.failed(url, NetError.UNKNOWN_URL_SCHEME, "Unknown scheme: " + url);
        } catch (Exception e) {
            return Response.failed(url, errorOf(e), e.toString());
        }
    }

    static NetError errorOf(Exception e) {
        return e instanceof UnknownHostException ? NetError.NAME_NOT_RESOLVED
                : e instanceof ConnectException ? NetError.CONNECTION_REFUSED : NetError.FAILED;
    }

    /**
     * Returns the response if it is a page, or hands it to the download handler and returns null.
     */
    private static Response page(EngineBrowser browser, Response response) {
        if (isPage(response.contentType, HttpHeadersImpl.buildFromString(response.headers))) {
            return response;
        }
        Download.start(browser, response, new ByteArrayInputStream(response.body), error -> { });
        return null;
    }

    /**
     * A page is a response of a text, XML, JSON or JavaScript type (or none) that is not sent as
     * an attachment.
     */
    static boolean isPage(String contentType, HttpHeadersImpl headers) {
        String type = PostDataUtils.getMimeType(contentType);
        String disposition = String.valueOf(headers.getHeader("Content-Disposition")).trim();
        return !disposition.toLowerCase().startsWith("attachment") && (type.isEmpty()
                || type.startsWith("text/") || type.matches(".*(xml|json|javascript)"));
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    private static Response data(String url) throws IOException {
        int comma = url.indexOf(',');
        if (comma < 0) {
            return Response.failed(url, NetError.INVALID_URL, "Malformed data URL");
        }
        String meta = url.substring(5, comma);
        String payload = url.substring(comma + 1);
        Response response = new Response();
        response.url = url;
        response.contentType = meta.isEmpty() ? "text/plain" : meta.replace(";base64", "");
        response.body = meta.endsWith(";base64") ? Base64.getDecoder().decode(payload)
                : URLDecoder.decode(payload.replace("+", "%2B"), "UTF-8")
                .getBytes(StandardCharsets.UTF_8);
        return response;
    }

    static String contentTypeOf(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html";
        }
        // A file name with no extension is taken as text/plain here, whereas Chromium sniffs the
        // file's content to pick a type.
        if (lower.endsWith(".txt") || !lower.contains(".")) {
            return "text/plain";
        }
        String guessed = java.net.URLConnection.guessContentTypeFromName(name);
        return guessed != null ? guessed : "application/octet-stream";
    }
}
