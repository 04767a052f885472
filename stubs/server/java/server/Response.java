// Part of the replacement of the app's server: one answer (JSON text, HTML or bytes), always with Content-Length and Connection: close.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class Response {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int code;
    final String type;
    final byte[] body;

    Response(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    /** Any Map / List / JsonElement / bean as JSON. */
    static Response json(Object value) {
        return new Response(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** {"status":1,"info":info} */
    static Response ok(Object info) {
        return json(obj("status", 1, "info", info));
    }

    /** {"status":0,"info":message} */
    static Response fail(String message) {
        return json(obj("status", 0, "info", message));
    }

    static Response html(String page) {
        return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain HTML page. */
    static Response page(String title, String body) {
        return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    static Response bytes(String type, byte[] body) {
        return new Response(200, type, body);
    }

    static Response notFound() {
        return new Response(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** obj("status", 1, "info", x): an ordered map for JSON answers. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    void write(OutputStream out) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
