// Stand-in for Borland JBuilder's XYConstraints, which no package registry serves: a component's place in an XYLayout.
package com.borland.jbcl.layout;

public class XYConstraints {

    int x, y, width, height;

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
