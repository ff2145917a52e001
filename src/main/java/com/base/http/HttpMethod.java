package com.base.http;

/** The request methods HttpRequest sends; the name is the HTTP verb. */
public enum HttpMethod {
    /**
     * The constant names must stay the exact verbs, since the name is what gets sent.
     */
    GET, POST, HEAD, PUT, DELETE
}
