/*
 * Static helpers for an Android accessibility service: depth-first searches over an
 * AccessibilityNodeInfo tree, a logging walk of that tree, a foreground-process check, and
 * builders for overlay window parameters. Each search recurses child by child, skips null
 * children, and returns the first node that matches in its visiting order, or null when none
 * matches or the root is null. Most searches test only childless nodes, while findNodeByClassName,
 * findNodeByClassNameReverse and findFrameLayoutByDescription also test each inner node before its
 * children. Both layout builders pick the window type in the same order: a default, then a
 * TYPE_TOAST fallback, then accessibilityOverlay's replacement on API 26 and later.
 */
package com.peldelia.chuachua.utils.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.peldelia.chuachua.utils.AppUtils;

import java.util.List;

/**
 * 页面搜索工具类
 */
public class AccessibilityHelper {

    private static int sequence = 1;

    /**
     * Logs a walk of the whole tree below root with an empty prefix; a null root logs nothing.
     */
    public static void dumpTree(AccessibilityNodeInfo root) {
        dumpNodeTree("", root);
    }

    public static void recycleNode(AccessibilityNodeInfo node) {
    }

    /**
     * Visits each non-null node depth-first, logging an entry line per node and the index of each
     * non-null child before recursing into it. preXml is passed down unchanged, so every line
     * carries the same prefix at any depth: a root with two leaf children logs enter, index=0,
     * enter, index=1, enter.
     */
    public static void dumpNodeTree(String preXml, AccessibilityNodeInfo node) {
        if (node != null) {
            Log.i("WH-WeChatHelperUtil", preXml + " recyclePrintNodeInfo enter");
            if (node.getChildCount() == 0) {
                Rect outBounds = new Rect();
                node.getBoundsInScreen(outBounds);
            } else {
                recycleNode(node);
                for (int i = 0; i < node.getChildCount(); i++) {
                    if (node.getChild(i) != null) {
                        Log.i("WH-WeChatHelperUtil", preXml + " recyclePrintNodeInfo index=" + i);
                        dumpNodeTree(preXml, node.getChild(i));
                    }
                }
            }
        }

    }

    /**
     * 判断是否在前台
     *
     * @param context
     * @param pkg
     * @return 判断结果
     */
    public static boolean isProcessInForeground(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am
                .getRunningAppProcesses();
        // A null or empty process list counts as not in the foreground.
        if (list == null || list.size() == 0)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : list) {
            // A process counts only if it is exactly IMPORTANCE_FOREGROUND and its name equals pkg
            // exactly, so a visible but non-foreground process, or a separate process named pkg
            // plus ":remote", gives false.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取根节点中第一个子节点
     */
    public static AccessibilityNodeInfo getFirstLeaf(AccessibilityNodeInfo root) {
        if (root == null) {
            return null;
        }
        if (root.getChildCount() == 0) {
            //这是一个叶子节点，查找成功
            return root;
        } else {
            // Children are tried in index order and the first one that yields a leaf wins; a child
            // whose subtree ends only in null children yields null, and the search moves on to the
            // next sibling.
            for (int i = 0; i < root.getChildCount(); i++) {
                AccessibilityNodeInfo info = getFirstLeaf(root.getChild(i));
                if (info != null) {
                    return info;
                }
            }
            return null;
        }
    }

    /**
     * Since API 26 the system refuses the alert, error and toast types to apps: an accessibility
     * service adds its own overlay type, any other context the application overlay.
     */
    private static int accessibilityOverlay(Context context, int overlayType) {
        // Below API 26 the type chosen earlier is kept, including the TYPE_TOAST fallback. From
        // API 26 on it is dropped, so an Activity context gets TYPE_APPLICATION_OVERLAY whatever
        // was passed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return overlayType;
        }
        return context instanceof AccessibilityService ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    public static WindowManager.LayoutParams createCenterLayoutParams(Context context) {
        // This window spans the full width and wraps its height.
        int overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        // On API 19 and later, when AppUtils.canShowFloatWindow returns false, TYPE_TOAST replaces
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !AppUtils.canShowFloatWindow(context)) {
            overlayType = WindowManager.LayoutParams.TYPE_TOAST;

        }
        // This must run after the fallback, so that on API 26 and later neither TYPE_SYSTEM_ALERT
        // nor TYPE_TOAST reaches the window.
        overlayType = accessibilityOverlay(context, overlayType);
        //放在中间
        WindowManager.LayoutParams lp =
                new WindowManager.LayoutParams(width, height, overlayType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.RGBA_8888);
        // The flags leave key focus with the window below, let touches outside this window pass to
        // the windows behind it, and report them as ACTION_OUTSIDE. CENTER puts the wrapped-height
        // strip halfway down the screen.
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    public static WindowManager.LayoutParams createBottomLayoutParams(Context context) {
        // Both sizes are MATCH_PARENT, so this window fills the screen. The default type here
        // is TYPE_SYSTEM_ERROR, not TYPE_SYSTEM_ALERT.
        int overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        // Same fallback as createCenterLayoutParams: on API 19 and later, TYPE_TOAST replaces
        // TYPE_SYSTEM_ERROR when AppUtils.canShowFloatWindow returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !AppUtils.canShowFloatWindow(context)) {
            overlayType = WindowManager.LayoutParams.TYPE_TOAST;

        }
        // This is applied last, so from API 26 on the type depends only on whether context is an
        // AccessibilityService.
        overlayType = accessibilityOverlay(context, overlayType);
        //放在底部
        WindowManager.LayoutParams lp =
                new WindowManager.LayoutParams(width, height, overlayType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.RGBA_8888);
        // Because height is MATCH_PARENT, BOTTOM changes the placement only if a caller sets a
        // smaller height before adding the window.
        lp.gravity = Gravity.BOTTOM;
        return lp;
    }

