package com.peldelia.chuachua.manager;

/**
 * Shows a message of a manager to the user.
 */
public interface MessageListener {
    void showMessage(String msg);
}
