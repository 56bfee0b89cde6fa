/*
 * Carries a figure's placement as a Serializable intent extra. ComposePictureActivity reads it
 * back and passes it, with the figure view, to a BackgroundTask posted on that view.
 */
package callbacks;

import java.io.Serializable;

/** A figure placed on the compose picture: its centre in pixels and its rotation in degrees. */
public final class FigureEntity implements Serializable {

    private final float centerX;
    private final float centerY;
    private final float currentRotation;

    public FigureEntity(float centerX, float centerY, float currentRotation) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.currentRotation = currentRotation;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getCurrentRotation() {
        return currentRotation;
    }
}
