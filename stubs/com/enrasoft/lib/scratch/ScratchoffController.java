/*
 * Stand-in for ScratchoffController of the maker's library com.enrasoft.lib, written from this
 * app's calls only. The cover is the scratch view's background colour, kept on a coarse grid of
 * cells: touches clear the cells within the touch radius, the cover is redrawn without them so the
 * view behind shows through, and the cleared share of the cells is reported.
 */
package com.enrasoft.lib.scratch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class ScratchoffController implements View.OnTouchListener {

    public interface IPercentageScrached {
        void OnPercentageUpdated(double percentageScrached);
    }

    private static final int GRID = 40;

    private final boolean[][] cleared = new boolean[GRID][GRID];
    private int clearedCount;
    private float touchRadius;
    private boolean fadeOnClear;
    private boolean enabled = true;
    private IPercentageScrached percentageListener;
    private View scratchView;
    private CoverDrawable cover;
    private float lastX, lastY;

    public ScratchoffController(Context context) {
    }

    public ScratchoffController setTouchRadiusDip(Context context, int dip) {
        touchRadius = dip * context.getResources().getDisplayMetrics().density;
        return this;
    }

    public ScratchoffController setFadeOnClear(boolean fadeOnClear) {
        this.fadeOnClear = fadeOnClear;
        return this;
    }

    public ScratchoffController setIPercentageScrached(IPercentageScrached listener) {
        percentageListener = listener;
        return this;
    }

    /**
     * The scratch view's background colour becomes the cover. A later setBackgroundColor on the
     * view changes the cover's colour.
     */
    public ScratchoffController attach(View scratchView, View behindView) {
        this.scratchView = scratchView;
        cover = new CoverDrawable(((ColorDrawable) scratchView.getBackground()).getColor());
        scratchView.setBackground(cover);
        scratchView.setOnTouchListener(this);
        return this;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    /** Reveals the whole picture. */
    public void clear() {
        if (fadeOnClear) {
            scratchView.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    fill(true);
                    scratchView.setAlpha(1f);
                }
            });
        } else {
            fill(true);
        }
    }

    /** Covers the picture again, fully, with the current cover colour, and scratching is on. */
    public void reset() {
        enabled = true;
        scratchView.animate().cancel();
        scratchView.setAlpha(1f);
        fill(false);
    }

    private void fill(boolean isCleared) {
        for (boolean[] row : cleared) {
            Arrays.fill(row, isCleared);
        }
        clearedCount = isCleared ? GRID * GRID : 0;
        cover.invalidateSelf();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        int before = clearedCount;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Clears along the line from the last point, in steps of half the radius.
            float distance = (float) Math.hypot(x - lastX, y - lastY);
            int steps = Math.max(1, (int) Math.ceil(distance / Math.max(1f, touchRadius / 2)));
            for (int i = 1; i <= steps; i++) {
                scratchAt(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scratchAt(x, y);
        }
        lastX = x;
        lastY = y;
        if (clearedCount != before) {
            cover.invalidateSelf();
            if (percentageListener != null) {
                percentageListener.OnPercentageUpdated((double) clearedCount / (GRID * GRID));
            }
        }
        return true;
    }

    /** Clears every cell whose centre lies within the touch radius of the point. */
    private void scratchAt(float x, float y) {
        float cellWidth = (float) scratchView.getWidth() / GRID;
        float cellHeight = (float) scratchView.getHeight() / GRID;
        if (cellWidth <= 0 || cellHeight <= 0) {
            return;
        }
        int firstColumn = Math.max(0, (int) ((x - touchRadius) / cellWidth));
        int lastColumn = Math.min(GRID - 1, (int) ((x + touchRadius) / cellWidth));
        int firstRow = Math.max(0, (int) ((y - touchRadius) / cellHeight));
        int lastRow = Math.min(GRID - 1, (int) ((y + touchRadius) / cellHeight));
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                float dx = (column + 0.5f) * cellWidth - x;
                float dy = (row + 0.5f) * cellHeight - y;
                if (!cleared[row][column] && dx * dx + dy * dy <= touchRadius * touchRadius) {
                    cleared[row][column] = true;
                    clearedCount++;
                }
            }
        }
    }

    /** The cover's colour, painted on the cells that are not cleared. */
    private class CoverDrawable extends ColorDrawable {

        private final Paint paint = new Paint();

        CoverDrawable(int color) {
            super(color);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            paint.setColor(getColor());
            for (int row = 0; row < GRID; row++) {
                for (int column = 0; column < GRID; column++) {
                    if (!cleared[row][column]) {
                        // Whole-pixel edges, so neighbouring cells leave no seam.
                        canvas.drawRect(bounds.left + column * bounds.width() / GRID, bounds.top + row * bounds.height() / GRID,
                                bounds.left + (column + 1) * bounds.width() / GRID, bounds.top + (row + 1) * bounds.height() / GRID, paint);
                    }
                }
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
