/*
 * Lets TemplateManager's goPrevious and goNext move the screen back or forward.
 */
package com.peldelia.chuachua.manager;

public interface TemplateListener {
    void onPrevious();

    void onNext();
}