    public static AccessibilityNodeInfo findCheckedTextViewByText(AccessibilityNodeInfo rootNode,
                                                                  String text) {
        if (rootNode == null) {
            return null;
        }
        // Only childless nodes are tested, so a CheckedTextView that reports children is never
        // returned.
        if (rootNode.getChildCount() == 0) {
            // The class name must equal the full string, and the text must match exactly in
            // content, case and whitespace, so searching "OK" does not match a leaf whose text is
            // "OK ".
            if (TextUtils.equals(rootNode.getClassName(), "android.widget.CheckedTextView")) {
                // Because of the null check, a null text argument never matches, although
                // TextUtils.equals alone would treat two nulls as equal.
                if (rootNode.getText() != null && TextUtils.equals(rootNode.getText(), text)) {
                    return rootNode;
                }
            }
        } else {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                if (rootNode.getChild(i) != null) {
                    AccessibilityNodeInfo info = findCheckedTextViewByText(rootNode.getChild(i), text);
                    if (info != null) {
                        return info;
                    }
                }

            }
        }
        return null;
    }

    public static AccessibilityNodeInfo findTextViewByDescription(AccessibilityNodeInfo rootNode,
                                                                  String description) {
        if (rootNode == null) {
            return null;
        }

        if (rootNode.getChildCount() == 0) {
            if (TextUtils.equals(rootNode.getClassName(), "android.widget.TextView")) {
                // There is no null guard here, so a null description matches the first childless
                // TextView whose content description is also null.
                if (TextUtils.equals(rootNode.getContentDescription(), description)) {
                    return rootNode;
                }
            }
        } else {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                if (rootNode.getChild(i) != null) {
                    AccessibilityNodeInfo info = findTextViewByDescription(rootNode.getChild(i), description);
                    if (info != null) {
                        return info;
                    }
                }

            }
        }
        return null;
    }

    /**
     * Find TextView by prefix of their text.
     */
    public static AccessibilityNodeInfo findTextViewByPrefix(AccessibilityNodeInfo rootNode,
                                                             String prefix) {
        if (rootNode == null) {
            return null;
        }
        if (rootNode.getChildCount() == 0) {
            if (TextUtils.equals(rootNode.getClassName(), "android.widget.TextView")) {
                // The prefix test is case-sensitive. An empty prefix matches any childless
                // TextView with non-null text, and a null prefix makes startsWith throw
                // NullPointerException once such a node is reached.
                if (rootNode.getText() != null && rootNode.getText().toString().startsWith(prefix)) {
                    return rootNode;
                }
            }
        } else {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                if (rootNode.getChild(i) != null) {
                    AccessibilityNodeInfo info = findTextViewByPrefix(rootNode.getChild(i), prefix);
                    if (info != null) {
                        return info;
                    }
                }

            }
        }
        return null;
    }

    public static AccessibilityNodeInfo findTextViewByText(AccessibilityNodeInfo rootNode,
                                                           String text) {
        if (rootNode == null) {
            return null;
        }
        if (rootNode.getChildCount() == 0) {
            if (TextUtils.equals(rootNode.getClassName(), "android.widget.TextView")) {
                // Uses the same exact, null-guarded match as findCheckedTextViewByText, against
                // the class name android.widget.TextView.
                if (rootNode.getText() != null && TextUtils.equals(rootNode.getText(), text)) {
                    return rootNode;
                }
            }
        } else {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                if (rootNode.getChild(i) != null) {
                    AccessibilityNodeInfo info = findTextViewByText(rootNode.getChild(i), text);
                    if (info != null) {
                        return info;
                    }
                }

            }
        }
        return null;
    }

    public static AccessibilityNodeInfo findButtonByText(AccessibilityNodeInfo rootNode, String text) {
        if (rootNode == null) {
            return null;
        }
        if (rootNode.getChildCount() == 0) {
            // Only nodes that report exactly android.widget.Button match, so a clickable TextView
            // or an ImageButton with the same text is not returned.
            if (TextUtils.equals(rootNode.getClassName(), "android.widget.Button")) {
                if (rootNode.getText() != null && TextUtils.equals(rootNode.getText(), text)) {
                    return rootNode;
                }
            }
        } else {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                if (rootNode.getChild(i) != null) {
                    AccessibilityNodeInfo info = findButtonByText(rootNode.getChild(i), text);
                    if (info != null) {
                        return info;
                    }
                }

            }
        }
        return null;
    }

    public static AccessibilityNodeInfo findNodeByClassName(AccessibilityNodeInfo rootNode,
                                                            String className) {
        if (rootNode == null) {
            return null;
        }
        if (rootNode.getChildCount() == 0) {
            if (TextUtils.equals(rootNode.getClassName(), className) && rootNode != null) {
                return rootNode;
            }
        } else {
            // Unlike the leaf-only searches, an inner node is tested before its children, so a
            // matching ancestor is returned ahead of any matching descendant.
            if (TextUtils.equals(rootNode.getClassName(), className) && rootNode != null) {
                return rootNode;
            }
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                if (rootNode.getChild(i) != null) {
                    AccessibilityNodeInfo info = findNodeByClassName(rootNode.getChild(i), className);
                    if (info != null) {
                        return info;
                    }
                }

            }
        }
        return null;
    }

    public static AccessibilityNodeInfo findNodeByClassNameReverse(AccessibilityNodeInfo rootNode,
                                                                   String className) {
        if (rootNode == null) {
            return null;
        }
        if (rootNode.getChildCount() == 0) {
            if (TextUtils.equals(rootNode.getClassName(), className) && rootNode != null) {
                return rootNode;
            }
        } else {
            if (TextUtils.equals(rootNode.getClassName(), className) && rootNode != null) {
                return rootNode;
            }
            // Children are visited last to first. With a root holding TextView children A then B,
            // a TextView search returns B here and A from findNodeByClassName; a matching node
            // still wins over its own descendants.
            for (int i = rootNode.getChildCount() - 1; i >= 0; i--) {
                if (rootNode.getChild(i) != null) {
                    AccessibilityNodeInfo info =
                            findNodeByClassNameReverse(rootNode.getChild(i), className);
                    if (info != null) {
                        return info;
                    }
                }

            }
        }
        return null;
    }

    public static AccessibilityNodeInfo findFrameLayoutByDescription(AccessibilityNodeInfo rootNode,
                                                                     String description) {
        if (rootNode == null) {
            return null;
        }
        if (rootNode.getChildCount() == 0) {
            if (TextUtils.equals(rootNode.getClassName(), "android.widget.FrameLayout")) {
                if (TextUtils.equals(rootNode.getContentDescription(), description)) {
                    return rootNode;
                }
            }
        } else {
            // Inner FrameLayouts are tested before their children, so the outermost match on the
            // first matching path is returned. A null description matches the first FrameLayout
            // that has no content description.
            if (TextUtils.equals(rootNode.getClassName(), "android.widget.FrameLayout")) {
                if (TextUtils.equals(rootNode.getContentDescription(), description)) {
                    return rootNode;
                }
            }
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                if (rootNode.getChild(i) != null) {
                    AccessibilityNodeInfo info =
                            findFrameLayoutByDescription(rootNode.getChild(i), description);
                    if (info != null) {
                        return info;
                    }
                }

            }
        }
        return null;

    }

}
