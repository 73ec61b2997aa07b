package com.elnorex.tourismus.livedata.padding;

/**
 * this class holds the padding for each side.
 *
 * @param left   Initial padding of the view's left side in pixels
 * @param top    Initial padding of the view's top side in pixels
 * @param right  Initial padding of the view's right side in pixels
 * @param bottom Initial padding of the view's bottom side in pixels
 */
public final class InitialPadding {

    /**
     * The fields are final and the class is final, so the value never changes after construction.
     */
    private final int left;

    private final int top;

    private final int right;

    private final int bottom;

    public InitialPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getBottom() {
        return bottom;
    }

    public final int getLeft() {
        return left;
    }

    public final int getRight() {
        return right;
    }

    public final int getTop() {
        return top;
    }


    /**
     * Equality compares all four sides by value and agrees with hashCode. Because the class is
     * final, no subclass can break symmetry.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InitialPadding)) {
            return false;
        } else {
            InitialPadding padding = (InitialPadding) other;
            return this.left == padding.left && this.top == padding.top && this.right == padding.right && this.bottom == padding.bottom;
        }
    }


    @Override
    public int hashCode() {
        // Sides are combined with factor 31. For example, padding (1, 2, 3, 4) gives
        // ((1*31+2)*31+3)*31+4 = 31810. Large values overflow int and wrap silently.
        return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
    }


    @Override
    public String toString() {
        return "InitialPadding(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ")";
    }
}
