// Stand-in for the Qiyu SDK's chat entry description (com.qiyukf.unicorn.api.ConsultSource).
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri, title, custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
