package com.peldelia.stat.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a raw, untyped list. setItems stores the given reference rather than copying it.
 */
public class StatList{
    private List items = new ArrayList();

    public void setItems(List items) {
        this.items = items;
    }
}
