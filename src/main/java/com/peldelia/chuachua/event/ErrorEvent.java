/*
 * Holds an error text and a numeric code fixed at construction; getText returns the text.
 */
package com.peldelia.chuachua.event;

public class ErrorEvent {
	private String text;
	
	private int code;
	
    public ErrorEvent(String text,int code) {
        this.text = text;
        this.code = code;
    }

    public String getText() {
        return text;
    }
}
