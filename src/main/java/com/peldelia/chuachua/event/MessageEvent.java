/*
 * Payload class carrying one message text, fixed at construction.
 */
package com.peldelia.chuachua.event;

public class MessageEvent {
	private String text;
	
    public MessageEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
