/*
 * Text payload for EventBus; AppUtils posts one holding an action string.
 */
package com.peldelia.chuachua.event;

public class ActionEvent {
	private String text;
	
    public ActionEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
