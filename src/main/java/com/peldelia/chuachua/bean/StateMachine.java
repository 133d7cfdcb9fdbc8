/*
 * Tracks page navigation as a stack of PageType values whose top is the current page, plus a title
 * for each page type. updateState pushes a page that is not yet on the stack; for a page already
 * on it, it pops back down to that page, discarding everything opened after it. getState and popup
 * give INVALID on an empty stack rather than throwing.
 */
package com.peldelia.chuachua.bean;

import android.util.Log;

import com.peldelia.chuachua.PageType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public class StateMachine {
	private static final String TAG = "WH-StateMachine";
	public HashMap<PageType, String> mTitleMap = new HashMap<PageType, String>();

    private Stack<PageType> mStateStack = new Stack<PageType>();
    private void printStack(String tag) {
        Log.d(TAG,tag);
        Iterator<PageType> iterator = mStateStack.iterator();
        while (iterator.hasNext()) {
        	Log.d(TAG, "state:"+iterator.next());
        }
    }

    public PageType getState() {
        if (mStateStack.size() == 0)
            return PageType.INVALID;
        else {
            return mStateStack.peek();
        }
    }

    public PageType popup() {
        PageType result = PageType.INVALID;
        if (mStateStack.size() == 0)
            return result;
        else {
            result = mStateStack.pop();
            Log.i(TAG, "popup="+result);
            return result;
        }
    }

    /**
     * Changes the top element, the current page, and throws ArrayIndexOutOfBoundsException on an
     * empty stack.
     */
    public void replace(PageType newState) {
        mStateStack.set(mStateStack.size()-1,newState);
        Log.i(TAG, "replace with="+newState);
    }

    public void updateState(PageType newState) {
        if (mStateStack.isEmpty()) {
            mStateStack.push(newState);
        } else if (mStateStack.peek() != newState) {
            // Stack.search gives -1 when the page is absent; otherwise popups drop the top until
            // the page is on top again. For example, with stack A,B,C and C on top, new state A
            // pops C, then B, and stops with only A left.
            if (mStateStack.search(newState) == -1) {
                mStateStack.push(newState);
            } else {
                while (PageType.INVALID != popup()) {
                    if (newState == getState()) {
                        break;
                    }
                }
            }
            printStack("updateState");
        }
    }

    public void updateTitle(PageType type, String title){
		mTitleMap.put(type, title);
	}
}
