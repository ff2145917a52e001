/*
 * Holds the result of an HTTP call in final fields, filled through ResponseBuilder. Builder fields
 * start at Java defaults (0, null, false), and any setter may be skipped or called again, with the
 * last value winning. A null body becomes an empty string, so getBody and getBodySize never see
 * null.
 */
package response;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** What HttpRequest read back from the server. */
public class HttpResponse {

    private final int statusCode;
    private final String statusMessage;
    private final String requestMethod;
    private final Map<String, List<String>> headers;
    private final String contentType;
    private final String authServer;
    /**
     * Kept exactly as the builder was given it, apart from getBodySize, which measures the stored
     * body.
     */
    private final int contentLength;
    private final String body;
    private final boolean signatureValid;

    private HttpResponse(ResponseBuilder builder) {
        statusCode = builder.statusCode;
        statusMessage = builder.statusMessage;
        requestMethod = builder.requestMethod;
        headers = builder.headers;
        contentType = builder.contentType;
        authServer = builder.authServer;
        contentLength = builder.contentLength;
        // For example, a builder with no body call yields "" and a body size of 0.
        body = builder.body == null ? "" : builder.body;
        signatureValid = builder.signatureValid;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    /** The body's size in bytes. */
    public int getBodySize() {
        // This counts UTF-8 bytes, not characters: "é" is one char but two bytes. The body is
        // encoded again on each call.
        return body.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Setters return the builder so calls chain; build may run more than once, each time reading
     * the current values.
     */
    public static class ResponseBuilder {

        private int statusCode;
        private String statusMessage;
        private String requestMethod;
        private Map<String, List<String>> headers;
        private String contentType;
        private String authServer;
        private int contentLength;
        private String body;
        private boolean signatureValid;

        public ResponseBuilder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public ResponseBuilder statusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
            return this;
        }

        public ResponseBuilder requestMethod(String requestMethod) {
            this.requestMethod = requestMethod;
            return this;
        }

        public ResponseBuilder headers(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public ResponseBuilder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ResponseBuilder authServer(String authServer) {
            this.authServer = authServer;
            return this;
        }

        public ResponseBuilder contentLength(int contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public ResponseBuilder body(String body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder signatureValid(boolean signatureValid) {
            this.signatureValid = signatureValid;
            return this;
        }

        /** A 2xx status. */
        public boolean isSuccess() {
            // Reads the builder's status, so it works before build. A status never set stays 0 and
            // counts as a failure, as do 1xx and 3xx.
            return statusCode >= 200 && statusCode < 300;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
