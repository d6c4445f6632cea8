/*
 * Locates accessibility nodes either in the active window by exact text plus class name, or around
 * a given node by class name alone, so callers can act on a specific on-screen control. The text
 * search tries the candidate keys in order against the window root. The class search checks a
 * node's direct children and then climbs through its ancestors, checking their children in turn.
 */
package com.cmcm.permission.sdk.semiautomatic;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.cmcm.permission.sdk.util.Logger;

import java.util.List;

public class AccessibilityNodeFinder {

  private static final int MAX_SEARCH_DEPTH = 4;

  /**
   * Returns the first node whose text equals one of the keys exactly and whose class name equals
   * className. Keys earlier in the list win, and within one key the order of the system's results
   * decides. findAccessibilityNodeInfosByText can also return looser text matches, which the
   * TextUtils.equals check filters out. For keys ["OK", "Allow"], a node with text "OK" is
   * returned before any "Allow" node is looked at. Null or empty inputs, or no active window, give
   * null.
   */
  public static AccessibilityNodeInfo findNodeByTextAndClass(List<String> textList, AccessibilityService parent, String className) {
    if (parent == null || className == null || textList == null||textList.isEmpty()) {
      return null;
    }
    AccessibilityNodeInfo rootNode = parent.getRootInActiveWindow();
    if (rootNode == null) {
      return null;
    }
    int size = textList.size();
    String key ;
    for (int i = 0; i < size; i++) {
      key = textList.get(i);
      List<AccessibilityNodeInfo> nodeInfos = rootNode
          .findAccessibilityNodeInfosByText(key);
      for (AccessibilityNodeInfo accessibilityNodeInfo : nodeInfos) {
        CharSequence text = accessibilityNodeInfo.getText();
        if (TextUtils.equals(text,key)&& TextUtils.equals(className,accessibilityNodeInfo.getClassName())){
          return accessibilityNodeInfo;
        }
      }

    }
    return null;
  }

  /**
   * Returns null for a null node or an empty class name. Otherwise the search starts at rootInfo
   * itself, not at the window root.
   */
  public static AccessibilityNodeInfo findNodeByClassName(AccessibilityNodeInfo rootInfo, String findClassName){
    if (rootInfo == null) {
      return null;
    }
    if (TextUtils.isEmpty(findClassName)) {
      return null;
    }
    return searchNodeByClassName(findClassName, rootInfo, MAX_SEARCH_DEPTH);
  }

  /**
   * Checks only the direct children of root and returns the first whose class matches. If none
   * match, or root has no children, it repeats from root.getParent(), so siblings and then the
   * siblings of each ancestor are tried. The climb ends with null once getParent() returns null
   * above the top node.
   */
  private static AccessibilityNodeInfo searchNodeByClassName(String findClassName,
      AccessibilityNodeInfo root, int depth) {
    if (root==null){
      return null;
    }
    Logger.log("RomUtils","--- className = "+findClassName+", --- "+root.getClassName());
    int childCount = root.getChildCount();
    if (childCount<=0){
      //if root has no sub-node,try match node from parents
      return searchNodeByClassName(findClassName,root.getParent(),depth);
    }
    if (depth<0){
      //stop search child node ,if search depth has been reached
      return null;
    }else{
      for (int i = 0; i < childCount; i++) {
        AccessibilityNodeInfo childNode = root.getChild(i);
        AccessibilityNodeInfo result = matchClassName(findClassName, childNode);
        if (result!=null){
          return result;
        }
      }
    }
    return searchNodeByClassName(findClassName,root.getParent(),depth);
  }

  /**
   * Class names must match exactly; a null child, which getChild can return, counts as no match.
   */
  private static AccessibilityNodeInfo matchClassName(String findClassName,
      AccessibilityNodeInfo subNode) {
    if (subNode==null){
      return null;
    }
    CharSequence nodeClass = subNode.getClassName();
    Logger.log("RomUtils","--- node class = "+nodeClass+", -- findClassName = "+findClassName);
    if (TextUtils.equals(findClassName,nodeClass)){
      return subNode;
    }
    return null;
  }
}
