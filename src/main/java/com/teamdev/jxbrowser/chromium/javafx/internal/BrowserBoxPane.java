/*
 * Keeps two translations: the requested box translation in its own fields, and the snapped one in
 * the node's translateX and translateY. The getters return only the requested value, never the
 * snap.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import javafx.geometry.Point2D;
import javafx.scene.layout.StackPane;

/**
 * A pane that holds a browser view and moves it by a translation (the box translation). The
 * translation is widened by less than a pixel so that the pane's top left corner falls on a whole
 * scene pixel, which keeps the engine's pixels sharp. The widening depends on where the pane sits,
 * so it is worked out again each time the translation is updated.
 */
public class BrowserBoxPane extends StackPane {

    private double boxTranslateX;
    private double boxTranslateY;

    public double getBoxTranslateX() {
        return boxTranslateX;
    }

    public double getBoxTranslateY() {
        return boxTranslateY;
    }

    /**
     * Sets the box translation and moves the pane by it, plus the part of a pixel that puts the
     * pane's top left corner on a whole scene pixel.
     */
    public void updateBoxTranslate(double translateX, double translateY) {
        boxTranslateX = translateX;
        boxTranslateY = translateY;
        // Where the pane's corner would be in the scene with the box translation alone.
        Point2D corner = new Point2D(getLayoutX() + translateX, getLayoutY() + translateY);
        // Without a parent the corner stays in layout coordinates and is snapped there instead of
        // in the scene.
        if (getParent() != null) {
            corner = getParent().localToScene(corner);
        }
        // Example: layoutX 10, translateX 5.3 and a parent at the scene origin put the corner at
        // 15.3. Math.round gives 15, so translateX becomes 5.3 + 15 - 15.3 = 5.0. A corner at 15.5
        // rounds up to 16 and moves 0.5 right.
        setTranslateX(translateX + Math.round(corner.getX()) - corner.getX());
        setTranslateY(translateY + Math.round(corner.getY()) - corner.getY());
    }
}
