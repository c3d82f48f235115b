package chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in engine: fetches what a navigation asks for (about:blank, data:, file:,
 * http: and https:).
 */
class Fetcher {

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

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    Response fetch(EngineBrowser browser, Request request) {
        String url = request.url;
        try {
            if (url.equals("about:blank") || url.isEmpty()) {
                Response response = new Response();
                response.url = "about:blank";
                return response;
            }
            if (url.startsWith("data:")) {
                return data(url);
            }
            if (url.startsWith("file:")) {
                File file = new File(new URL(url).toURI());
                if (!file.isFile()) {
                    return Response.failed(url, NetError.FILE_NOT_FOUND, "No such file: " + file);
                }
                Response response = new Response();
                response.url = url;
                response.body = Files.readAllBytes(file.toPath());
                response.contentType = contentTypeOf(file.getName());
                return response;
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return http(browser, request);
            }
            return Response.failed(url, NetError.UNKNOWN_URL_SCHEME, "Unknown scheme: " + url);
        } catch (UnknownHostException e) {
            return Response.failed(url, NetError.NAME_NOT_RESOLVED, e.toString());
        } catch (ConnectException e) {
            return Response.failed(url, NetError.CONNECTION_REFUSED, e.toString());
        } catch (Exception e) {
            return Response.failed(url, NetError.FAILED, e.toString());
        }
    }

    Response http(EngineBrowser browser, Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setRequestMethod(request.method);
        for (String line : request.headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                connection.setRequestProperty(line.substring(0, colon).trim(),
                        line.substring(colon + 1).trim());
            }
        }
        if (request.body != null && request.body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body);
            }
        }
        Response response = new Response();
        response.url = request.url;
        response.status = connection.getResponseCode();
        response.contentType = connection.getContentType() != null
                ? connection.getContentType() : "text/html";
        StringBuilder headers = new StringBuilder();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    headers.append(header.getKey()).append(": ").append(value).append("\r\n");
                }
            }
        }
        response.headers = headers.toString();
        InputStream in = response.status >= 400 ? connection.getErrorStream()
                : connection.getInputStream();
        response.body = in != null ? readAll(in) : new byte[0];
        return response;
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
        if (lower.endsWith(".txt") || !lower.contains(".")) {
            return "text/plain";
        }
        String guessed = java.net.URLConnection.guessContentTypeFromName(name);
        return guessed != null ? guessed : "application/octet-stream";
    }
}
