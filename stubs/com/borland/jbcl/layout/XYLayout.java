// Stand-in for Borland JBuilder's XYLayout, which no package registry serves: places each component at its
// XYConstraints; a width or height of -1 means the component's preferred size.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;

public class XYLayout implements LayoutManager2 {

    private HashMap<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

    public void addLayoutComponent(Component component, Object constraint) {
        constraints.put(component, (XYConstraints) constraint);
    }

    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
        constraints.remove(component);
    }

    private Rectangle bounds(Container parent, Component component) {
        XYConstraints c = constraints.get(component);
        Dimension preferred = component.getPreferredSize();
        Insets insets = parent.getInsets();
        return new Rectangle(insets.left + c.x, insets.top + c.y,
                c.width < 0 ? preferred.width : c.width, c.height < 0 ? preferred.height : c.height);
    }

    public void layoutContainer(Container parent) {
        for(Component component : parent.getComponents()) {
            component.setBounds(bounds(parent, component));
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        Rectangle all = new Rectangle();
        for(Component component : parent.getComponents()) {
            all.add(bounds(parent, component));
        }
        Insets insets = parent.getInsets();
        return new Dimension(all.x + all.width + insets.right, all.y + all.height + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container parent) {
    }
}
