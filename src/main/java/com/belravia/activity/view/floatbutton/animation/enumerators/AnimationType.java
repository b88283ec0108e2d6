/*
 * Names the one way the floating menu can lay out its sub-buttons.
 */
package com.belravia.activity.view.floatbutton.animation.enumerators;

/**
 * 悬浮菜单展开方式。RADIAL：子按钮沿起止角度之间的圆弧、以主按钮为圆心放射展开。
 */
public enum AnimationType {
    RADIAL
}
