/*
 * Payload class carrying one notice text, fixed at construction.
 */
package com.peldelia.chuachua.event;

public class NoticeEvent {
	private String text;
	
    public NoticeEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
